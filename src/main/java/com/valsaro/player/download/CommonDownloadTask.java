/*
 * Downloads a video file to local storage, either from an address resolved by vid or from a URL
 * stored directly, and resumes from the stored downloaded size. download() first fills missing
 * metadata through requestVideoDetail() when the total size is zero. It then makes sure the save
 * directory exists and checks free space against the total plus a 20 MiB margin before calling
 * download(url, leftTimes). That method sends a ranged GET, writes the body to disk while updating
 * progress, and follows redirects. It calls itself again to retry, and each redirect or retry uses
 * up leftTimes. State is shared through inherited fields such as mDownloadInfo, canceled and
 * removed, and the cancel state is checked between buffer reads.
 */
package com.valsaro.player.download;

import android.text.TextUtils;

import com.valsaro.api.DownloadInfo;
import com.valsaro.player.net.AdvancedHttpClient;
import com.valsaro.player.net.HttpEngine;
import com.valsaro.player.net.entity.VideoInfo;
import com.valsaro.player.net.protocol.VideoInfoProtocol;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

/***
 * 下载已知url的下载任务
 */
public class CommonDownloadTask extends AbstractDownloadTask {

    private static final String TAG = "CommonDownloadTask";

    /**
     * isNew is kept by the superclass and later decides whether download() deletes an existing
     * file with the same name.
     */
    protected CommonDownloadTask(DownloadInfo info, DownloadManager downloadManager, boolean isNew) {
        super(info, downloadManager, isNew);
    }

    /**
     * Returns true once metadata and a download URL or file length have been obtained and written
     * to the table. On failure it has already called onError with 5 or 6, and download() stops. A
     * non-zero vid selects the protocol lookup; a vid of 0 means the stored URL is probed for its
     * length instead.
     */
    @Override
    protected boolean requestVideoDetail() {
        boolean flag = true;
        // 根据vid进行下载
        if (mDownloadInfo.getVid() != 0L) {
            LogManager.d(TAG, "requestVideoDetail by vid : " + mDownloadInfo.getVid());
            // 根据vid, 获取详细信息和下载地址信息
            VideoInfoProtocol api = new VideoInfoProtocol(mContext, mDownloadInfo.getVid(),
                    mDownloadInfo.getSite(), mDownloadInfo.getSid());
            VideoInfo info = api.request();
            // check validation
            if (info == null) {
                // A null reply is reported as code 5, the same code a failed length probe gives in
                // the URL branch.
                LogManager.e(TAG, "SohuDownloadErrorCodes.ADD_ERROR_REQUEST_VIDEO_ERROR "
                        + mDownloadInfo);
                onError(5);
                flag = false;
            } else {
                // 为了在本地存储上有个可读的信息， 将主要的一些信息表示。
                String sohuTVName = info.getVideo_name() + "_" + info.getVideo_order() + "_"
                        + info.getTotal_duration() + "_" + info.getCid() + "_" + info.getAid() + "_"
                        + mDownloadInfo.getVid();

                // save mp4 info
                if (TextUtils.isEmpty(mDownloadInfo.getAlbum_name()))
                    mDownloadInfo.setAlbum_name(info.getAlbum_name());
                // Values already in the record, such as a cid or mJI given by the caller, win over
                // the server's; only zero or empty fields are filled.
                if (mDownloadInfo.getCid() == 0)
                    mDownloadInfo.setCid(info.getCid());
                if (mDownloadInfo.getmJI() == 0) {
                    mDownloadInfo.setmJI(info.getVideo_order());
                }
                if (mDownloadInfo.getSid() == 0L) {
                    mDownloadInfo.setSid(info.getAid());
                }
                if (TextUtils.isEmpty(mDownloadInfo.getTitle()))
                    mDownloadInfo.setTitle(info.getVideo_name());
                if (TextUtils.isEmpty(mDownloadInfo.getCateCode()))
                    mDownloadInfo.setCateCode(info.getCate_code());
                // Duration, save file name and icon are always replaced with server values, unlike
                // the fields above.
                mDownloadInfo.setTimeLength(info.getTotal_duration());

                // The save file name is the vid alone with no extension, e.g. vid 12345 is saved
                // as "12345" in the save directory.
                mDownloadInfo.setSaveFileName("" + mDownloadInfo.getVid());
                // The icon falls back from hor_high_pic to hor_big_pic to video_big_pic and takes
                // the first non-empty one; if all are empty, the last value is stored as is.
                String pic = info.getHor_high_pic();
                if (TextUtils.isEmpty(pic)) {
                    pic = info.getHor_big_pic();
                }
                if (TextUtils.isEmpty(pic)) {
                    pic = info.getVideo_big_pic();
                }
                mDownloadInfo.setVideoIconPath(pic);

                // 以下为形成SohuMedia所需要的字段。
                mDownloadInfo.setArea(info.getArea());
                if (!TextUtils.isEmpty(info.getArea_id())) {
                    // parseInt throws NumberFormatException for a non-numeric area id; nothing
                    // here catches it, so it propagates out of requestVideoDetail.
                    mDownloadInfo.setArea_id(Integer.parseInt(info.getArea_id()));
                }

                // A crid of 0 leaves the value already in the record untouched.
                if (info.getCrid() != 0) {
                    mDownloadInfo.setCrid(info.getCrid());
                }
                mDownloadInfo.setTvid(info.getTv_id());

                // save dir
                checkSaveDir();

                // sohuTVName joins video name, order, duration, cid, aid and vid with underscores,
                // then adds ".sohutv", giving a readable label for the stored record.
                mDownloadInfo.setSohuTVName(sohuTVName + ".sohutv");
                // get mobile total length
                mDownloadInfo.setTotalFileSize(info.getFile_size_mobile());

                // start download
                if (TextUtils.isEmpty(info.getDownload_url())) {
                    LogManager.e(TAG, "can not get download url by vid mDownloadInfo:"
                            + mDownloadInfo);
                    // A missing download URL is error 6; the metadata set above stays in
                    // mDownloadInfo but is not written to the table, because the update below is
                    // skipped.
                    onError(6);
                    flag = false;
                } else {
                    // 下载url需要添加下载参数
                    mDownloadInfo.setDownloadUrl(mDownloadManager.addDownloadArgs(info
                            .getDownload_url()));
                    // Definition 22 and the MP4 type are set the same way in both branches.
                    mDownloadInfo.setDefinition(22);
                    mDownloadInfo.setDownloadVideoType(DownloadInfo.DOWNLOAD_TYPE_MP4);

                    // Storing the record here saves the total size, which download() checks to
                    // decide whether this request is needed.
                    mDownloadTable.updtateDownloadInfo(mDownloadInfo);
                }
            }
        }
        // 根据url进行下载
        else {
            LogManager.d(TAG, "requestVideoDetail by url : " + mDownloadInfo.getDownloadUrl());
            // A probe result of 0 or less is treated as failure and reported as error 5.
            long length = HttpEngine.getInstance(mContext).getFileLength(
                    mDownloadInfo.getDownloadUrl());
            LogManager.d(TAG,
                    "downloadByUrl," + mDownloadInfo.getDownloadUrl() + ", and the length is "
                            + length);
            if (length > 0) {
                mDownloadInfo.setTotalFileSize(length);
                if (TextUtils.isEmpty(mDownloadInfo.getSaveDir())) {
                    mDownloadInfo.setSaveDir(getDefaultSaveDir());
                }
                if (TextUtils.isEmpty(mDownloadInfo.getSaveFileName())) {
                    // A missing file name becomes the current time in milliseconds followed by
                    // ".mp4".
                    mDownloadInfo.setSaveFileName(System.currentTimeMillis() + ".mp4");
                }
                mDownloadInfo.setDefinition(22);
                mDownloadInfo.setDownloadVideoType(DownloadInfo.DOWNLOAD_TYPE_MP4);
                mDownloadTable.updtateDownloadInfo(mDownloadInfo);
            } else {
                LogManager.e(TAG, "SohuDownloadErrorCodes.ADD_ERROR_REQUEST_VIDEO_ERROR");
                onError(5);
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Always overwrites the save directory with the default; being protected, a subclass may
     * override it.
     */
    protected void checkSaveDir() {
        mDownloadInfo.setSaveDir(getDefaultSaveDir());
    }

    /**
     * The steps must run in this order: the directory and space checks need the save directory and
     * total size that requestVideoDetail fills in. Details are requested only when the total size
     * is 0, so a task whose size is already known goes straight to the directory check.
     */
    @Override
    void download() {
        // step1,如果没有详细信息,则先获取详细信息————————————————————————————————————————|
        if (mDownloadInfo.getTotalFileSize() == 0) {
            boolean ok = requestVideoDetail();
            if (!ok) {
                LogManager.e(TAG, "requestVideoDetail failed");
                return;
            }
            // A cancel can arrive while the detail request is running. removed tells deletion
            // apart from a pause, and only deletion clears the table row and sends the removal
            // notice.
            if (canceled) {
                LogManager.e(TAG, "task has been canceled during requesting detail ,removed: "
                        + removed);
                if (removed) {
                    mDownloadTable.removeDownloadTask(getTaskId());
                    // 发送删除通知
                    mDownloadManager.notifyRemoved(mDownloadInfo);
                }
                return;
            }
        }
        // step2,获取详细信息之后，判断路径是否存在____________________________________________|
        File file = new File(mDownloadInfo.getSaveDir() + "/");
        if (!file.exists()) {
            boolean ok = file.mkdirs();
            if (!ok) {
                // 创建文件夹失败，作为错误，转到错误处理逻辑处理
                LogManager.e(TAG, "can NOT create save directory " + mDownloadInfo.getSaveDir()
                        + "/");
                // Failing to create the directory is reported as error 9, with no retry.
                onError(9);
                return;
            }
        } else {
            // 新任务则删除已存在的同名文件
            if (isNew) {
                // Without this delete, a new task would append to the old file on a 206 reply,
                // since writing resumes after whatever is on disk.
                File sameFileExists = new File(mDownloadInfo.getSaveDir() + "/"
                        + mDownloadInfo.getSaveFileName());
                if (sameFileExists.exists()) {
                    sameFileExists.delete();
                }
            }
        }

        // step3, 磁盘空间不足的判断————————————————————————————————————————————————————————————|
        long left_space = mDownloadManager.getAvailableSize(mDownloadInfo.getSaveDir() + "/");
        // At least the total size plus 20971520 bytes (20 MiB) must be free; e.g. a 100 MiB video
        // needs 120 MiB available, or error 13 is raised.
        if (left_space < (mDownloadInfo.getTotalFileSize() + 20971520L)) {
            onError(13);
            return;
        }
        // RETRY_TIMES limits retries and redirects together, because both use up leftTimes.
        download(mDownloadInfo.getDownloadUrl(), RETRY_TIMES);
    }

    /**
     * 下载实现方法
     */
    void download(String url, int leftTimes) {
        // If no client can be created, the task ends with a network error and no retry.
        AdvancedHttpClient client = AdvancedHttpClient
                .createDefaultClient(mContext);
        if (null == client) {
            LogManager.e(TAG, "null == client");
            notifyNetworkError("AdvancedHttpClient.createDefaultClient() got nothing");
            mDownloadManager.removeCurrentTask(getTaskId());
            return;
        }

        HttpGet httpRequest = new HttpGet(url.trim());
        httpRequest.addHeader("Connection", "Keep-Alive");
        // The range starts at the bytes already stored, e.g. 1048576 downloaded gives
        // "bytes=1048576-", which lets a paused task resume.
        httpRequest.addHeader("Range", "bytes=" + mDownloadInfo.getDownloadedSize() + "-");
        // 指定服务器以identity的编码方式发送内容(可理解为不经过gzip编码处理)
        httpRequest.addHeader("Accept-Encoding", "identity");

        HttpResponse httpResponse;
        InputStream in = null;
        HttpEntity httpEntity;
        OutputStream output = null;
        boolean success = false;
        try {
            httpResponse = client.execute(httpRequest);

            StatusLine statusLine = httpResponse.getStatusLine();
            // A missing status line gives -1, which falls into the branch for unexpected codes.
            int code = statusLine == null ? -1 : statusLine.getStatusCode();
            LogManager.d(TAG, "download code : " + code);
            if (code == HttpStatus.SC_OK || code == HttpStatus.SC_PARTIAL_CONTENT) {
                httpEntity = httpResponse.getEntity();
                in = httpEntity.getContent();

                File saveFile = new File(mDownloadInfo.getSaveDir() + "/"
                        + mDownloadInfo.getSaveFileName());
                LogManager.d(TAG, "getSaveDir() = " + mDownloadInfo.getSaveDir());
                LogManager.d(TAG, "getSaveFileName() = " + mDownloadInfo.getSaveFileName());
                LogManager.d(TAG, "saveFile = " + saveFile.getAbsolutePath());
                // Opened in append mode when the server honours the Range header (206): new bytes
                // go after what is already on disk. A 200 carries the whole body, so start over.
                if (code == HttpStatus.SC_OK) {
                    mDownloadInfo.setDownloadedSize(0);
                }
                output = new FileOutputStream(saveFile, code == HttpStatus.SC_PARTIAL_CONTENT);

                {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int offset;
                    while ((offset = in.read(buffer, 0, buffer.length)) != -1) {
                        // further judge, maybe has been canceled,cancel =true,remove=false
                        if (isCanceled()) {
                            LogManager
                                    .d(TAG, "during the while, download task has been canceled");
                            break;
                        }
                        output.write(buffer, 0, offset);
                        mDownloadInfo.setDownloadedSize(mDownloadInfo.getDownloadedSize() + offset);
                        // Progress is worked out in whole percent and then divided by 100, giving
                        // a fraction from 0 to 1: 512 of 2048 bytes gives 25, which becomes 0.25.
                        float progress = (mDownloadInfo.getDownloadedSize() * 100L / mDownloadInfo
                                .getTotalFileSize()) / 100.0F;
                        mDownloadInfo.setDownloadProgress(progress);
                        // Free space is checked again only when onProgress() returns true, with a
                        // margin of the remaining bytes plus 20 MiB. Setting canceled and
                        // leftTimes to 0 ends the loop without a retry, and the cancel branch
                        // below keeps the partial file unless the task was removed.
                        if (onProgress()) {
                            long availableSize = mDownloadManager.getAvailableSize(mDownloadInfo
                                    .getSaveDir());
                            if (availableSize < mDownloadInfo.getTotalFileSize()
                                    - mDownloadInfo.getDownloadedSize()
                                    + 20971520L) {
                                onError(13);
                                leftTimes = 0;
                                canceled = true;
                                break;
                            }
                        }

                    }

                    // 被取消掉的两种结果
                    if (isCanceled()) {
                        // Removal deletes the partial file and the table row. A pause leaves both,
                        // so a later run can resume with Range.
                        if (removed) { // remove true
                            saveFile.delete();
                            // 然后将数据表删除
                            mDownloadTable.removeDownloadTask(getTaskId());
                            // 发送删除通知
                            mDownloadManager.notifyRemoved(mDownloadInfo);

                        }
                        // 暂停的话，就不用移除了,因为只是暂停
                    } else { // success

                        LogManager.d(TAG, "Download completed");
                        mDownloadInfo.setDownloadState(DownloadInfo.STATE_FOR_SUCCESSED);
                        mDownloadTable.updtateDownloadInfo(mDownloadInfo);
                        mDownloadManager.notifyCompleted(mDownloadInfo);
                        mDownloadManager.removeCurrentTask(getTaskId());

                    }
                    // success is set for completion and for cancel alike, so neither triggers the
                    // retry at the end.
                    success = true;
                }

            } else if (code == HttpStatus.SC_MOVED_PERMANENTLY
                    || code == HttpStatus.SC_MOVED_TEMPORARILY || code == HttpStatus.SC_SEE_OTHER
                    || code == HttpStatus.SC_TEMPORARY_REDIRECT) {
                // 处理重定向
                Header header = httpResponse.getFirstHeader("location");
                // A redirect calls this method again with one fewer attempt; once leftTimes
                // reaches 0, the task is reported and dropped.
                if (null != header) {
                    String newUrl = header.getValue();
                    LogManager.d(TAG, "download url has been redirected new url is: " + newUrl);
                    if (leftTimes <= 0) {
                        notifyNetworkError("download url has been redirected too many times");
                        mDownloadManager.removeCurrentTask(getTaskId());
                        return;
                    }
                    // Returning here skips the retry at the end, because the nested call handles
                    // its own retries.
                    download(newUrl, --leftTimes);
                    return;
                } else {
                    LogManager.e(TAG, "download url has been redirected, but new url is unknown");
                    notifyNetworkError("download url has been redirected,but no new url is specyfied");
                    mDownloadManager.removeCurrentTask(getTaskId());
                    return;
                }
            } else {
                // Any other status, such as 404 or 416, ends the task without a retry.
                notifyNetworkError("returned code is known, code: " + code);
                mDownloadManager.removeCurrentTask(getTaskId());
                return;
            }

        } catch (Exception e) {
            // An exception leaves success false. If attempts remain, the retry after finally runs;
            // otherwise the error is reported and the task removed here.
            LogManager.e(TAG, e.getMessage());
            if (leftTimes <= 0) {
                notifyNetworkError("exception has occured");
                // 移除正在下载的队列
                mDownloadManager.removeCurrentTask(getTaskId());
            }
        } finally {

            if (null != client) {
                client.getConnectionManager().closeExpiredConnections();
            }
            if (output != null)
                try {
                    output.close();
                } catch (IOException e) {
                    LogManager.e(TAG, e.getMessage());
                }

            // The stream is copied into a final local so the Runnable can capture it; it is closed
            // on a background task after the output has been closed here.
            final InputStream inputToClose = in;
            TaskExecutor.getInstance().executeUnimportantTask(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (inputToClose != null)
                            inputToClose.close();
                    } catch (IOException e) {
                        LogManager.e(TAG, e.getMessage());
                    }
                }

            });

        }

        // Each failed attempt retries with one fewer left. Starting from 2, failures run at 2, 1
        // and 0, and the attempt at 0 that throws reports and removes the task, so there are three
        // attempts in all.
        if (!success && leftTimes > 0) {
            LogManager.e(TAG, "ready to retry download url: " + url + (leftTimes - 1) + " times left");
            download(url, --leftTimes);
        }
    }
}
