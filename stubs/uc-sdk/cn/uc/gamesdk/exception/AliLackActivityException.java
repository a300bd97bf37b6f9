/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which cannot be had here. Written from what
 * com.android.splus.sdk._uc._UC calls; named in the project README.
 */
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
