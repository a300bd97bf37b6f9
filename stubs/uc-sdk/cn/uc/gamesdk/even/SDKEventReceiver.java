/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which cannot be had here. Written from what
 * com.android.splus.sdk._uc._UC calls; named in the project README.
 */
package cn.uc.gamesdk.even;

/**
 * Base of the game's event receiver: its @Subscribe methods get the SDK's events.
 */
public abstract class SDKEventReceiver {
}
