/*
 * Pairs one media resource with the player type that ResultList assigns to play it (0 or 1).
 */
package com.valsaro.player.playermanager.datasource;

import com.valsaro.player.BasePlayer;
import com.valsaro.player.PlayerFactory;

public class Result {
    public MediaResource mMediaResource;
    public int mPlayerType;

    public Result(int playerType, MediaResource mr) {
        mPlayerType = playerType;
        // A null mr throws here.
        mMediaResource = mr.clone();
    }

    public BasePlayer getPlayer() {
        return PlayerFactory.getPlayer();
    }
}
