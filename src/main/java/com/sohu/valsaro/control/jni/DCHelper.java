/*
 * Loads a native library once per process and exposes getKey, which returns the string produced by
 * the native nativeGetKey, or an empty string when loading or the native call fails. Loading tries
 * the plain library name, then the app's native library directory, then a fixed lib path under the
 * package data directory. The static flag is set only on success, so a failed load is retried on
 * the next getKey call.
 */
package com.sohu.valsaro.control.jni;

import android.annotation.SuppressLint;
import android.content.Context;

import com.valsaro.player.util.LogManager;

import java.io.File;

@SuppressLint("NewApi")
public class DCHelper {

    private static String TAG = "DCHelper";

    private static boolean mLibraryLoaded = false;

    /**
     * Each fallback runs only if the earlier steps left mLibraryLoaded false. Both Exception and
     * UnsatisfiedLinkError are caught, so a missing file only logs and moves on to the next path.
     */
    private static boolean loadLibrary(Context context) {
        if (!mLibraryLoaded) {
            try {
                System.loadLibrary("securities_sdk");
                mLibraryLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                LogManager.e(TAG, "loadLibrary() securities_sdk error!", e);
            }

            // This initial text shows up in the log only if building the real path from the
            // application info throws.
            String strSoPath = "nativeLibraryDir/libsecurities_sdk.so";
            if (!mLibraryLoaded) {
                try {
                    strSoPath = context.getApplicationInfo().nativeLibraryDir + File.separator
                            + "libsecurities_sdk.so";
                    System.load(strSoPath);
                    mLibraryLoaded = true;
                } catch (Exception e) {
                    LogManager.e(TAG, "load() Exception! strSoPath:" + strSoPath, e);
                } catch (UnsatisfiedLinkError e) {
                    LogManager.e(TAG, "load() error! strSoPath:" + strSoPath, e);
                }
            }
            if (!mLibraryLoaded) {
                strSoPath = "/data/data/" + context.getPackageName() + "/lib/libsecurities_sdk.so";
                try {
                    strSoPath = "/data/data/" + context.getPackageName() + "/lib/libsecurities_sdk.so";
                    System.load(strSoPath);
                    mLibraryLoaded = true;
                } catch (Exception e) {
                    LogManager.e(TAG, "load() Exception! strSoPath:" + strSoPath, e);
                } catch (UnsatisfiedLinkError e) {
                    LogManager.e(TAG, "load() error! strSoPath:" + strSoPath, e);
                }
            }
        }

        return mLibraryLoaded;
    }

    private native static String nativeGetKey(int plat, int poid, String appVer, String partnerNo, String uid,
            Context context);

    /**
     * Synchronized on the class, so concurrent callers cannot run loadLibrary at the same time.
     * When the library is unavailable or the native method is not linked, the empty default is
     * returned.
     */
    public synchronized static String getKey(Context context, int plat, int poid, String appVer, String partnerNo,
            String uid) {
        String strKey = "";
        if (loadLibrary(context)) {
            try {
                strKey = nativeGetKey(plat, poid, appVer, partnerNo, uid, context);
            } catch (UnsatisfiedLinkError e) {
                LogManager.e(TAG, "getKey() nativeGetKey() error!", e);
            }
        }

        return strKey;
    }

    private native static String nativeGetUidMD5String(String value1, String value2, String value3, String value4,
            String value5, String value6, String value7);


}
