package com.qf56.qfvr.sdk.utils;

import android.util.Log;

/**
 * VR SDK日志，用固定TAG输出到android.util.Log
 */
public class LogManager {
    private static final String TAG = "QFVR";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
