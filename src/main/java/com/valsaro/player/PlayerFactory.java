package com.valsaro.player;

import com.valsaro.player.solib.PlayerlibManager;
import com.valsaro.player.util.LogManager;

/**
 * Builds the players. Players create Handlers, so call these on a Looper thread (the main one).
 */
public class PlayerFactory {

    private static final String TAG = "PlayerFactory";

    /**
     * 搜狐播放器可用时返回SohuPlayer，否则返回SystemPlayer，不会返回null
     */
    public static BasePlayer getPlayer() {
        if (PlayerlibManager.getInstance().isSurportSohuPlayer()) {
            LogManager.d(TAG, "getPlayer: SohuPlayer");
            return new SohuPlayer();
        }
        LogManager.d(TAG, "getPlayer: SystemPlayer");
        return new SystemPlayer();
    }

    /**
     * 系统播放器
     */
    public static BasePlayer getPlayerForSystem() {
        return new SystemPlayer();
    }

    /**
     * 全景(VR)播放器
     */
    public static BasePlayer getPlayerForVR() {
        return new SohuVrPlayer();
    }
}
