/*
 * Makes sure a native library is present, downloading it through DownloadSoService when it is
 * missing, and passes the outcome to the listeners that asked for it. startDownloadSo registers a
 * listener and then either reports completion at once or binds the service. On connection a remote
 * IServiceListener is handed to startDownload, and its callbacks come back through mHandler to the
 * local listeners. Completion, failure and service disconnection each unbind the service and end
 * the attempt. Completion and failure also clear the listener list, so a later call starts a fresh
 * attempt.
 */
package com.valsaro.player.solib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.LogManager;

import java.util.ArrayList;

public class DownloadSoManager {
    /**
     * Start and progress may arrive many times; completed or failed ends the registration, because
     * the list is cleared after either.
     */
    public interface DownloadSoListener{
        void onDownloadStart();
        void onDownloadProgress(int progress,int total);
        void onDownloadCompleted();
        void onDownloadFailed();
    }
    
    private static final String TAG = "DownloadSoManager";
    /**
     * Created lazily under the class lock in getInstance, which also sets mContext once.
     */
    private static DownloadSoManager mInstance;
    private Context mContext;
    /**
     * Non-null only between onServiceConnected and unBinder; startDownloadSo uses it to choose
     * between binding and querying the running service.
     */
    private IService mService;
    private Intent mIntent;
    /**
     * Listeners waiting on the current attempt; a listener that wants a later result must register
     * again after a completed or failed callback.
     */
    private ArrayList<DownloadSoListener> listeners = new ArrayList<DownloadSoListener>();
    
    /**
     * The "what" codes for mHandler, numbered separately from the service's MSG_SO_ codes.
     */
    private static final int IServiceListener_MSG_START = 0;
    private static final int IServiceListener_MSG_PROGRESS = 1;
    private static final int IServiceListener_MSG_COMPLETED = 2;
    private static final int IServiceListener_MSG_FAILED = 3;
    
    private DownloadSoManager() {
        
    }
    
    public static synchronized DownloadSoManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadSoManager();
            mInstance.mContext = AppContext.getContext();
        }
        return mInstance;
    }
    
    public void startDownloadSo(DownloadSoListener listener) {
        // A null listener is skipped but the check or download still goes ahead; adding the same
        // listener twice keeps one entry, so it is notified once.
        if(listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        // With the library already present, completion is delivered on the calling thread and the
        // service is never touched.
        if(PlayerlibManager.getInstance().isSoExit()) {
            LogManager.w(TAG, "startDownloadSo(), so 存在");
            notifyCompleted();
        } else {
            // No connection yet, so the result arrives later through conn; binder() also returns
            // true when a bind is already pending.
            if(mService == null) {
                boolean success = binder();
                // A refused bind resets mIntent through unBinder, so the next call retries, and
                // every waiting listener fails now.
                if(!success) {
                    LogManager.w(TAG, "startDownloadSo(), 连接失败-- success = " + success);
                    unBinder();
                    notifyFailed();
                }
            } else {
                try {
                    // Already connected: the listener just added will receive the relayed
                    // callbacks of the running download, because the remote listener forwards to
                    // the whole list.
                    if(mService.isDownloading()) {
                        LogManager.w(TAG, "startDownloadSo(), 远程service正在下载ing,无需操作");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                
            }
        }
    }
    
    private boolean binder() {
        LogManager.d(TAG, "binder()");
        // mIntent doubles as the "bind requested" flag. It is cleared only by unBinder. A bind
        // already requested counts as success: the new listener waits for that connection.
        boolean success = mIntent != null;
        if(mIntent == null) {
            mIntent = new Intent(mContext, DownloadSoService.class);
            if(mIntent != null) {
                success = mContext.bindService(mIntent, conn, Context.BIND_AUTO_CREATE);
            }
        }
        return success;
    }
    
    private void unBinder() {
        LogManager.d(TAG, "unBinder()");
        if(mIntent != null) {
            LogManager.d(TAG, "unBinder()111");
            // Unbinding and nulling both fields lets the next startDownloadSo bind anew instead of
            // reusing a dead connection.
            mContext.unbindService(conn);
            mIntent = null;
            mService = null;
        }
    }
    
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogManager.i(TAG, "onServiceDisconnected(), 与service开始绑定");
            LogManager.d(TAG, "thread 111-- " + Thread.currentThread().getName());
            mService = IService.Stub.asInterface(service);
            if(mService != null) {
                // Remote callbacks are forwarded to the main thread through mHandler
                IServiceListener startListener = new IServiceListener.Stub() {
                    
                   @Override
                   public void onDownloadStart() throws RemoteException {
                       Message msg = mHandler.obtainMessage();
                       msg.what = IServiceListener_MSG_START;
                       mHandler.sendMessage(msg);
                   }

                   
                   @Override
                   public void onDownloadProgress(int progress, int total) throws RemoteException {
                       Message msg = mHandler.obtainMessage();
                       msg.what = IServiceListener_MSG_PROGRESS;
                       msg.arg1 = progress;
                       msg.arg2 = total;
                       mHandler.sendMessage(msg);
                   }

                    
                   @Override
                   public void onDownloadCompleted() throws RemoteException {
                       Message msg = mHandler.obtainMessage();
                       msg.what = IServiceListener_MSG_COMPLETED;
                       mHandler.sendMessage(msg);
                   }

                    
                   @Override
                   public void onDownloadFailed() throws RemoteException {
                       Message msg = mHandler.obtainMessage();
                       msg.what = IServiceListener_MSG_FAILED;
                       mHandler.sendMessage(msg);
                   }
                    
                };
                
                try {
                    // The service adds this listener and starts a download only if none is
                    // running, so repeated connects join one download.
                    mService.startDownload(startListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogManager.i(TAG, "onServiceDisconnected(), service取消绑定");
            // A lost connection is posted as a failure, so it goes through the same
            // unbind-then-notify path as a reported failure.
            Message msg = mHandler.obtainMessage();
            msg.what = IServiceListener_MSG_FAILED;
            mHandler.sendMessage(msg);
        }
    };
    
    /**
     * Handler() with no Looper uses the Looper of the thread that first calls getInstance;
     * callbacks from binder threads run one at a time there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case IServiceListener_MSG_START:
                    notifyStart();
                    break;
                case IServiceListener_MSG_PROGRESS:
                    int progress = msg.arg1;
                    int total = msg.arg2;
                    notifyProgress(progress, total);
                    break;
                case IServiceListener_MSG_FAILED:
                    // Unbinding first leaves mService and mIntent null, so any later
                    // startDownloadSo binds again.
                    unBinder();
                    notifyFailed();
                    break;
                case IServiceListener_MSG_COMPLETED:
                    unBinder();
                    // The service's completion is rechecked through checkServiceSo; the result
                    // picks both the statistic sent and whether listeners see completion or
                    // failure.
                    boolean hasSo = PlayerlibManager.getInstance().checkServiceSo();
                    if(hasSo) {
						StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_SERVICE_DOWNLOAD_SO_CHECK_EXIT, "", "", "");
                        notifyCompleted();
                    } else {
						StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_SERVICE_DOWNLOAD_SO_CHECK_NO_EXIT, "", "", "");
                        notifyFailed();
                    }
                    break;
            }
        };
    };
    
    private void notifyStart() {
        for (DownloadSoListener downloadSoListener : listeners) {
            downloadSoListener.onDownloadStart();
        }
        
        
    }
    
    private void notifyProgress(int progress,int total) {
        for (DownloadSoListener downloadSoListener : listeners) {
            downloadSoListener.onDownloadProgress(progress,total);
        }
    }
    
    private void notifyCompleted() {
        for (DownloadSoListener downloadSoListener : listeners) {
            downloadSoListener.onDownloadCompleted();
        }
        // Cleared after the loop, so every listener registered for this attempt is told before
        // being forgotten.
        listeners.clear();
    }
    
    private void notifyFailed() {
        for (DownloadSoListener downloadSoListener : listeners) {
            downloadSoListener.onDownloadFailed();
        }
        // Same rule as completion: each waiting listener hears the failure once and is then
        // dropped.
        listeners.clear();
    }
    
}
