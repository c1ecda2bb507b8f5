/*
 * Turns download and load events into messages posted to the given Handler, so they are handled on
 * that Handler's thread. Each callback sends one message whose what is one of the MSG_ constants
 * below, and every callback does nothing when the handler is null.
 */
package com.valsaro.player.solib;

import android.os.Handler;
import android.os.Message;

public class LibLoadListener {

    /**
     * These codes are the what values the receiving Handler must switch on; they must stay
     * distinct from each other.
     */
    public static final int MSG_ASK_FOR_DOWNLOAD = 1;
    public static final int MSG_DOWNLOAD_COMPLETE = 2;
    public static final int MSG_PROGRESS_UPDATA = 3;
    public static final int MSG_DOWNLOAD_FAILED = 4;
    public static final int MSG_DOWNLOAD_RESULT = 5;
    public static final int MSG_DOWNLOAD_CANCEL = 6;

    private final Handler mHander;

    public LibLoadListener(Handler handler) {
        mHander = handler;
    }

    public void onAskForDownload(DownloadLibComfirmListener comfirm) {
        if (mHander != null) {
            Message msg = mHander.obtainMessage(MSG_ASK_FOR_DOWNLOAD);
            mHander.sendMessage(msg);
        }
    }

    public void onDownloadComplete() {
        if (mHander != null) {
            Message msg = mHander.obtainMessage(MSG_DOWNLOAD_COMPLETE);
            mHander.sendMessage(msg);
        }
    }
    
    public void onDownloadCancel() {
        if (mHander != null) {
            Message msg = mHander.obtainMessage(MSG_DOWNLOAD_CANCEL);
            mHander.sendMessage(msg);
        }
    }

    /**
     * The two sizes travel in msg.obj as a ProgressEntity, which is created fresh for each update.
     */
    public void onProgressUpdate(long downloadedSize, long totalSize) {
        if (mHander != null) {
            Message msg = mHander.obtainMessage(MSG_PROGRESS_UPDATA, new ProgressEntity(downloadedSize, totalSize));
            mHander.sendMessage(msg);
        }
    }

    public void onFailed() {
        if (mHander != null) {
            Message msg = mHander.obtainMessage(MSG_DOWNLOAD_FAILED);
            mHander.sendMessage(msg);
        }
    }

    /**
     * The result is carried in arg1: 1 for success and 0 for failure; obj is left unset.
     */
    public void onLoadResult(boolean isSucess) {
        if (mHander != null) {
            Message msg = mHander.obtainMessage(MSG_DOWNLOAD_RESULT);
            msg.arg1 = isSucess ? 1 : 0;
            mHander.sendMessage(msg);
        }
    }

    /**
     * This is the msg.obj payload of MSG_PROGRESS_UPDATA; the receiver casts obj to this type and
     * reads its two public fields.
     */
    public static class ProgressEntity {
        public ProgressEntity(long downloadedSize, long totalSize) {
            this.downloadedSize = downloadedSize;
            this.totalSize = totalSize;
        }

        public long downloadedSize = 0L;
        public long totalSize = 0L;

    }
}
