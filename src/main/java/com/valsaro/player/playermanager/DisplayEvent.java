package com.valsaro.player.playermanager;

import com.valsaro.player.BasePlayer;

/**
 * Display events of the current player, passed on beside the PlayEvent codes.
 */
public class DisplayEvent {

    public interface OnEventListener {
        public void onVideoSizeChanged(BasePlayer mp, int width, int height);
    }

}
