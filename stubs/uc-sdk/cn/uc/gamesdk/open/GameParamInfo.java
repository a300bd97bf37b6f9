/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), which cannot be had here. Written from what
 * com.android.splus.sdk._uc._UC calls; named in the project README.
 */
package cn.uc.gamesdk.open;

public class GameParamInfo {
    private int gameId;
    private UCOrientation orientation = UCOrientation.PORTRAIT;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
