/*
 * Downloads an HLS (M3U8) video into a folder of its own, one file per segment. download() fills
 * in missing metadata and the playlist URL for the chosen quality when the record lacks a size or
 * URL, checks free space, and runs onDownloadStart. It then parses the playlist into M3U8Segment
 * objects, writing three local playlist copies on the way. Each segment is fetched in order by
 * downloadSegment, which follows redirects and retries. Progress, downloaded size and state all
 * live on the shared mDownloadInfo, which is saved through mDownloadTable. The canceled and
 * removed flags are checked after each blocking stage so that a cancel or removal stops the work
 * and, when removed, deletes the record.
 */
package com.valsaro.player.download;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sohu.news.ads.sdk.exception.SdkException;
import com.sohu.news.ads.sdk.iterface.ILoader;
import com.valsaro.api.DownloadInfo;
import com.valsaro.player.adplayer.AdParamBuilder;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.config.Switch;
import com.valsaro.player.net.AdvancedHttpClient;
import com.valsaro.player.net.HttpEngine;
import com.valsaro.player.net.entity.VideoInfo;
import com.valsaro.player.net.protocol.VideoInfoProtocol;
import com.valsaro.player.playermanager.PackageAddedReceiver;
import com.valsaro.player.sohuvideoapp.SohuApkDownloadUtil;
import com.valsaro.player.sohuvideoapp.SohuAppUtil;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.DateUtil;
import com.valsaro.player.util.FileUtil;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.TaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

/**
 * M3U8下载
 */
public class M3u8DownloadTask extends AbstractDownloadTask {

    private static final String TAG = "M3u8DownloadTask";

    /**
     * Standard HLS playlist tag strings, kept public on the class.
     */
    public static final String BEGIN_M3U8 = "#EXTM3U";
    public static final String END_M3U8 = "#EXT-X-ENDLIST";
    public static final String M3U8_VERSION = "#EXT-X-VERSION:2";
    public static final String M3U8_TARGETDURATION = "#EXT-X-TARGETDURATION:";
    /**
     * Template in java.text.MessageFormat placeholder style: {0} is the segment duration and {1}
     * is the segment URI on the following line.
     */
    public static final String M3U8_INF = "#EXTINF:{0},\n{1}";
    public static final String M3U8_DISCONTINUITY = "#EXT-X-DISCONTINUITY";

    /**
     * getDownloadSegments uses this prefix to spot a segment's duration line; the duration is the
     * text after it, up to the first comma.
     */
    public static final String M3U8_INF_HEAD = "#EXTINF:";
    public static final String HTTP_PREFIX = "http://";

    /**
     * isNew is kept by the base class. Here it decides whether an existing save folder is wiped
     * before downloading and whether the ad loader is told that the task started.
     */
    protected M3u8DownloadTask(DownloadInfo downloadInfo, DownloadManager downloadManager, boolean isNew) {
        super(downloadInfo, downloadManager, isNew);
    }

    /**
     * Fetches the video info synchronously on the calling thread and merges it into mDownloadInfo.
     * Returns false after onError(5) when no info comes back, or after onError(6) when the chosen
     * definition has no URL. Otherwise it marks the task as M3U8, saves the record and returns
     * true.
     */
    @Override
    protected boolean requestVideoDetail() {

        LogManager.d(TAG, "requestVideoDetail by vid info: " + mDownloadInfo);
        VideoInfoProtocol mVideoInfoProtocol = new VideoInfoProtocol(mContext, mDownloadInfo.getVid(),
                mDownloadInfo.getSite(), mDownloadInfo.getSid());
        VideoInfo videoInfo = mVideoInfoProtocol.request();
        if (videoInfo == null) {
            LogManager.e(TAG, "SohuDownloadErrorCodes.ADD_ERROR_REQUEST_VIDEO_ERROR " + mDownloadInfo);
            onError(5);
            return false;
        }
        // Builds the display file name from the video fields. For example, name "Ep", order 3,
        // duration 1200, cid 2, aid 77 and vid 9001 give "Ep_3_1200_2_77_9001"; a fixed extension
        // is added further down.
        String sohuTV_Name = videoInfo.getVideo_name() + "_" + videoInfo.getVideo_order()
                + "_" + videoInfo.getTotal_duration() + "_" + videoInfo.getCid()
                + "_" + videoInfo.getAid() + "_" + mDownloadInfo.getVid();

        // These fields are filled only when the caller left them empty or zero, so values the
        // caller supplied win over the server's.
        if (TextUtils.isEmpty(mDownloadInfo.getAlbum_name())) {
            mDownloadInfo.setAlbum_name(videoInfo.getAlbum_name());
        }
        if (mDownloadInfo.getCid() == 0) {
            mDownloadInfo.setCid(videoInfo.getCid());
        }
        if (mDownloadInfo.getmJI() == 0) {
            mDownloadInfo.setmJI(videoInfo.getVideo_order());
        }
        if (mDownloadInfo.getSid() == 0) {
            mDownloadInfo.setSid(videoInfo.getAid());
        }
        if (TextUtils.isEmpty(mDownloadInfo.getTitle())) {
            mDownloadInfo.setTitle(videoInfo.getVideo_name());
        }
        if (TextUtils.isEmpty(mDownloadInfo.getCateCode())) {
            mDownloadInfo.setCateCode(videoInfo.getCate_code());
        }


        // Unlike the fields above, the time length and save file name are always overwritten from
        // the response.
        mDownloadInfo.setTimeLength(videoInfo.getTotal_duration());
        // The save name is vid_site; for example, vid 9001 on site 1 gives "9001_1". It names both
        // the task folder and the prefix of every segment file.
        mDownloadInfo.setSaveFileName(mDownloadInfo.getVid() + "_" + mDownloadInfo.getSite());

        // Icon fallback order: the high horizontal picture, then the big horizontal picture, then
        // the big video picture. The last choice is set even if it is empty.
        String icon = videoInfo.getHor_high_pic();
        if(TextUtils.isEmpty(icon)){
            icon = videoInfo.getHor_big_pic();
        }
        if(TextUtils.isEmpty(icon)){
            icon = videoInfo.getVideo_big_pic();
        }
        mDownloadInfo.setVideoIconPath(icon);

        if(TextUtils.isEmpty(mDownloadInfo.getDuration())){
            mDownloadInfo.setDuration(String.valueOf(videoInfo.getTotal_duration()));
        }

        mDownloadInfo.setArea(videoInfo.getArea());

        if (!TextUtils.isEmpty(videoInfo.getArea_id())) {
            mDownloadInfo.setArea_id(Integer.parseInt(videoInfo.getArea_id()));
        }
        if (videoInfo.getCrid() != 0) {
            mDownloadInfo.setCrid(videoInfo.getCrid());
        }

        mDownloadInfo.setTvid(videoInfo.getTv_id());
        // Slashes and backslashes become underscores so the name is a single file name inside the
        // task folder; getDownloadSegments writes a playlist copy under it.
        mDownloadInfo.setSohuTVName(sohuTV_Name.replace('/', '_').replace('\\', '_') + ".sohutv");

        // The save folder is reset to the base class default every time details are requested.
        checkSaveDir();

        // Definition codes 1, 2, 4 and 8 pick the url_nor, url_high, url_super and url_original
        // URL with the matching file size. Any other value falls back to the generic download URL
        // and the mobile file size.
        switch (mDownloadInfo.getDefinition()) {
            case 1:
                mDownloadInfo.setDownloadUrl(videoInfo.getUrl_nor());
                mDownloadInfo.setTotalFileSize(videoInfo.getFile_size_nor());
                break;
            case 2:
                mDownloadInfo.setDownloadUrl(videoInfo.getUrl_high());
                mDownloadInfo.setTotalFileSize(videoInfo.getFile_size_high());
                break;
            case 4:
                mDownloadInfo.setDownloadUrl(videoInfo.getUrl_super());
                mDownloadInfo.setTotalFileSize(videoInfo.getFile_size_super());
                break;
            case 8:
                mDownloadInfo.setDownloadUrl(videoInfo.getUrl_original());
                mDownloadInfo.setTotalFileSize(videoInfo.getFile_size_original());
                break;
            default:
                mDownloadInfo.setDownloadUrl(videoInfo.getDownload_url());
                mDownloadInfo.setTotalFileSize(videoInfo.getFile_size_mobile());
                break;
        }
        // An empty URL here means the chosen quality is not offered, and the task cannot continue.
        if (TextUtils.isEmpty(mDownloadInfo.getDownloadUrl())) {
            LogManager.e(TAG, "can not get download url by vid mDownloadInfo:" + mDownloadInfo);
            onError(6);
            return false;
        }
        mDownloadInfo.setDownloadVideoType(DownloadInfo.DOWNLOAD_TYPE_M3U8);

        // The merged details are saved so that a resumed task can skip this request.
        mDownloadTable.updtateDownloadInfo(mDownloadInfo);
        return true;

    }


    /**
     * Protected so that a subclass can pick another folder; this version always uses the base
     * class default.
     */
    protected void checkSaveDir() {
        mDownloadInfo.setSaveDir(getDefaultSaveDir());
    }

    /**
     * Runs the whole task on the calling thread and returns only after completion, failure or
     * cancellation. Each exit either reports through onError or the manager, or removes the task
     * from the manager's current slot.
     */
    @Override
    public void download() {
        // Details are requested only when the stored size is 0 or the URL is empty, so a resumed
        // task with saved values makes no info request.
        if (mDownloadInfo.getTotalFileSize() == 0 || TextUtils.isEmpty(mDownloadInfo.getDownloadUrl())) {
            boolean result = requestVideoDetail();
            if (result) {
                // A cancel during the detail request stops the task. The record is deleted and
                // removal announced only when the task was also marked removed.
                if (canceled) {
                    LogManager.e(TAG, "task has been canceled during requesting detail ,removed: " + removed);
                    if (removed) {
                        mDownloadTable.removeDownloadTask(getTaskId());
                        mDownloadManager.notifyRemoved(mDownloadInfo);
                    }
                    return;
                }
            } else {
                LogManager.e(TAG, "requestVideoDetail failed");
                return;
            }
        }

        // Task folder layout: saveDir/saveFileName/. It holds the segment files and the three
        // playlist copies.
        File dirFile = new File(mDownloadInfo.getSaveDir() + "/" + mDownloadInfo.getSaveFileName() + "/");
        LogManager.d(TAG, "downing dirFile : " + dirFile.getAbsolutePath());

        boolean result;
        if (dirFile.exists()) {
            LogManager.d(TAG, "file exist isNew: " + isNew);
            // An existing folder is wiped only for a new task. A resumed task keeps its files so
            // the skip check in the segment loop can use them.
            if (isNew) {
                FileUtil.deleteFile(dirFile);
                result = dirFile.mkdirs();
                if (!result) {
                    LogManager.e(TAG, "can NOT create save directory " + mDownloadInfo.getSaveDir());
                    onError(9);
                    return;
                }
            }
        } else {
            result = dirFile.mkdirs();
            if (!result) {
                LogManager.e(TAG, "can NOT create save directory " + mDownloadInfo.getSaveDir());
                onError(9);
                return;
            }
        }

        long availableSize = mDownloadManager.getAvailableSize(mDownloadInfo.getSaveDir() + "/"
                + mDownloadInfo.getSaveFileName()
                + "/");

        // Free space must cover the total size plus 20971520 bytes (20 MiB). For example, a total
        // of 500,000,000 bytes needs at least 520,971,520 available, or the task fails with
        // onError(13).
        if (availableSize < mDownloadInfo.getTotalFileSize() + 20971520L) {
            onError(13);
        } else {

            // Returns false only when the task was canceled during the optional app download step,
            // in which case the task simply stops here.
            result = onDownloadStart();

            if (result) {
                List<M3U8Segment> segmentList = getDownloadSegments(mDownloadInfo.getDownloadUrl());
                // An unreachable or malformed playlist marks the task failed, reports code 5 to
                // the manager and frees the current task slot.
                if (segmentList == null || segmentList.size() == 0) {
                    LogManager.e(TAG, "SohuDownloadErrorCodes.ADD_ERROR_REQUEST_VIDEO_ERROR " + mDownloadInfo);
                    mDownloadInfo.setDownloadState(DownloadInfo.STATE_FOR_FAILED);
                    mDownloadTable.updtateDownloadInfo(mDownloadInfo);
                    mDownloadManager.notifyErrorCode(mDownloadInfo, 5);
                    mDownloadManager.removeCurrentTask(getTaskId());
                    return;
                }




                // Progress is a fraction from 0 to 1, built from cumulative segment durations
                // rather than bytes.
                float currentProgress = 0;

                float currentTime = 0;

                float max_duration = calculateDuration(segmentList);

                for (int i = 0; i < segmentList.size(); i++) {
                    M3U8Segment segment = segmentList.get(i);
                    currentTime += segment.getDuration();

                    // Set before the segment is fetched. For durations 10, 10 and 20 (total 40),
                    // progress reads 0.25, 0.5 and then 1.0; the multiply by 100 and divide by 100
                    // cancel out.
                    currentProgress = 100 * currentTime / max_duration;
                    currentProgress /= 100;

                    mDownloadInfo.setDownloadProgress(currentProgress);


                    // A segment is skipped when the next segment's file already exists, taken as
                    // proof that this one finished. The last segment has no next and is always
                    // fetched again; downloadSegment deletes any partial file first.
                    if (i + 1 < segmentList.size()) {
                        M3U8Segment nextSegment = segmentList.get(i + 1);
                        File nextSegmentSaveFile = new File(nextSegment.getSaveDir(), nextSegment.getFileName());
                        if (nextSegmentSaveFile.exists()) {
                            LogManager.d(TAG, "current segment" + segment.getVid() + " serial " + segment.getSerial() + " has been downloaded ,continue to next");
                            continue;
                        }
                    }

                    // RETRY_TIMES comes from the base class and limits retries and redirect hops
                    // for this segment.
                    result = downloadSegment(segment, RETRY_TIMES);

                    // When the task was removed, the folder and record were already deleted inside
                    // downloadSegment; only the ad entry for this vid is cleared here.
                    if (isCanceled()) {
                        LogManager.d(TAG, "task was canceled while downloading segment " + segment);
                        if (removed) {
                            //removed task
                            mDownloadManager.removeAd(mDownloadInfo.getVid());
                        }
                        return;
                    }

                    // Errors were already reported inside downloadSegment, so this only frees the
                    // current task slot and leaves the record state unchanged.
                    if (!result) {
                        LogManager.d(TAG, "there is problem when downloading segment ,maybe canceled. " + segment);
                        mDownloadManager.removeCurrentTask(getTaskId());
                        return;
                    }
                }

                LogManager.d(TAG, mDownloadInfo.getVid() + "Download completed");

                // Success: state and progress are saved before listeners are notified, so they
                // read the final record.
                mDownloadInfo.setDownloadState(DownloadInfo.STATE_FOR_SUCCESSED);
                mDownloadInfo.setDownloadProgress(1);
                mDownloadTable.updtateDownloadInfo(mDownloadInfo);
                mDownloadManager.notifyCompleted(mDownloadInfo);
                mDownloadManager.removeCurrentTask(getTaskId());

            }
        }


    }

    /**
     * 计算当前下载任务已经下载的大小
     */
    private long calculateDirSize() {
        // Adds up the lengths of the files on disk in the task folder, leaving out the .m3u8 and
        // .link playlists. The playlist copy named after the display name is therefore counted.
        // Returns 0 when there is no task info.
        if (mDownloadInfo == null) {
            return 0;
        }
        //m3u8文件夹
        File saveDir = new File(mDownloadInfo.getSaveDir() + "/" + mDownloadInfo.getSaveFileName() + "/");
        //筛选除了m3u8和link以外的,即下载的ts和sohutv文件.
        File[] downloadedFiles = saveDir.listFiles(new FileFilter() {
            // Matches by exact file name, so only those two playlist files are excluded.
            public boolean accept(File pathname) {
                return !(mDownloadInfo.getSaveFileName() + ".m3u8").equals(pathname.getName()) &&
                        !(mDownloadInfo.getSaveFileName() + ".link").equals(pathname.getName());
            }
        });
        long downloadedSize = 0;
        for (File file : downloadedFiles) {
            downloadedSize += file.length();
        }
        return downloadedSize;

    }

    /**
     * 下载
     */
    private boolean downloadSegment(M3U8Segment segment, int retryTimes) {

        // Fetches one segment into its own file, starting over from byte zero. It follows 301,
        // 302, 303 and 307 redirects and retries on failure. Each redirect hop or retry is a
        // recursive call with one fewer retry left. Returns true only when the whole body was
        // written and the task was not canceled.
        boolean result = false;
        LogManager.d(TAG, "ready to download segment,vid:" + segment.getVid() + " serial:" + segment.getSerial());

        // The segment's file path is saveDir plus the name built in getDownloadSegments, such as
        // "9001_1_3" for serial 3.
        File saveFile = new File(segment.getSaveDir(), segment.getFileName());

        File directory = saveFile.getParentFile();
        if (directory == null || !directory.exists()) {
            directory.mkdirs();
        } else {
            // A leftover file from an interrupted attempt is deleted, and the downloaded size is
            // recalculated from disk. Without this, bytes appended again would be counted twice in
            // getDownloadedSize.
            if (saveFile.exists()) {
                //如果重复下载同一个文件,删除旧文件,重新下载
                saveFile.delete();
                //重新计算大小
                long downloadedSize = calculateDirSize();
                mDownloadInfo.setDownloadedSize(downloadedSize);

            }
        }


        HttpResponse response;

        InputStream in = null;
        OutputStream out = null;

        HttpGet httpGet;
        // A new client is made for each attempt. A null client reports a network error and returns
        // false straight away, before the retry block at the end.
        AdvancedHttpClient client = AdvancedHttpClient.createDefaultClient(mContext);
        if (null == client) {
            LogManager.e(TAG, "null == client");
            notifyNetworkError("AdvancedHttpClient.createDefaultClient() got nothing");
            return false;
        }

        // The URL is trimmed because it comes straight from a playlist line. The identity encoding
        // asks for an uncompressed body, since the bytes are written to disk as they arrive.
        httpGet = new HttpGet(segment.getUrl().trim());
        httpGet.addHeader("Connection", "Keep-Alive");
        httpGet.addHeader("Accept-Encoding","identity");

        try {

            response = client.execute(httpGet);

            StatusLine statusLine = response.getStatusLine();
            // A response with no status line becomes -1 and takes the unknown-code branch.
            int statusCode = statusLine == null ? -1 : statusLine.getStatusCode();

            LogManager.d(TAG, "segment code : " + statusCode + ", vid:" + segment.getVid() + " serial:" + segment.getSerial());

            if (statusCode != HttpStatus.SC_OK) {

                //http如果发生302跳转
                if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY
                        || statusCode == HttpStatus.SC_MOVED_PERMANENTLY
                        || statusCode == HttpStatus.SC_SEE_OTHER
                        || statusCode == HttpStatus.SC_TEMPORARY_REDIRECT) {

                    // The header is looked up as "location"; Apache HttpClient matches header
                    // names without regard to case.
                    Header locationHeader = response.getFirstHeader("location");
                    if (locationHeader != null) {

                        String newUrl = locationHeader.getValue();
                        LogManager.d(TAG, "download url has been redirected new url is: " + newUrl);
                        // Each hop uses one retry. With retryTimes 0 the redirect is reported as
                        // an error rather than followed.
                        if (retryTimes < 1) {
                            notifyNetworkError("download url has been redirected too many times");
                        } else {
                            // The segment keeps the new URL, so any later retry goes straight to
                            // the redirected address.
                            segment.setUrl(newUrl);

                            //通过自身再去请求一次
                            result = downloadSegment(segment, retryTimes - 1);
                        }

                    } else {
                        LogManager.e(TAG, "download url has been redirected, but new url is unknown");
                        notifyNetworkError("download url has been redirected , but no new url is specified");
                    }

                } else {
                    notifyNetworkError("returned code unknown ,code: " + statusCode);
                }

            } else {


                in = response.getEntity().getContent();

                // Append mode. The old file was deleted above, so each attempt still starts from
                // an empty file.
                out = new FileOutputStream(saveFile, true);

                int n;
                byte[] buffer = new byte[BUFFER_SIZE];
                boolean isBufferEnough;

                while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    if (isCanceled()) {
                        LogManager.d(TAG, "during the while, download task has been canceled, vid:" + segment.getVid() + " serial:" + segment.getSerial());
                        break;
                    }
                    out.write(buffer, 0, n);
                    // Downloaded size grows per chunk across all segments of the task; it is not
                    // tracked per segment.
                    mDownloadInfo.setDownloadedSize(mDownloadInfo.getDownloadedSize() + n);
                    // Space is checked again only when onProgress returns true, which limits how
                    // often getAvailableSize is called.
                    isBufferEnough = onProgress();
                    if (isBufferEnough) {
                        long availableSize = mDownloadManager.getAvailableSize(mDownloadInfo.getSaveDir() + "/"
                                + mDownloadInfo.getSaveFileName()
                                + "/");

                        //任务完成(失败)时buffer只要够用，就不做任何操作
                        //只有在任务中途发现缓存数据没有缓存空间剩余容量溢出缓存限制容量时才会报错，不再继续下载后面的
                        if (availableSize < mDownloadInfo.getTotalFileSize() - mDownloadInfo.getDownloadedSize() + 20971520L) {
                            onError(13);
                            // Setting retries to 0 and the canceled flag stops the retry block
                            // below and the segment loop in download().
                            retryTimes = 0;
                            canceled = true;
                            break;
                        }
                    }
                }

                // A removed task deletes its whole folder and record here, so callers must not
                // touch those files after a false return.
                if (isCanceled()) {
                    if (removed) {
                        //删除
                        FileUtil.deleteFile(directory);
                        mDownloadTable.removeDownloadTask(getTaskId());
                        mDownloadManager.notifyRemoved(mDownloadInfo);
                    }
                    result = false;
                } else {
                    result = true;
                }

            }

        } catch (SocketException se) {

            LogManager.e(TAG, "SocketException " + se.getMessage());
            // While retries remain, the error is only logged and result stays false, so the retry
            // block below makes the next attempt. Only the last attempt reports the error.
            if (retryTimes < 1) {
                //error
                notifyNetworkError("SocketException");
                result = false;
            }

        } catch (IOException iOException) {

            LogManager.e(TAG, "iOException" + iOException.getMessage());
            if (retryTimes < 1) {
                notifyIOError();
                result = false;
            }

        } finally {

            if (client != null) {
                // Only expired pooled connections are released; the client is not shut down.
                client.getConnectionManager().closeExpiredConnections();
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LogManager.e(TAG, e.getMessage());
            }

            // The stream is copied to a final local so the background task can close it; a null
            // stream is skipped.
            final InputStream in_final = in;

            // 在后台线程关闭输入流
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

        }


        // Retries after any failure that was not a cancel. Starting with retryTimes 2, attempts
        // run with 2, 1 and 0 left, so three tries in all.
        if (!result && retryTimes > 0 && !isCanceled()) {
            LogManager.e(TAG, "ready to retry download segment vid: " + segment.getVid() + " serial: " + segment.getSerial() + "   " + (retryTimes - 1) + " times left");
            result = downloadSegment(segment, retryTimes - 1);
        }

        return result;
    }

    /**
     * Downloads the playlist, turns each duration line plus the following URI line into an
     * M3U8Segment, and mirrors the playlist into three files in the task folder. Returns null on
     * connection failure, on a URI with no duration line before it, or on any exception.
     */
    private List<M3U8Segment> getDownloadSegments(String url) {

        List<M3U8Segment> segments;

        InputStream in = null;

        // Up to three attempts, one right after another with no delay; the first non-null stream
        // ends the loop.
        int retryTime = 3;
        for (int i = 0; i < retryTime; i++) {
            in = HttpEngine.getInstance(mContext).executeForInputStream(getM3U8Url(url));
            if (in != null) {
                break;
            }
        }

        if (in == null) {
            LogManager.e(TAG, "get inputstream failed , url: " + getM3U8Url(url));
            return null;
        }

        // Lines are decoded with the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String line;


        M3U8Segment segment = null;
        segments = new ArrayList<M3U8Segment>();

        // The .m3u8 copy and the display-name copy get local segment paths in place of URIs. The
        // .link copy keeps the original lines.
        Writer rawWriter = null;
        Writer originWriter = null;
        Writer hdWriter = null;
        try {
            rawWriter = new FileWriter(new File(mDownloadInfo.getSaveDir() + "/" + mDownloadInfo.getSaveFileName() + "/", mDownloadInfo.getSaveFileName() + ".m3u8"));
            originWriter = new FileWriter(new File(mDownloadInfo.getSaveDir() + "/" + mDownloadInfo.getSaveFileName() + "/", mDownloadInfo.getSaveFileName() + ".link"));
            hdWriter= new FileWriter(new File(mDownloadInfo.getSaveDir() + "/" + mDownloadInfo.getSaveFileName() + "/",mDownloadInfo.getSohuTVName()));




            int serial = 0;
            boolean runStatus = true;
            while ((line = br.readLine()) != null) {

                // Empty lines are dropped and written to none of the copies.
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                line = line.trim();
                String txt = line;

                // Serials start at 1, so the files are named saveFileName_1, saveFileName_2 and so
                // on.
                if (line.startsWith(M3U8_INF_HEAD)) {
                    serial++;

                    segment = new M3U8Segment();
                    segments.add(segment);

                    segment.setVid(mDownloadInfo.getVid());
                    segment.setSaveDir(mDownloadInfo.getSaveDir() + "/" + mDownloadInfo.getSaveFileName() + "/");
                    segment.setFileName(mDownloadInfo.getSaveFileName() + "_" + serial);
                    segment.setSerial(serial);
                    // "#EXTINF:10.5,title" gives "10.5", and "#EXTINF:8" with no comma gives "8".
                    // A value that is not a number throws, and the catch below turns that into a
                    // null result.
                    String _duration = line.substring(M3U8_INF_HEAD.length());
                    int commaIndex = _duration.indexOf(',');
                    if (commaIndex >= 0) {
                        _duration = _duration.substring(0, commaIndex);
                    }
                    segment.setDuration(Float.parseFloat(_duration));

                    LogManager.d(TAG, "hit a segment , serial: " + serial + ", duration: " + _duration);

                } else if (!line.startsWith("#")) {

                    // A URI with no pending segment fails the whole parse, rather than producing a
                    // segment with no URL.
                    if (segment == null) {
                        LogManager.e(TAG, "hit a segment url,but the segment is null");
                        runStatus = false;
                        break;
                    }

                    LogManager.d(TAG, "segment url: " + line + " filePath: " + segment.getSaveDir() + segment.getFileName());

                    segment.setUrl(new URL(new URL(getM3U8Url(url)), line).toString());
                    txt = segment.getSaveDir() + segment.getFileName();
                    // Clearing the pending segment means a second URI without its own duration
                    // line is rejected.
                    segment = null;

                }

                // Tag lines are written the same way to all three copies; only URI lines differ
                // between them.
                originWriter.write(line);
                originWriter.write(System.getProperty("line.separator"));
                rawWriter.write(txt);
                rawWriter.write(System.getProperty("line.separator"));
                hdWriter.write(txt);
                hdWriter.write(System.getProperty("line.separator"));

            }

            if (runStatus == false) {
                return null;
            } else {
                return segments;
            }


        } catch (Exception e) {
            LogManager.e(TAG, "", e);
        } finally {
            try {
                br.close();
                if (rawWriter != null) {
                    rawWriter.close();
                }
                if (originWriter != null) {
                    originWriter.close();
                }
                if(hdWriter !=null){
                    hdWriter.close();
                }
            } catch (IOException e1) {
                LogManager.e(TAG, "", e1);
            }
        }


        return null;
    }

    /**
     * The manager adds its download arguments to the URL. The same decorated URL is used for
     * fetching the playlist and for resolving relative segment URIs.
     */
    private String getM3U8Url(String url) {
        return mDownloadManager.addDownloadArgs(url);
    }

    /**
     * When the in-app flag or the switch is on, this first runs the companion app step, and
     * returns false only when the task was canceled during it. For new tasks it then tells the ad
     * loader, and an SdkException is logged without failing the task.
     */
    private boolean onDownloadStart() {
        boolean result = true;
        if (Constants.PLAY_DOWNLOAD_INAPP || Switch.getInstance(mContext).getPlayDownloadInApp()) {
            downloadSohuTvApp();

            if (canceled) {
                LogManager.d(TAG, "download apk canceled with task,removed: " + removed);
                if (removed) {
                    mDownloadTable.removeDownloadTask(getTaskId());
                    mDownloadManager.notifyRemoved(mDownloadInfo);
                }
                return false;
            }
        }
        if(isNew) {
            //广告
            ILoader adLoader = mDownloadManager.getAdLoader();
            if (adLoader == null) {
                LogManager.e(TAG, "M3U8Task onDownloadStart can not get a ILoader");
            } else {
                try {
                    adLoader.onDownloadTaskStarted(getAdParam());
                    LogManager.d(TAG, "download ads start successfully");
                } catch (SdkException se) {
                    LogManager.d(TAG, "download ads error :" + se.getMessage());
                }
            }
        }
        return result;
    }

    private void downloadSohuTvApp() {
        LogManager.d(TAG, "call downloadSohuTvApp()");
        // Nothing is done when the app is already installed.
        if (SohuAppUtil.isValsaRoExist()) {
            LogManager.d(TAG, "sohuTv app is installed");
        } else {
            String[] urlAndversion = SohuAppUtil.getDownloadAPKUrl(AppContext.getContext());

            // With no APK URL, the video task is marked failed with code 7. onDownloadStart still
            // returns true in that case unless canceled is set.
            if (urlAndversion == null) {
                LogManager.e(TAG, "urlAndversion is null");

                mDownloadInfo.setDownloadState(DownloadInfo.STATE_FOR_FAILED);
                mDownloadTable.updtateDownloadInfo(mDownloadInfo);
                mDownloadManager.notifyErrorCode(mDownloadInfo, 7);
                mDownloadManager.removeCurrentTask(mDownloadInfo.getTaskId());

            } else {

                String update_url = urlAndversion[0];
                String versionName = urlAndversion[1];
                // The second array element is used both as the version name and, parsed, as the
                // numeric version code for the comparison below.
                int update_versionCode = Integer.valueOf(urlAndversion[1]);

                //检查下载下来的apk是否存在
                if (SohuAppUtil.checkApkFileExit(SohuAppUtil.getAPKFilePath(), "sohu_video.apk")) {
                    PackageManager pm = AppContext.getContext().getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(SohuAppUtil.getAPKFilePath() + File.separator + "sohu_video.apk", 0);

                    if (info != null) {
                        LogManager.d(TAG, "sohuTv apk exists,vserionCode:" + info.versionCode + " ,update_versionCode: " + update_versionCode);

                        if (info.versionCode >= update_versionCode) {
                            boolean check = Switch.getInstance(mContext).getInstallAPKExist();
                            // With the switch off, the method returns before the APK download
                            // below is requested.
                            if (!check) {
                                LogManager.d(TAG, "getInstallAPKExist switch if off");
                                return;
                            } else {

                                //下载完成,提醒安装
                                long now = System.currentTimeMillis();
                                long lastTimestamp = PreferencesUtil.getInstance(mContext).getLastCheckTimestampInstallApk();
                                LogManager.d(TAG, "getInstallAPKExist swtich is on, now: " + now + " ,lastTimestamp " + lastTimestamp);
                                // The prompt appears at most once per day. The stored mark comes
                                // from DateUtil.getCurrentDay(), not from now.
                                if (now - lastTimestamp > DateUtil.TIME_ONEDAY) {

                                    // The receiver is registered before the installer opens, so
                                    // the package-added event is logged with action 19028.
                                    new PackageAddedReceiver(mContext, new PackageAddedReceiver.OnReceiverListener() {

                                        @Override
                                        public void onReceive() {
                                            StatisticHelper.sendUserActionLog(19028,"","","");
                                        }
                                    }).register();

                                    SohuAppUtil.openFile(new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk"));

                                    PreferencesUtil.getInstance(mContext).setLastCheckTimestampInstallApk(DateUtil.getCurrentDay());

                                }
                            }

                        } else {
                            new File(SohuAppUtil.getAPKFilePath(), "sohu_video.apk").delete();
                        }

                    }

                }

                // The download is requested with the update URL and version name. Each callback
                // forwards to the manager's listener only while a listener is set and the app is
                // still not installed.
                SohuApkDownloadUtil.getInstance().downloadApk(new SohuApkDownloadUtil.ApkDownloadListener() {
                    @Override
                    public boolean onProgressed(int currentSize, int totalSize) {
                        if (mDownloadManager.getApkDownloadListener() != null && !SohuAppUtil.isValsaRoExist()) {
                            mDownloadManager.getApkDownloadListener().onApkProgressed(currentSize, totalSize);
                        }
                        // Returns false once the task is canceled, which tells the APK download to
                        // stop.
                        return !canceled;
                    }

                    @Override
                    public boolean onDownloadStart(boolean isDownloadCache) {
                        LogManager.d(TAG, "onDownloadStart, isDownloading: " + isDownloadCache);
                        if (mDownloadManager.getApkDownloadListener() != null && !SohuAppUtil.isValsaRoExist()) {
                            mDownloadManager.getApkDownloadListener().onApkDownloadStart();
                        }
                        //正在下载
                        return true;
                    }

                    @Override
                    public void onDownloadFailed(String failInfo) {
                        LogManager.d(TAG, "onDownloadFailed " + failInfo);
                        if (mDownloadManager.getApkDownloadListener() != null && !SohuAppUtil.isValsaRoExist()) {
                            mDownloadManager.getApkDownloadListener().onApkDownloadFailed(failInfo);
                        }
                        // A failure after the task was canceled leaves the video record alone.
                        // Otherwise the task is marked failed with code 7, the same code used when
                        // no URL is found.
                        if (!canceled) {
                            mDownloadInfo.setDownloadState(DownloadInfo.STATE_FOR_FAILED);
                            mDownloadTable.updtateDownloadInfo(mDownloadInfo);
                            mDownloadManager.notifyErrorCode(mDownloadInfo, 7);
                            mDownloadManager.removeCurrentTask(mDownloadInfo.getTaskId());
                        }
                    }

                    @Override
                    public void onDownloadCompleted(String path) {
                        LogManager.d(TAG, "onDownloadCompleted");
                        StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_APK_DOWNLOAD_COMPLETED, "", "", "");
                        if (mDownloadManager.getApkDownloadListener() != null && !SohuAppUtil.isValsaRoExist()) {
                            StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_APK_DOWNLOAD_COMPLETED_LISTENER, "", "", "");
                        }
                    }
                }, update_url, versionName, false);
            }
        }
    }

    /**
     * Ad parameters for the download-start event: the fixed type and source constants plus the
     * vid, album id, category, duration, area and tv id from the current record.
     */
    private HashMap<String, String> getAdParam() {
        return new AdParamBuilder(AdParamBuilder.OAD_TYPE, AdParamBuilder.ORIGINAL_SOHU, AdParamBuilder.AD_LOCAL_TV)
                .setVid(mDownloadInfo.getVid()).setAid(mDownloadInfo.getSid())
                .setCatecode(mDownloadInfo.getCateCode()).setDuration(mDownloadInfo.getDuration()).setArea(mDownloadInfo.getArea())
                .setTv_id(mDownloadInfo.getTvid()).create();
    }

    /**
     * Total playlist duration, the denominator for progress in download(). It is 0 for an empty
     * list.
     */
    private float calculateDuration(List<M3U8Segment> segments) {
        float max_duration = 0;

        for (M3U8Segment segment : segments) {
            max_duration += segment.getDuration();
        }
        return max_duration;
    }

}
