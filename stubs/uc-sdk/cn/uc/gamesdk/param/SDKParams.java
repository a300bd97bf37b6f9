/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which cannot be had here. Written from what
 * com.android.splus.sdk._uc._UC calls; named in the project README.
 */
package cn.uc.gamesdk.param;

import java.util.HashMap;

/**
 * Named parameters of one SDK call.
 */
public class SDKParams extends HashMap<String, Object> {
}
