/*
 * Sets up the player SDK when the application starts. If the SDK reports that its libraries must
 * be downloaded and a Wi-Fi network is connected, it starts that download with a listener that
 * only logs. isConnected supplies the network check used by onCreate.
 */
package com.sohu.news.videosdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.sohu.android.plugin.app.PluginApplication;
import com.valsaro.api.SohuPlayerLibManager;
import com.valsaro.api.SohuPlayerSDK;
import com.valsaro.player.solib.DownloadSoManager;

public class VideoApplication extends PluginApplication {
    private static final String TAG = "VideoApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK is initialized before SohuPlayerLibManager is queried, and that query alone
        // decides whether a download starts.
        SohuPlayerSDK.init(this);


        // check so
        boolean isSoExist = SohuPlayerLibManager.isNeedDownLoadSo();
        // Despite its name, isSoExist holds the need-download result, so true means a download is
        // required.
        Log.d(TAG, "SohuPlayerSDK need download so : " + isSoExist);
        // Without Wi-Fi nothing is downloaded, and no retry is scheduled here.
        if (isSoExist && isConnected()) {
            // Every callback only logs, so neither failure nor completion triggers any further
            // action in this class.
            DownloadSoManager.getInstance().startDownloadSo(new DownloadSoManager.DownloadSoListener() {
                @Override
                public void onDownloadStart() {
                    Log.d(TAG, "onDownloadStart");
                }

                @Override
                public void onDownloadProgress(int downloadedSize, int totalSize) {
                    Log.d(TAG, "onDownloadProgress:" + downloadedSize + ", total :" + totalSize);
                }

                @Override
                public void onDownloadCompleted() {
                    Log.d(TAG, "onDownloadCompleted");
                }

                @Override
                public void onDownloadFailed() {
                    Log.d(TAG, "onDownloadFailed");
                }
            });
        }
    }

    /**
     * Check if a Wi-Fi network is connected.
     *
     * @return True if the active network is an available, connected Wi-Fi network, false otherwise.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the first check turns
        // that into false.
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();

        // A connected mobile-data network still yields false, because the type must be TYPE_WIFI.
        return activeInfo != null && activeInfo.isAvailable() && activeInfo.isConnected() && activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
