/*
 * Describes one live channel as a playable item, either as a direct stream uri or as a channel id
 * whose stream address is looked up on demand. runnableGetCurrent reports the start of the play
 * flow and, when no uri was given, fetches the live detail once and takes its live url.
 * createPlayInfo then builds play info from the uri or, failing that, from the cached detail. Live
 * items have no neighbours, album list or sibling videos, so those lookups return fixed values.
 */
package com.valsaro.player.playermanager.datasource;

import android.text.TextUtils;

import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.player.adplayer.AdParamBuilder;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.net.entity.LiveDetail;
import com.valsaro.player.net.protocol.LiveDetailProtocol;

import java.util.HashMap;

public class LivePlayItem extends PlayItem {

    /**
     * Stream address; may be empty at construction and then filled in by fetchLiveDetail.
     */
    private String uri;
    private long lid;
    private int tvId;
    private String title;
    /**
     * Cached reply; once it is non-null no further request is made.
     */
    private LiveDetail liveDetail = null;

    public LivePlayItem(String vid, int tvId, String uri) {
        this.id = vid;
        this.tvId = tvId;
        this.uri = uri;
        // A nonzero tvId makes this a channel-backed live item, and tvId 0 marks a plain url item.
        this.type = tvId != 0 ? SohuPlayerItemBuilder.TYPE_LIVE_VIDEO_SOHU : SohuPlayerItemBuilder.TYPE_LIVE_VIDEO_URL;
    }

    public LivePlayItem setLid(long lid) {
        this.lid = lid;
        return this;
    }

    @Override
    public LivePlayItem setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public SohuPlayerItemBuilder toBuilder() {
        // Passes the current uri, so a url fetched by runnableGetCurrent is included only if that
        // ran before this call.
        SohuPlayerItemBuilder builder = new SohuPlayerItemBuilder(this.id, this.tvId, this.uri)
                .setTitle(this.title)
                .setPoster(this.poster)
                .setlId(this.lid)
                .setStartPosition(this.startPosition)
                .setSummary(this.summary)
                .setReserved(this.reserved)
                .setIsVR(this.isVR)
                .setIsSNS(this.isSNS)
                .setIsHuYou(this.isHuYou)
                .setUnplayAudio(this.unplayAudio);
        return builder;
    }

    @Override
    public void runnableGetCurrent(BizzListener listener) throws Exception {
        if (listener != null) {
            listener.onPlayflowStart(this, 0);
        }

        // Only a missing uri triggers the blocking request; a uri given to the constructor is used
        // as is.
        if (TextUtils.isEmpty(uri)) {
            fetchLiveDetail();
        }
    }

    /**
     * Synchronized so concurrent callers make a single request; a null reply leaves liveDetail
     * null, so a later call tries again.
     */
    private synchronized void fetchLiveDetail() {
        if (this.liveDetail == null) {
            LiveDetailProtocol liveDetailProtocol = new LiveDetailProtocol(AppContext.getContext(), this.tvId);
            this.liveDetail = liveDetailProtocol.request();
            // The uri stays empty when the reply has no live section or an empty live url.
            if (this.liveDetail != null && this.liveDetail.getVideoLive() != null) {
                this.uri = liveDetail.getVideoLive().getLiveUrl();
            }
        }
    }

    @Override
    public boolean runnableGetNearBy(boolean nextOrPrev, BizzListener listener) throws Exception {
        // live play item does not have near by.
        return true;
    }

    @Override
    public PlayList<PlayItem> runnableGetAlbumList(int pageNo, int pageSize, BizzListener listener) throws Exception {
        // live play item does not have album list.
        return null;
    }

    @Override
    public PlayItem runnableGetVideoAt(int index, int requestType, BizzListener listener) throws Exception {
        // live play item does not have other video.
        return null;
    }

    @Override
    public PlayInfo createPlayInfo() {
        PlayInfo playInfo = null;

        // The uri is still empty here when the reply had no usable live url. If it had a live
        // section with an empty live url, the detail yields play info holding only the lower url.
        if (TextUtils.isEmpty(uri)) {
            if (liveDetail != null) {
                playInfo = PlayInfo.valueOf(liveDetail);
                if (playInfo != null) {
                    playInfo.putVid(tvId);
                    playInfo.mTitle = this.title;
                }
            }
        } else {
            // Classification is left to PlayInfo.valueOf; for example an address starting with
            // https:/ becomes a single network source.
            playInfo = PlayInfo.valueOf(uri, title);
            if (playInfo != null) {
                playInfo.putVid(tvId);
            }
        }

        return playInfo;
    }

    @Override
    public String getTv_id() {
        return String.valueOf(tvId);
    }

    @Override
    public String getUri() {
        return this.uri;
    }

    @Override
    public HashMap<String, String> getAdParamByDefaultPolicy(int policy) {
        // tvId is passed as both vid and lid; the lid set through setLid is not used here.
        return new AdParamBuilder(policy, AdParamBuilder.ORIGINAL_SOHU, AdParamBuilder.AD_ONLIVE_TV)
                .setVid(tvId)
                .setLid(tvId)
                .setAid(getAid())
                .setCatecode(getCatecode())
                .setDuration(getDuration())
                .create();
    }

}
