/*
 * Downloads a zip of native libraries into the player's current library directory, checks the
 * zip's MD5 against the value the server reports, and extracts it in the same directory.
 * downloadRawso asks ServiceLibProtocol for the URL and checksum, then hands off to
 * startDownloadRawso. That method opens the connection, follows redirects, retries by calling
 * itself with a smaller retry count, writes the zip and calls unZip. Progress and outcome go to an
 * optional Handler as DownloadSoService messages, and each outcome is also logged through
 * StatisticHelper. One shared instance holds the downloading flag, which downloadRawso sets while
 * it holds the instance lock.
 */
package com.valsaro.player.solib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.net.entity.ServiceLib;
import com.valsaro.player.net.protocol.ServiceLibProtocol;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.FileUtil;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSoTask {
    private static final String TAG = "DownloadSoTask";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DownloadSoTask mInstance;

    /**
     * True only while downloadRawso is running. isDownloading reads it without taking the lock, so
     * callers can poll it during a download.
     */
    private boolean mIsDownloading;
    private Context mContext;

    /**
     * Synchronized so that two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized DownloadSoTask getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadSoTask();
        }
        return mInstance;
    }

    private DownloadSoTask() {
        mIsDownloading = false;
        // The context is taken from AppContext, so callers never have to supply one.
        mContext = AppContext.getContext();
    }

    public boolean isDownloading() {

        LogManager.d(TAG, "isDownloading(), mIsDownloading=" + mIsDownloading);
        return mIsDownloading;
    }

    /**
     * Runs the whole download, all retries included, on the calling thread and blocks until it
     * ends. Because it locks the instance, a second call waits for the first to finish rather than
     * running alongside it. A null handler means no messages are sent, but statistics are still
     * logged.
     */
    public void downloadRawso(final Handler handler) {

        synchronized (DownloadSoTask.this) {

            mIsDownloading = true;

            if (handler != null) {
                handler.sendEmptyMessage(DownloadSoService.MSG_SO_DOWNLOAD_START);
            }

            ServiceLibProtocol serviceLibProtocol = new ServiceLibProtocol(mContext);
            ServiceLib serviceLib = serviceLibProtocol.request();

            // Both the URL and the MD5 are required. If either one is missing, the empty-URL and
            // failed events are logged and FAILED is sent without any network request.
            if (serviceLib == null || TextUtils.isEmpty(serviceLib.getUpdateUrl()) 
                    || TextUtils.isEmpty(serviceLib.getSoMd5Code())) {
                LogManager.e(TAG, "startDownloadRawso(), serviceLib is null");
                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_SERVICE_DOWNLOAD_SO_EMPTY_URL, "", "", "");
                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_SERVICE_DOWNLOAD_SO_FAILED, "", "", "");
                if (handler != null) {
                    handler.sendEmptyMessage(DownloadSoService.MSG_SO_DOWNLOAD_FAILED);
                }
            } else {
                String downloadUrl = serviceLib.getUpdateUrl();
                String md5Code = serviceLib.getSoMd5Code();
                // Only the first URL is upgraded from http to https. Redirect targets found later
                // are used exactly as the server gives them.
                if (downloadUrl.startsWith("http://")) {
                    downloadUrl = downloadUrl.replace("http://", "https://");
                }
                // Five is the number of attempts. Each failure calls again with one less, so the
                // counts 5, 4, 3, 2 and 1 are tried, and the call with 0 reports failure.
                startDownloadRawso(handler, downloadUrl, md5Code, 5);
            }

            // Cleared only after startDownloadRawso returns, which already includes every retry
            // because the retries recurse inside it.
            mIsDownloading = false;
        }
    }

    /**
     * Makes one download attempt and recurses for the next one. The recursive call happens inside
     * the try block, so this attempt's connection and streams are closed in finally only after the
     * deeper attempts have returned.
     */
    private void startDownloadRawso(final Handler handler, String downloadUrl, String md5Code, int retryCount) {

        LogManager.d(TAG, "startDownloadRawso(), md5Code=" + md5Code + ", retryCount=" + retryCount
                + ", downloadUrl=" + downloadUrl);

        // retryCount小于1的时候表示已经超过重新试错次数了
        if (retryCount < 1) {
            // Only this branch logs the failed statistic for exhausted attempts. The handler gets
            // the same FAILED message as it does on other failures.
            StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_SERVICE_DOWNLOAD_SO_FAILED, "", "", "");
            if (handler != null) {
                handler.sendEmptyMessage(DownloadSoService.MSG_SO_DOWNLOAD_FAILED);
            }
            return;
        }

        // mkdir below creates only the last directory level, so the parent directory must already
        // exist.
        String currentSoDir = PlayerlibManager.getInstance().getCurrentSoDir();

        File soDir = new File(currentSoDir);
        if (!soDir.exists()) {
            soDir.mkdir();
        }
        // delete old files in the so dir
        FileUtil.deleteFilesInDir(soDir);

        // The zip is stored in the same directory it is extracted into. The directory has just
        // been emptied, so the append-mode stream opened below starts from an empty file on every
        // attempt.
        File zipFile = new File(soDir, "sdk_so_112_normal.zip");

        URL url;
        HttpURLConnection conn = null;
        int responseCode = 0;

        InputStream is = null;
        FileOutputStream fileOutputStream = null;

        // Both counts are ints because they travel in Message.arg1 and Message.arg2.
        int totalSize = 0;
        int currentSize = 0;

        try {

            url = new URL(downloadUrl);

            Proxy proxy = null;
            // The proxy is used only off Wi-Fi and when a WAP host is known, and it always uses
            // port 80.
            if (isNeedProxy()) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(NetworkUtil.getHostbyWAP(mContext),
                        80));
            }

            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection httpsConn = null;

                if (proxy != null) {
                    LogManager.d(TAG, "this is https with proxy");
                    httpsConn = (HttpsURLConnection) url.openConnection(proxy);
                } else {
                    LogManager.d(TAG, "this is https without proxy");
                    httpsConn = (HttpsURLConnection) url.openConnection();
                }
                // DO_NOT_VERIFY hands the check to the platform default verifier, so the hostname
                // is judged exactly as it would be without this call.
                httpsConn.setHostnameVerifier(DO_NOT_VERIFY);
                conn = httpsConn;
            } else {
                if (proxy != null) {
                    LogManager.d(TAG, "this is http with proxy");
                    conn = (HttpURLConnection) url.openConnection(proxy);
                } else {
                    LogManager.d(TAG, "this is http without proxy");
                    conn = (HttpURLConnection) url.openConnection();
                }
            }

            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setUseCaches(false);
            // Asking for an uncompressed body keeps Content-Length equal to the number of bytes
            // that are actually written to the zip.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();

            responseCode = conn.getResponseCode();
            LogManager.d(TAG, "responseCode=" + responseCode);

            // Any status of 300 or above ends this attempt. A 301, 302 or 303 retries at the
            // Location header, and any other status retries the same URL. Both paths spend one
            // attempt, so a redirect chain longer than the remaining count ends in failure.
            if (responseCode >= 300) {

                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                    String location = conn.getHeaderField("Location");
                    // A redirect with no Location header fails at once and is not retried.
                    if (TextUtils.isEmpty(location)) {
                        StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_SERVICE_DOWNLOAD_SO_302_NO_URL, "", "", "");
                        if (handler != null) {
                            handler.sendEmptyMessage(DownloadSoService.MSG_SO_DOWNLOAD_FAILED);
                        }
                    } else {
                        startDownloadRawso(handler, location, md5Code, retryCount - 1);
                    }
                } else {
                    StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_SERVICE_DOWNLOAD_SO_ERROR_CODE, "", "", "");
                    startDownloadRawso(handler, downloadUrl, md5Code, retryCount - 1);
                }

                // Returns after the deeper attempt so that this attempt never reads the error
                // response body.
                return;
            }

            // 最终成功获取了200返回结果
            // 计算文件大小
            int contentSize = conn.getContentLength();

            // A missing length (-1) or a zero length counts as a failed attempt, because the total
            // is needed for the progress messages.
            if (contentSize <= 0) {
                LogManager.e(TAG, "contentSize <= 0");
                startDownloadRawso(handler, downloadUrl, md5Code, retryCount - 1);
                return;
            }

            totalSize = contentSize;
            is = conn.getInputStream();

            // Append mode is harmless here only because the directory was emptied earlier in this
            // same attempt.
            fileOutputStream = new FileOutputStream(zipFile, true);

            int count = 0;
            byte[] buffer = new byte[1024 * 100];
            long time1 = System.currentTimeMillis();
            // Each chunk of up to 100 KB is flushed and produces one progress message, so a large
            // file sends many messages.
            while ((count = is.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, count);

                fileOutputStream.flush();

                currentSize += count;
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = DownloadSoService.MSG_SO_DOWNLOAD_PROGRESS;
                    // For example, after two full reads of a 1,000,000-byte file, arg1 is 204800
                    // and arg2 is 1000000.
                    msg.arg1 = currentSize;
                    msg.arg2 = totalSize;
                    handler.sendMessage(msg);
                }

            }
            long time2 = System.currentTimeMillis();
            // This is the elapsed time in seconds. For example, 2500 ms becomes 2.5.
            float time = (time2 - time1) * 1.0f / 1000;

            JSONObject jsonTime = new JSONObject();
            try {
                jsonTime.put("time", String.valueOf(time));
            } catch (JSONException e) {
            }
            LogManager.e(TAG, "time = " + time);
            // Success is logged once the body has been read, before the checksum and extraction
            // run. It therefore does not mean the libraries are usable.
            StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_SERVICE_DOWNLOAD_SO_SUCCESS, "", "", jsonTime.toString());

            // unZip reads the zip back from disk by its path. A checksum or extraction failure is
            // reported as FAILED and is not retried.
            boolean unZipSuccess = unZip(md5Code);
            LogManager.i(TAG, "startDownloadRawso(), unZipSuccess=" + unZipSuccess);

            if (unZipSuccess) {
                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_SERVICE_DOWNLOAD_SO_UNZIP_SUCCESS, "", "", "");
                if (handler != null) {
                    handler.sendEmptyMessage(DownloadSoService.MSG_SO_DOWNLOAD_COMPLETED);
                }
            } else {
                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_SERVICE_DOWNLOAD_SO_UNZIP_FAILED, "", "", "");
                if (handler != null) {
                    handler.sendEmptyMessage(DownloadSoService.MSG_SO_DOWNLOAD_FAILED);
                }
            }

        } catch (Exception e) {
            // Any exception, from URL parsing through reading the body, spends one attempt and
            // retries the same URL.
            LogManager.e(TAG, "startDownloadRawso(), exception, e=" + e.getMessage());
            startDownloadRawso(handler, downloadUrl, md5Code, retryCount - 1);
        } finally {
            LogManager.d(TAG, "startDownloadRawso()-- finally");
            // One IOException while closing skips the closes that follow it in this block.
            try {
                if (is != null) {
                    is.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the zip exists, its MD5 string equals serviceMd5 exactly, and every
     * entry is read without an IOException. Otherwise it returns false.
     */
    private boolean unZip(String serviceMd5) {

        boolean result = false;

        String currentSoDir = PlayerlibManager.getInstance().getCurrentSoDir();

        File zipFile = new File(currentSoDir, "sdk_so_112_normal.zip");

        if (zipFile.exists()) {
            String fileMD5 = FileUtil.getFileMD5(zipFile);
            LogManager.i(TAG, "unZip(), fileMD5=" + fileMD5);
            LogManager.i(TAG, "unZip(), serviceMd5=" + serviceMd5);

            // A hash that could not be computed (empty) is treated as a mismatch. The zip length
            // is logged along with the mismatch event.
            if (TextUtils.isEmpty(fileMD5) || !fileMD5.equals(serviceMd5)) {
                String errStr = "unZip(), MD5 is not same!!, zipFile length=" + zipFile.length();
                LogManager.e(TAG, errStr);
                result = false;
                JSONObject jsonTime = new JSONObject();
                try {
                    jsonTime.put("length", String.valueOf(zipFile.length()));
                } catch (JSONException e) {
                }
                StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_SERVICE_DOWNLOAD_SO_UNZIP_MD5_ERROR, "", "", jsonTime.toString());
            } else {
                LogManager.v(TAG, "unZip(), zipFile exists!, start unZip file");

                String szZipFilePath = zipFile.getAbsolutePath();

                ZipInputStream inZip = null;
                try {
                    inZip = new ZipInputStream(new FileInputStream(szZipFilePath));

                    ZipEntry zipEntry;
                    String szName = null;
                    while ((zipEntry = inZip.getNextEntry()) != null) {
                        szName = zipEntry.getName();

                        if (zipEntry.isDirectory()) {
                            // Drops the last character, which is the trailing separator of a
                            // directory entry name.
                            szName = szName.substring(0, szName.length() - 1);
                            String dirPath = PlayerlibManager.getInstance().getCurrentSoDir() + szName;
                            File folder = new File(dirPath);
                            folder.mkdirs();
                            LogManager.v(TAG, "unZip(), zipEntry is a dir, dir path = " + dirPath);
                        } else {
                            File currentSoDirFiles = new File(PlayerlibManager.getInstance().getCurrentSoDir());
                            if (currentSoDirFiles != null && !currentSoDirFiles.exists()) {
                                currentSoDirFiles.mkdir();
                            }

                            File file = new File(currentSoDirFiles, szName);
                            // skip entries whose path would resolve outside the so dir
                            if (!file.getCanonicalPath().startsWith(
                                    currentSoDirFiles.getCanonicalPath() + File.separator)) {
                                LogManager.e(TAG, "unZip(), invalid zipEntry name = " + szName);
                                continue;
                            }
                            // createNewFile leaves an existing file in place, and the
                            // FileOutputStream then truncates it, so a repeated entry name
                            // overwrites the earlier copy.
                            file.createNewFile();

                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                int len;
                                byte[] buffer = new byte[1024];
                                // ZipInputStream.read returns -1 at the end of the current entry,
                                // so this loop copies only this entry's bytes.
                                while ((len = inZip.read(buffer)) != -1) {
                                    out.write(buffer, 0, len);
                                    out.flush();
                                }
                            } finally {
                                out.close();
                            }

                            LogManager.v(TAG, "unZip(), zipEntry is a file, file path = " + file.getAbsolutePath());
                        }
                    }

                    // Reached only if the entry loop ends without throwing. Entries that were
                    // skipped by the path check do not change the result.
                    result = true;

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LogManager.e(TAG, "unZip(), FileNotFoundException", e);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogManager.e(TAG, "unZip(), IOException", e);
                } finally {

                    if (inZip != null) {
                        try {
                            inZip.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            LogManager.e(TAG, "unZip(), IOException", e);
                        }
                    }

                }
            }
        }

        return result;
    }

    /**
     * Accepts or rejects a host exactly as the platform default HostnameVerifier does.
     */
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * True off Wi-Fi when NetworkUtil reports a non-empty WAP host.
     */
    private boolean isNeedProxy() {
        return !NetworkUtil.isWifi(mContext) && !TextUtils.isEmpty(NetworkUtil.getHostbyWAP(mContext));
    }

}
