/*
 * Downloads an APK over HTTP into a temporary file in the app's APK directory and, at end of
 * stream, renames it to the final APK name. Progress and outcome go to one primary listener passed
 * per call and to a list of registered observers. A single shared instance serves all callers:
 * downloadApk first asks the listener whether to go on, then holds the instance lock for the whole
 * download, so downloads run one at a time and isDownloading reads true meanwhile. doDownloadApk
 * checks free space and Wi-Fi, streams in 2048-byte chunks and calls itself with a smaller count
 * to retry. The observer list is emptied when an attempt ends without a retry pending from its
 * exception handler, so observers must register again for each download.
 */
package com.valsaro.rtmp.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.StatFs;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.net.AdvancedHttpClient;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.NetworkUtil;
import com.valsaro.player.util.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class QianfanShowApkDownloadUtil {

    private static final String TAG = QianfanShowApkDownloadUtil.class.getSimpleName();
    private static QianfanShowApkDownloadUtil mInstance = null;
    private QianfanShowApkDownloadListener listener;

    private QianfanShowApkDownloadUtil() {
        mContext = AppContext.getContext();
    }
    
    /**
     * Set true only while downloadApk holds the instance lock, and reset in a finally block so an
     * exception cannot leave it stuck at true.
     */
    private boolean downlading = false;
    public boolean isDownloading() {
        return downlading;
    }

    /**
     * Lazily creates the single instance; the method is synchronized so two first calls cannot
     * build two instances.
     */
    public static synchronized QianfanShowApkDownloadUtil getInstance() {
        if (mInstance == null) {
            mInstance = new QianfanShowApkDownloadUtil();
        }
        return mInstance;
    }

    private static final int CACHE_SIZE = 2048;
    private static final int RETRYCOUNT = 5;
    private Context mContext = null;
    /**
     * Copy-on-write list, so the notification loops can iterate while another thread adds an
     * observer.
     */
    private List<QianfanShowApkDownloadListener> downloadObservers = new CopyOnWriteArrayList<QianfanShowApkDownloadListener>();
    
    public interface QianfanShowApkDownloadListener {
        boolean onDownloadStart(boolean downlading);

        boolean onProgressed(int current, int total);

        void onDownloadCompleted(String verisonName);

        void onDownloadFailed(String error);

    }

    public void addDownloadObserver(QianfanShowApkDownloadListener observer) {
        synchronized (downloadObservers) {
            // The current primary listener is skipped because doDownloadApk already calls it
            // directly; adding it here would notify it twice.
            if (downloadObservers.contains(observer) || observer == listener) {
                return;
            }
            downloadObservers.add(observer);
        }
    }

    public void downloadApk(QianfanShowApkDownloadListener mApkDownloadListener, String downloadUrl, String verisonName, boolean wifiOnly) {
        // The listener sees whether a download is already running and decides whether to queue
        // behind it; returning false leaves before the lock is taken, so nothing is notified and
        // no state changes.
        final boolean willingToWait = mApkDownloadListener.onDownloadStart(downlading);
        if (!willingToWait) {
            LogManager.d(TAG, "call downloadAPk,but now willing to wait");
            return;
        }
        LogManager.d(TAG, "ready to download");
        // A second caller that chose to wait blocks here until the running download, including all
        // its retries, has finished.
        synchronized (this) {
            downlading = true;
            listener = mApkDownloadListener;
            try {
                doDownloadApk(mApkDownloadListener, downloadUrl, verisonName, wifiOnly, RETRYCOUNT);
            } finally {
                downlading = false;
            }
        }

    }

    /**
     * 获取存储卡的剩余容量，单位为字节
     * 
     * @return 空间大小，单位为Byte
     */
    @SuppressWarnings("deprecation")
    private long getAvailableSize(){
    	// 取得sdcard文件路径
    	File path;
    	StatFs stat;
    	long blockSize;
    	long availableBlocks = 0;
    	// Stays 0 if StatFs throws, which the caller then treats as too little space.
    	long availableSize = 0;
    	// 是否有SD卡
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory();  
			LogManager.e(TAG, "getAvailableSize 有SD卡");
			try {
				stat = new StatFs(path.getPath());  
				blockSize = stat.getBlockSize();  
				availableBlocks = stat.getAvailableBlocks();  
				// Free bytes are block size times free blocks, e.g. 4096 × 25,600 = 104,857,600
				// bytes, which passes the 50 MiB check in doDownloadApk.
				availableSize = blockSize * availableBlocks; 
			} catch (Exception e) {
				LogManager.e(TAG, "getAvailableSize path= " + path.getPath());
				e.printStackTrace();
			}
    	} else {
    		// 取得机身的文件路径  
    		path = Environment.getDataDirectory();
    		LogManager.e(TAG, "getAvailableSize 没SD卡");
    		try {
				stat = new StatFs(path.getPath());  
				blockSize = stat.getBlockSize();  
				availableBlocks = stat.getAvailableBlocks();  
				availableSize = blockSize * availableBlocks;
			} catch (Exception e) {
				LogManager.e(TAG, "getAvailableSize path2= " + path.getPath());
				e.printStackTrace();
			}
    	}
    	    	
    	return availableSize;
    }
    
    private void doDownloadApk(QianfanShowApkDownloadListener mApkDownloadListener, String downloadURL, String verisonName, boolean wifiOnly, int retryCount) {
		LogManager.d(TAG, "getAvailableSize() = " + getAvailableSize());
		// 50 × 1024 × 1024 = 52,428,800 bytes; below that the download is refused before any
		// network work, with no retry.
		if (getAvailableSize() < 50 * 1024 * 1024) {
			mApkDownloadListener.onDownloadFailed("DownloadErrorNoAvailableSize");
			for (QianfanShowApkDownloadListener downloadObserver : downloadObservers) {
				downloadObserver.onDownloadFailed("DownloadErrorNoAvailableSize");
			}
			return;
		}
    	
        int currentNetworkType = NetworkUtil.getNetworkType(mContext);
        if (wifiOnly && currentNetworkType != ConnectivityManager.TYPE_WIFI) {
            mApkDownloadListener.onDownloadFailed("download apk can only in wifi");
            for (QianfanShowApkDownloadListener downloadObserver : downloadObservers) {
                downloadObserver.onDownloadFailed("download apk can only in wifi");
            }
            return;
        }

        // Deleting the old APK first means a failed or aborted attempt leaves no earlier file
        // under the final name.
        File apkFile = new File(QianfanAppUtil.getApkFilePath(mContext), "qianfan_show.apk");

        if (apkFile.exists()) {
            apkFile.delete();
        }

        final AdvancedHttpClient client = AdvancedHttpClient.createDefaultClient(mContext);

        // With retries left, the method recurses with the count one lower; with none left, it
        // reports the failure. Either way it returns before the try block, so the observer list is
        // not cleared on this path.
        if (null == client) {
            LogManager.e(TAG, "null == client");
            if (retryCount < 1) {
                mApkDownloadListener.onDownloadFailed("null == client");
                for (QianfanShowApkDownloadListener downloadObserver : downloadObservers) {
                    downloadObserver.onDownloadFailed("null == client");
                }
            } else {
                doDownloadApk(mApkDownloadListener, downloadURL, verisonName, wifiOnly, retryCount - 1);
            }
            return;
        }

        // Identity encoding keeps the body uncompressed, so the byte count below matches the
        // server's content length.
        final HttpGet get = new HttpGet(downloadURL.trim());
        get.addHeader("Connection", "Keep-Alive");
        // disable gzip
        get.addHeader("Accept-Encoding", "identity");

        InputStream in = null;
        OutputStream out = null;
        boolean willRetry = false;

        try {
            final HttpResponse response = client.execute(get);
            final StatusLine line = response.getStatusLine();
            // A missing status line becomes -1, which fails the SC_OK test below like any other
            // bad status.
            final int responseCode = null == line ? -1 : line.getStatusCode();
            
        	LogManager.d(TAG, "download code : " + responseCode);
            final HttpEntity httpEntity = response.getEntity();
            if (responseCode != HttpStatus.SC_OK || null == httpEntity) {
                if (retryCount < 1) {
                    mApkDownloadListener.onDownloadFailed("responseCode != HttpStatus.SC_OK || httpEntity == null");
                    for (QianfanShowApkDownloadListener downloadObserver : downloadObservers) {
                        downloadObserver.onDownloadFailed("responseCode != HttpStatus.SC_OK || httpEntity == null");
                    }
                } else {
                    // The nested call runs the whole next attempt. When it returns, this attempt's
                    // finally block still runs with willRetry false.
                    doDownloadApk(mApkDownloadListener, downloadURL, verisonName, wifiOnly, retryCount - 1);
                }
                return;
            }

            // HttpEntity reports -1 when the length is unknown, so listeners can get -1 as the
            // total.
            final int ContentLength = (int) httpEntity.getContentLength();
            in = httpEntity.getContent(); // get data
            int readLen = 0;
            int downloadSize = 0;

            // Any leftover temp file from an earlier attempt is deleted first, and the false flag
            // opens a fresh, empty stream.
            final File tempFile = createTempFile();
            
            out = new FileOutputStream(tempFile, false);
            byte[] buffer = new byte[CACHE_SIZE];

            while (true) {
                // End of stream is the only path to success: the temp file becomes the APK, or a
                // failed rename is reported.
                if ((readLen = in.read(buffer, 0, CACHE_SIZE)) == -1) {
                    if (renameTempFile()) {
                        mApkDownloadListener.onDownloadCompleted(verisonName);
                        for (QianfanShowApkDownloadListener downloadObserver : downloadObservers) {
                            downloadObserver.onDownloadCompleted(verisonName);
                        }
                    } else {
                        mApkDownloadListener.onDownloadFailed("rename failed");
                        for (QianfanShowApkDownloadListener downloadObserver : downloadObservers) {
                            downloadObserver.onDownloadFailed("rename failed");
                        }
                    }
                    
                    return;
                }

                // Wi-Fi is checked again for every 2048-byte chunk, so a switch to mobile data
                // stops the download within one chunk.
                if (wifiOnly) {
                    currentNetworkType = NetworkUtil.getNetworkType(AppContext.getContext());
                    if (currentNetworkType != ConnectivityManager.TYPE_WIFI) {
                        mApkDownloadListener.onDownloadFailed("download apk can only in wifi");
                        for (QianfanShowApkDownloadListener downloadObserver : downloadObservers) {
                            downloadObserver.onDownloadFailed("download apk can only in wifi");
                        }
                        return;
                    }
                }
                
                out.write(buffer, 0, readLen);
                downloadSize += readLen;

                // Only the primary listener can cancel. On cancel, the partial temp file is
                // deleted and only the observers get the failure callback.
                final boolean willingToContinue = mApkDownloadListener.onProgressed(downloadSize, ContentLength);
                if (!willingToContinue) {
                    LogManager.d(TAG, "abord by onProgressed");
                    tempFile.delete();
                    for (QianfanShowApkDownloadListener downloadObserver : downloadObservers) {
                        downloadObserver.onDownloadFailed("abord by onProgressed");
                    }
                    
                    return;
                }
                // The observers' return values are ignored, so they cannot stop the download.
                for (QianfanShowApkDownloadListener downloadObserver : downloadObservers) {
                    downloadObserver.onProgressed(downloadSize, ContentLength);
                }
                
            }
        } catch (Exception ex) {
            LogManager.e(TAG, ex.getMessage());
            // willRetry is set only here. It keeps the observer list across the retry started
            // after the finally block.
            willRetry = retryCount > 0;
            if (retryCount < 1) {
                mApkDownloadListener.onDownloadFailed(ex.getMessage());
                for (QianfanShowApkDownloadListener downloadObserver : downloadObservers) {
                    downloadObserver.onDownloadFailed(ex.getMessage());
                }
            }

        } finally {
            if (!willRetry) {
                synchronized (downloadObservers) {
                    downloadObservers.clear();
                }
            }
            
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogManager.e(TAG, e.getMessage());
                }
            }
            // The stream is copied into a final local so the anonymous Runnable can capture it and
            // close it off this thread.
            final InputStream in_final = in;
            TaskExecutor.getInstance().executeUnimportantTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (in_final != null) {
                            in_final.close();
                        }
                    } catch (IOException e) {
                        LogManager.e(TAG, e.getMessage());
                    }
                }
    
            });
            if (client != null) { // close the already expired connections
                client.getConnectionManager().closeExpiredConnections();
            }

        }
        // only reached after a failed attempt
        if (retryCount > 0) {
            // RETRYCOUNT 5 gives up to six attempts, with counts 5, 4, 3, 2, 1 and 0; a failure at
            // count 0 is reported instead of retried.
            LogManager.e(TAG, "ready to retry download url: " + downloadURL + (retryCount - 1) + " times left");
            doDownloadApk(mApkDownloadListener, downloadURL, verisonName, wifiOnly, retryCount - 1);
        }
    }
    
    private File createTempFile() {
        // The directory is created if missing, because FileOutputStream cannot create parent
        // directories.
        final File downloadDir = new File(QianfanAppUtil.getApkFilePath(mContext));
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        final File tempFile = new File(downloadDir, "qianfan_show_temp");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        return tempFile;
    }
    
    private boolean renameTempFile() {
        // The paths must match those built by createTempFile and doDownloadApk, or the rename
        // moves the wrong file or fails.
        final File tempFile = new File(QianfanAppUtil.getApkFilePath(mContext), "qianfan_show_temp");
        final File apkFile = new File(QianfanAppUtil.getApkFilePath(mContext), "qianfan_show.apk");
        return tempFile.renameTo(apkFile);
    }

}
