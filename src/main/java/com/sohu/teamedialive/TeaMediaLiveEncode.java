package com.sohu.teamedialive;

import android.util.Log;

/**
 * Video encoder handle registered through TeaMediaLive.setVideoEncode; TeaMediaLive's restart
 * timer calls restart().
 */
public class TeaMediaLiveEncode {
    private static final String TAG = "TeaMediaLiveEncode";

    public void restart() {
        Log.e(TAG, "restart");
    }
}
