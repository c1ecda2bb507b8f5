/*
 * Plays a finished download identified by its task id. runnableGetCurrent rejects invalid ids,
 * reads the stored download record and derives the local path, title, vid and download type from
 * it; createPlayInfo then wraps that path. The uri is resolved once and cached, so a repeat call
 * skips the database lookup. Like live items, it has no neighbours, album list or sibling videos.
 */
package com.valsaro.player.playermanager.datasource;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.api.DownloadInfo;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.player.adplayer.AdParamBuilder;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.db.DownloadTable;
import com.valsaro.player.playermanager.DataProvider;
import com.valsaro.player.util.LogManager;

import java.util.HashMap;

public class LocalDownloadPlayItem extends PlayItem {

    /**
     * Row id of the download record; values of zero or below are rejected before any lookup.
     */
    public final long taskInfoId;
    private String uri;
    private long vid;
    private int downloadType;

    /**
     * Handed to the builder, while the database lookup uses the application context.
     */
    private Context context;
    
    public LocalDownloadPlayItem(String id, long taskInfoId, Context context) {
        this.id = id;
        this.context = context;
        this.taskInfoId = taskInfoId;
        this.type = SohuPlayerItemBuilder.TYPE_LOCAL_VIDEO_DOWNLOAD;
    }
    
    @Override
    public SohuPlayerItemBuilder toBuilder() {
        SohuPlayerItemBuilder builder = new SohuPlayerItemBuilder(this.id, this.taskInfoId, this.context)
                .setTitle(this.title)
                .setPoster(this.poster)
                .setStartPosition(this.startPosition)
                .setReserved(this.reserved)
                .setIsVR(this.isVR)
                .setIsSNS(this.isSNS)
                .setIsHuYou(this.isHuYou)
                .setUnplayAudio(this.unplayAudio);
        return builder;
    }

    @Override
    public void runnableGetCurrent(BizzListener listener) throws Exception {

        // Failure is reported and the method returns before onPlayflowStart, so listeners see no
        // flow start for an invalid id.
        if (taskInfoId <= 0) {
            if (listener != null) {
                listener.onFailed(DataProvider.LoadingStateListener.BizzType.PLAYINFO, DataProvider.LoadingStateListener.ERROR_PLAYINFO_EMPTY,
                        "taskInfoId is invalid");
            }
            return;
        }

        if (listener != null) {
            listener.onPlayflowStart(this, 1);
        }

        // A uri already resolved by an earlier call is kept, and the database is not read again.
        if (TextUtils.isEmpty(uri)) {
            DownloadInfo downloadInfo = DownloadTable.getInstatnce(AppContext.getContext())
                    .getDownloadInfoById(this.taskInfoId);
            // A missing record ends the flow with the same empty-play-info error as an invalid id.
            if (downloadInfo == null) {
                if (listener != null) {
                    listener.onFailed(DataProvider.LoadingStateListener.BizzType.PLAYINFO, DataProvider.LoadingStateListener.ERROR_PLAYINFO_EMPTY,
                            "not support sohuplayer not allow dwonload video");
                }
                return;
            }

            // A positive vid gives the path saveDir/saveFileName/sohuTVName. For example
            // "/sdcard/v", "123" and "a" give "/sdcard/v/123/a"; an mp4 download (type 0) is the
            // file saveDir/saveFileName. The stored download type and vid are also kept.
            if (downloadInfo.getVid() > 0) {
                downloadType = downloadInfo.getDownloadVideoType();
                uri = downloadInfo.getSaveDir() + "/" + downloadInfo.getSaveFileName()
                        + (downloadType == DownloadInfo.DOWNLOAD_TYPE_MP4 ? "" : "/" + downloadInfo.getSohuTVName());
                LogManager.d("PlayItem", "local m3u8 URL = " + uri);
                title = downloadInfo.getTitle();
                vid = downloadInfo.getVid();
            } else {
                // A record without a positive vid is treated as a single mp4 file, and vid stays
                // 0.
                downloadType = DownloadInfo.DOWNLOAD_TYPE_MP4;
                uri = downloadInfo.getSaveDir() + "/" + downloadInfo.getSaveFileName();
                LogManager.d("PlayItem", "local mp4 URL = " + uri);
                title = downloadInfo.getTitle();
            }
        }

    }

    @Override
    public boolean runnableGetNearBy(boolean nextOrPrev, BizzListener listener) throws Exception {
        // local download play items do not have near by items.
        return true;
    }

    @Override
    public PlayList<PlayItem> runnableGetAlbumList(int pageNo, int pageSize, BizzListener listener) throws Exception {
        // local download play items do not have album list.
        return null;
    }

    @Override
    public PlayItem runnableGetVideoAt(int index, int requestType, BizzListener listener) throws Exception {
        // local download play items do not have other video.
        return null;
    }
    
    @Override
    public PlayInfo createPlayInfo() {
        // If runnableGetCurrent has not set uri, PlayInfo.valueOf gets an empty value and this
        // returns null.
        PlayInfo playInfo = PlayInfo.valueOf(uri, title);
        if (playInfo != null) {
            playInfo.mStartPlayTime = startPosition;
            // The long vid is narrowed to int, so a value above Integer.MAX_VALUE would wrap
            // around.
            playInfo.putVid((int)vid);
        }
        return playInfo;
    }
    
    public Context getContext() {
        return context;
    }

    public int getDownloadType() {
        return downloadType;
    }
    
    @Override
    public String getUri() {
        return this.uri;
    }
    
    @Override
    public long getVid() {
        return this.vid;
    }
    
    @Override
    public HashMap<String, String> getAdParamByDefaultPolicy(int policy) {
        // Uses the vid read from the download record, which is 0 for records without a positive
        // vid.
        return new AdParamBuilder(policy, AdParamBuilder.ORIGINAL_SOHU, AdParamBuilder.AD_LOCAL_TV)
                .setVid(getVid())
                .setAid(getAid())
                .setCatecode(getCatecode())
                .setDuration(getDuration())
                .create();
    }

}
