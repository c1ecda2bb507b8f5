/*
 * Downloads the player library from the URL held by PlayerlibManager's singleton into a "rawso"
 * file under downloadDir, making up to RECONNECTTIMES attempts. It reports progress, completion or
 * failure to the PlayerlibManager passed to the constructor. A caller must call setRunning(true)
 * before run(), because run() returns at once otherwise; setRunning(false) from another thread
 * stops the copy at the next buffer with no callback. Each attempt deletes the old file, resets
 * progress, opens a connection (through an HTTP proxy on port 80 when isNeedProxy() is true) and
 * streams the body to disk. A status of 300 or more, a non-positive content length or an exception
 * moves on to the next attempt, and the last attempt reports onFailed().
 */
package com.valsaro.player.solib;

import android.text.TextUtils;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 下载处理复杂，这里统一处理
 */
public class LibDownloadRunnable implements Runnable {

    private static final String TAG = "LibDownloadRunnable";

    /**
     * Each read takes at most 102400 bytes, and each successful read produces one progress
     * callback.
     */
    public static final int CACHE_SIZE = 102400;
    /**
     * This is the total number of attempts, not extra retries: the loop runs i = 0, 1, 2, and
     * failure is reported only when i + 1 == 3.
     */
    public static final int RECONNECTTIMES = 3;
    /**
     * Both timeouts are in milliseconds, so 30 * 1000 is 30 seconds.
     */
    public static final int READ_TIME_OUT = 30*1000;
    public static final int CONNECT_TIME_OUT = 30*1000;

    /**
     * Recreated at the start of every attempt, so a retry reports progress from zero again.
     */
    public PlayerlibManager.DownloadProgressEntity progressEntity;

    public long downloadedSize;


    /**
     * Volatile because setRunning may be called from a thread other than the one running run();
     * the copy loop checks it after every read.
     */
    private volatile boolean isRunning = false;


    public String downloadDir;
    public String downloadUrl;

    public PlayerlibManager libMgr;

    public LibDownloadRunnable(String download_dir, PlayerlibManager lm) {
        this.downloadDir = download_dir;
        this.libMgr = lm;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    @Override
    public void run() {
        // Unless setRunning(true) was called first, nothing happens, not even a failure callback.
        if (!isRunning) return;
        //获取从接口获取的uri
        String uri = PlayerlibManager.getInstance().getDownloadUrl();
        LogManager.d(TAG, "start download libs' uri:" + uri);
        // A null or empty URL fails at once, without any connection attempt.
        if (TextUtils.isEmpty(uri)) {
            onFailed();
            return;
        }
        downloadUrl = uri;

        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        //尝试RECONNECTTIMES次下载
        for (int i = 0; i < RECONNECTTIMES; i++) {
            LogManager.d(TAG, " download times i=" + i);
            try {
                URL url = new URL(downloadUrl);

                File dir = new File(downloadDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // Deleting the file makes each attempt start fresh; the output stream below opens
                // in append mode, so a leftover file would otherwise have new bytes added after
                // the old ones.
                File sp = new File(downloadDir, "rawso");
                if (null != sp && sp.exists()) {
                    sp.delete();
                }
                setDownloadedSize(0);
                progressEntity = new PlayerlibManager.DownloadProgressEntity();
                long existFileSize = 0;

                // existFileSize is the length after the delete, which is 0 when that delete
                // succeeded, so the Range header then asks for "bytes=0-".
                if (sp != null) {
                    existFileSize = sp.length();
                }
                //判断是否需要走WAP代理
                boolean isNeedProxy = isNeedProxy();
                Proxy proxy = null;
                if (isNeedProxy) {
                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(NetworkUtil.getHostbyWAP(AppContext.getContext()), 80));
                }

                //区分网络连接
                if (proxy != null && isNeedProxy) {
                    // cmwap
                    conn = (HttpURLConnection) url.openConnection(proxy);
                } else {
                    conn = (HttpURLConnection) url.openConnection();
                }

                conn.setRequestMethod("GET");
                String type = "bytes=" + existFileSize + "-";
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("RANGE", type);
                conn.setConnectTimeout(CONNECT_TIME_OUT);
                conn.setReadTimeout(READ_TIME_OUT);
                conn.setUseCaches(false);
                // Asking for identity encoding keeps the body uncompressed, so getContentLength()
                // counts the same bytes the loop writes.
                conn.setRequestProperty("Accept-Encoding", "identity");

                conn.connect();
                int response = conn.getResponseCode();

                // Any redirect or error status counts as a failed attempt. The next iteration
                // reconnects, and the third failure reports onFailed().
                if (response >= 300) {
                    if (i + 1 == RECONNECTTIMES) {
                        onFailed();
                        return;
                    } else {
                        continue;
                    }
                } else {

                    long contentLength = conn.getContentLength();
                    progressEntity.setTotalSize(contentLength);
                    // getContentLength() returns -1 when the server sends no length, so a missing
                    // length also leads to a retry here.
                    if (contentLength <= 0) {
                        LogManager.e("xxl", " http请求连接内容长度小于等于0");
                        if (i + 1 == RECONNECTTIMES) {
                            onFailed();
                            return;
                        } else {
                            continue;
                        }
                    }

                    is = conn.getInputStream();
                    fos = new FileOutputStream(sp, true);
                    byte[] buffer = new byte[CACHE_SIZE];
                    int count = 0;
                    // Each chunk is written, flushed and added to downloadedSize before progress
                    // is sent. For example, three full reads give a downloaded size of 307200.
                    while ((count = is.read(buffer, 0, CACHE_SIZE)) != -1) {
                        //异常停止,直接结束
                        if (isRunning == false) {
                            break;
                        } else {
                            fos.write(buffer, 0, count);
                            fos.flush();
                            setDownloadedSize(getDownloadedSize() + count);

                            progressEntity.setDownloadedSize(getDownloadedSize());
                            refreshUI(progressEntity);
                        }
                    }
                    if (isRunning == true) {
                        onDownloadComplete();
                    }

                    // Returning here ends the retry loop once a body has been read, whether the
                    // copy finished or was stopped.
                    return;
                }
            } catch (Exception e) {
                LogManager.e("xxl", " download error exception !");
                e.printStackTrace();
                // Failures on earlier attempts fall through to the next iteration without any
                // callback.
                if (i + 1 == RECONNECTTIMES) {
                    onFailed();
                    return;
                }
            } finally {
                // Runs after every attempt, including the continue and return paths, so the
                // streams and connection are closed before a retry opens new ones.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * A proxy is used only when the device is off Wi-Fi and NetworkUtil reports a non-empty WAP
     * host.
     */
    public static boolean isNeedProxy() {
        return !NetworkUtil.isWifi(AppContext.getContext()) && !TextUtils.isEmpty(NetworkUtil.getHostbyWAP(AppContext.getContext()));
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void refreshUI(PlayerlibManager.DownloadProgressEntity pre) {
        libMgr.onProgressUpdate(pre);
    }

    /**
     * isRunning is cleared before the manager is notified, so isRunning() already reads false
     * inside the callback.
     */
    public void onDownloadComplete() {
        isRunning = false;
        libMgr.onDownloadonComplete();
    }

    /**
     * As with completion, isRunning is cleared first, so a caller can start a new run from within
     * the failure callback.
     */
    public void onFailed() {
        isRunning = false;
        libMgr.onFailed();
    }
}
