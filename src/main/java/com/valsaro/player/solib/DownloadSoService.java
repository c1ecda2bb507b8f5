/*
 * Bound service that runs one shared download of the native library and relays its status to every
 * remote listener. Clients call startDownload with an IServiceListener, which is added once; the
 * download is started on TaskExecutor only if DownloadSoTask reports none in progress, so
 * concurrent clients share one run. The task gets mHandler, whose messages are forwarded over
 * binder to each listener. A listener is dropped after a terminal event or when a start or
 * progress call throws RemoteException. onDestroy forgets all listeners.
 */
package com.valsaro.player.solib;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.sohu.android.plugin.app.PluginService;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.TaskExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadSoService extends PluginService {
    /**
     * The "what" values mHandler handles; public, with mHandler handed to the download task in
     * start().
     */
    public static final int MSG_SO_DOWNLOAD_START = 1;
    public static final int MSG_SO_DOWNLOAD_PROGRESS = 2;
    public static final int MSG_SO_DOWNLOAD_COMPLETED = 3;
    public static final int MSG_SO_DOWNLOAD_FAILED = 4;
    
    /**
     * CopyOnWriteArrayList lets binder threads add listeners while mHandler iterates, and lets the
     * loops remove entries mid-iteration, since each loop walks a snapshot.
     */
    private List<IServiceListener> mListeners = new CopyOnWriteArrayList<IServiceListener>();
    
    private IBinder mBinder = new IService.Stub() {

        @Override
        public boolean isDownloading() throws RemoteException {
            // Read from the DownloadSoTask singleton, so it reflects any download in the process,
            // not one tied to this binder.
            return DownloadSoTask.getInstance().isDownloading();
        }

        @Override
        public void startDownload(IServiceListener startListener) throws RemoteException {
            // Runs on a binder thread; a listener already in the list is not added again.
            if (mListeners != null && !mListeners.contains(startListener)) {
                mListeners.add(startListener);
            }
            // A client joining a running download receives only messages posted after it was
            // added, so it may miss the start event.
            if (isDownloading()) {
                LogManager.d(TAG, "isDownloading is true, just need listen");
            } else {
                LogManager.d(TAG, "isDownloading is false, begin download");
				StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_SERVICE_DOWNLOAD_SO_START, "", "", "");
                start();
            }
        }
    };
    
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
    @Override
    public void unbindService(ServiceConnection conn) {
        LogManager.d(TAG, "unbindService---");
        super.unbindService(conn);
    }
    
    @Override
    public void onDestroy() {
        LogManager.d(TAG, "onDestroy---");
        if (mListeners != null) {
            // Listeners are dropped before the service goes away, so no later message reaches a
            // client that is no longer bound.
            mListeners.clear();
        }
       super.onDestroy();
       LogManager.d(TAG, "onDestroy---111");
    }
    
    /**
     * Handler() binds to the Looper of the thread that builds the service, so messages from the
     * download thread are handled there one at a time.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_SO_DOWNLOAD_START:
                LogManager.i(TAG, "mListeners--MSG_SO_DOWNLOAD_START");
                for (IServiceListener listener : mListeners) {
                    LogManager.i(TAG, "mListeners--MSG_SO_DOWNLOAD_START--1");
                    if (listener != null) {
                        LogManager.i(TAG, "mListeners--MSG_SO_DOWNLOAD_START--2");
                        try {
                            listener.onDownloadStart();
                        } catch (RemoteException e) {
                            LogManager.e(TAG, "mListeners--MSG_SO_DOWNLOAD_START--3");
                            e.printStackTrace();
                            // Only the listener whose call failed is dropped; the others keep
                            // getting events.
                            mListeners.remove(listener);
                        }
                    }
                }
                break;
            case MSG_SO_DOWNLOAD_PROGRESS:
                int progress = msg.arg1;
                int total = msg.arg2;
                for (IServiceListener listener : mListeners) {
                    if (listener != null) {
                        try {
                            listener.onDownloadProgress(progress, total);
                        } catch (RemoteException e) {
                            LogManager.e(TAG, "mListeners--MSG_SO_DOWNLOAD_PROGRESS--3");
                            e.printStackTrace();
                            mListeners.remove(listener);
                        }
                    }
                }
                break;
            case MSG_SO_DOWNLOAD_FAILED:
                LogManager.i(TAG, "mListeners--MSG_SO_DOWNLOAD_FAILED");
                for (IServiceListener listener : mListeners) {
                    LogManager.i(TAG, "mListeners--MSG_SO_DOWNLOAD_FAILED--1");
                    if (listener != null) {
                        LogManager.i(TAG, "mListeners--MSG_SO_DOWNLOAD_FAILED--2");
                        try {
                            listener.onDownloadFailed();
                        } catch (RemoteException e) {
                            LogManager.e(TAG, "mListeners--MSG_SO_DOWNLOAD_FAILED--3");
                            e.printStackTrace();
                        }
                        // Removed after the failure event whether or not the call succeeded, so
                        // each listener leaves once the download ends.
                        mListeners.remove(listener);
                    }
                }
                break;
            case MSG_SO_DOWNLOAD_COMPLETED:
                for (IServiceListener listener : mListeners) {
                    LogManager.i(TAG, "mListeners--MSG_SO_DOWNLOAD_COMPLETED--1");
                    if (listener != null) {
                        LogManager.i(TAG, "mListeners--MSG_SO_DOWNLOAD_COMPLETED--2");
                        try {
                            listener.onDownloadCompleted();
                        } catch (RemoteException e) {
                            LogManager.e(TAG, "mListeners--MSG_SO_DOWNLOAD_COMPLETED--3");
                            e.printStackTrace();
                        }
                        // As with failure, each listener is removed once told of completion.
                        mListeners.remove(listener);
                    }
                }
                break;
            }
        } 
    };
    
    private void start() {
        // The download runs on an executor thread, away from the handler, and reports back only
        // through mHandler.
        TaskExecutor.getInstance().executeTask(new Runnable() {
            
            @Override
            public void run() {
                DownloadSoTask.getInstance().downloadRawso(mHandler);
            }
        });
    }
    
    private static final String TAG = "DownloadSoService";
}
