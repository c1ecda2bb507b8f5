/*
 * Defines the base job for one download, run by TaskExecutor. run() marks the DownloadInfo as
 * running and saves it through DownloadTable, then asks DownloadManager through notifyStart or
 * notifyResume whether to go on. It then checks the network and calls the subclass's download()
 * unless the task was canceled in the meantime. Failures set the state to failed, save it and
 * report an error code to the manager. The cancel and remove methods can be called from other
 * threads, which is why their flags are volatile, and a task still waiting is pulled from the
 * executor's queue.
 */
package com.valsaro.player.download;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;

import com.valsaro.api.DownloadInfo;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.db.DownloadTable;
import com.valsaro.player.net.Connectivity;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.TaskExecutor;

import java.io.File;

/**
 * 下载任务的基类
 *
 */
abstract class AbstractDownloadTask implements Runnable {

    private static final String TAG = "AbstractDownloadTask";
    // 最大重试次数
    protected static final int RETRY_TIMES = 10;
    /**
     * Shifting 1024 left by 2 gives 4096 bytes.
     */
    protected static final int BUFFER_SIZE = 1024 << 2; // 4K
    protected Context mContext;
    protected DownloadManager mDownloadManager;
    protected DownloadTable mDownloadTable;
    protected DownloadInfo mDownloadInfo;
    // 标记该下载任务是否新增的.
    protected boolean isNew = true;
    // 是否已经被取消
    protected volatile boolean canceled = false;
    // 是否已经被删除
    protected volatile boolean removed = false;
    /**
     * Starts at 0, so the first onProgress call notifies unless less than 1000 ms have passed
     * since boot.
     */
    private long lastNotifyTimestamp;

    /**
     * 初始化条件
     */
    protected AbstractDownloadTask(DownloadInfo downloadInfo, DownloadManager downloadManager, boolean isNewTask) {
        this.mDownloadInfo = downloadInfo;
        this.mDownloadManager = downloadManager;
        // Reads the manager's fields directly, so DownloadManager must have its context and table
        // set before tasks are built.
        this.mContext = downloadManager.mContext;
        this.mDownloadTable = downloadManager.mDownloadTable;
        this.isNew = isNewTask;
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    /**
     * 对于错误的统一处理
     */
    protected void onError(int ecode) {
        LogManager.d(TAG, "error occured ,errorCode: "+ecode);
        mDownloadInfo.setDownloadState(DownloadInfo.STATE_FOR_FAILED);
        mDownloadTable.updtateDownloadInfo(mDownloadInfo);
        mDownloadManager.notifyErrorCode(mDownloadInfo, ecode);
        mDownloadManager.removeCurrentTask(getTaskId());
    }

    @Override
    public void run() {
        LogManager.d(TAG, "run to Download canceled: " + isCanceled());
        // if task has been canceled when running
        if (isCanceled()) {
            return;
        }
        // Moves the current Thread into the background
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        mDownloadInfo.setDownloadState(DownloadInfo.STATE_FOR_RUNNING);
        mDownloadTable.updtateDownloadInfo(mDownloadInfo);
        // isNew picks the callback: a resumed task asks notifyResume and fails with code 17 if
        // refused, while a new task asks notifyStart and fails with code 10. Both paths save the
        // failed state and remove the task before returning.
        if (!isNew) {
            boolean canDownload = mDownloadManager.notifyResume(mDownloadInfo);
            if (!canDownload) {
                LogManager.d(TAG, "downloadtask canceled by app when resume");
                mDownloadInfo.setDownloadState(DownloadInfo.STATE_FOR_FAILED);
                mDownloadTable.updtateDownloadInfo(mDownloadInfo);
                mDownloadManager.notifyErrorCode(mDownloadInfo, 17);
                mDownloadManager.removeCurrentTask(getTaskId());
                return;
            }
        } else {
            boolean canDownload = mDownloadManager.notifyStart(mDownloadInfo);
            if (!canDownload) {
                LogManager.d(TAG, "downloadtask canceled by app when started");
                mDownloadInfo.setDownloadState(DownloadInfo.STATE_FOR_FAILED);
                mDownloadTable.updtateDownloadInfo(mDownloadInfo);
                mDownloadManager.notifyErrorCode(mDownloadInfo, 10);
                mDownloadManager.removeCurrentTask(getTaskId());
                return;
            }
        }
        boolean isNetworkAvailable = Connectivity.getInstance(mContext).isNetworkAvailable();
        if (!isNetworkAvailable) {
            LogManager.e(TAG, "can not download cause network is NOT available");
            onError(8);
            return;
        }
        // The flag may have been set by another thread during the callbacks above; if the task was
        // also removed, its row is deleted and the removal is notified here, since download()
        // never runs.
        if (canceled) {
        	LogManager.e(TAG, "task has been canceled during checking app key ," +
        			"removed: " + removed);
            if (removed) {
                mDownloadTable.removeDownloadTask(getTaskId());
                mDownloadManager.notifyRemoved(mDownloadInfo);
            }
        } else {
            download();
        }
    }

    protected abstract boolean requestVideoDetail();

    /**
     * 下载
     */
    abstract void download();

    /**
     * 通知下载进度（间隔至少1秒），返回是否已通知
     */
    protected boolean onProgress() {
        // Throttles progress updates: with calls at 5000, 5400 and 6100 ms, only 5000 and 6100
        // write to the table and notify, while 5400 returns false.
        long now = SystemClock.elapsedRealtime();
        if (now - lastNotifyTimestamp < 1000) {
            return false;
        } else {
            lastNotifyTimestamp = now;
            mDownloadTable.updtateDownloadInfo(mDownloadInfo);
            mDownloadManager.notifyProgress(mDownloadInfo);
            return true;
        }
    }

    protected void notifyNetworkError(String ext) {
        LogManager.e(TAG, "SohuDownloadErrorCodes.DOWNLOADING_NETWORK_ERROR "+ ext);
        mDownloadInfo.setDownloadState(DownloadInfo.STATE_FOR_FAILED);
        mDownloadTable.updtateDownloadInfo(mDownloadInfo);
        mDownloadManager.notifyErrorCode(mDownloadInfo, 11);
    }

    protected void notifyIOError() {
        LogManager.e(TAG, "SohuDownloadErrorCodes.DOWNLOADING_IO_ERROR ");
        mDownloadInfo.setDownloadState(DownloadInfo.STATE_FOR_FAILED);
        mDownloadTable.updtateDownloadInfo(mDownloadInfo);
        mDownloadManager.notifyErrorCode(mDownloadInfo, 12);
    }

    protected String getDefaultSaveDir() {
        String saveDir;
        // When storage is mounted the path is externalCache/packageName/preload; otherwise it is
        // internalCache/preload with no package folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            saveDir = AppContext.getContext().getExternalCacheDir().getAbsolutePath();
            if (!saveDir.endsWith(File.separator))
                saveDir += File.separator;
            saveDir += AppContext.getContext().getPackageName();// 应用内存的总目录
            saveDir += "/preload";// 下载的保存目录
            LogManager.d(TAG, "saveDir dir = " + saveDir);
        } else {
            saveDir = mContext.getCacheDir().getAbsolutePath() + "/preload";
            LogManager.d(TAG, "saveDir_1 dir = " + saveDir);
        }
        LogManager.d(TAG, "defalust save directory is " + saveDir);
        return saveDir;
    }

    public long getTaskId() {
        return mDownloadInfo.getTaskId();
    }

    /**
     * Only sets the flag for a running task, which download() must check itself; a task still
     * waiting is also taken off the executor queue.
     */
    public void cancel() {
        this.canceled = true;
        if (mDownloadInfo.getDownloadState() == DownloadInfo.STATE_FOR_WAITTING) {
            TaskExecutor.getInstance().removeDownloadTask(this);
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * 删除下载任务
     */
    void remove() {
        // Set before cancel() so that run() sees both flags; a waiting task never runs, so its row
        // is deleted and the removal notified right here.
        this.removed = true;
        cancel();
        if (mDownloadInfo.getDownloadState() == DownloadInfo.STATE_FOR_WAITTING && removed) {
            mDownloadTable.removeDownloadTask(getTaskId());
            mDownloadManager.notifyRemoved(mDownloadInfo);
        }
    }
}
