/*
 * Builds the statistics view of one playback from a PlayItem and a PlayInfo, then turns it into a
 * VideoPlayLogItem. The constructor runs init once, which stores both inputs and derives every
 * public field from them. Video and live-play type come from the item's type, definition and
 * stream type from the PlayInfo's current result, and watch type from the PlayInfo. Missing text
 * values are replaced by empty strings. toVideoPlayLogItem copies the derived fields into a fresh
 * log item, and genUniTag gives a key for the playback from the video id or the URI.
 */
package com.valsaro.player.playermanager.flows;

import android.text.TextUtils;

import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.player.config.Constants;
import com.valsaro.player.playermanager.datasource.MediaResource;
import com.valsaro.player.playermanager.datasource.PlayInfo;
import com.valsaro.player.playermanager.datasource.PlayItem;
import com.valsaro.player.playermanager.datasource.Result;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.StringUtil;

/**
 * video player parameters
 */
public class VideoPlayParam {

    private static final String TAG = "VideoPlayParam";

    /**
     * video id
     */
    public long vid;

    public String albumId;

    public String cateId;

    /* site id */
    public int site;

    /* video type */
    public String videoType;

    /* video url */
    public String uri;

    /* watching type */
    public int watchType;

    /* watching video time */
    public String duration;

    /* watching video quality */
    public int definition;

    public String extraInfo;

    public String company;

    public String channelEd;

    public String language;

    public String area;

    public String catecode;

    public int playerType;

    //视频是直播还是点播
    public int livePlayType;

    public int screenType;

    private PlayItem mPlayItem;

    private PlayInfo mPlayInfo;

    public String mPoid;

    public String memo;

    public String pluginVersion;

    public String vType;

    /**
     * playItem and playInfo must both be non-null: init reads from playItem directly, and the
     * definition, watch-type and stream-type helpers dereference mPlayInfo without a check.
     */
    public VideoPlayParam(final PlayItem playItem, PlayInfo playInfo, int playerMode) {
        init(playItem, playInfo, playerMode);
    }

    /**
     * initialize the parameters for watching video
     */
    private void init(final PlayItem playItem, PlayInfo playInfo, int playerMode) {
        // Both references are stored before any to* helper runs, because those helpers read
        // mPlayItem and mPlayInfo rather than the parameters.
        mPlayItem = playItem;
        mPlayInfo = playInfo;
        vid = mPlayItem.getVid();
        site = mPlayItem.getSite();
        videoType = toVideoType();
        duration = mPlayItem.getDuration();
        // TextUtils.isEmpty is true for null as well, so this and the similar checks below turn
        // null or empty into the empty string. cateId and area are taken as returned, without this
        // fallback.
        if (TextUtils.isEmpty(duration)) {
            duration = "";
        }
        extraInfo = "";
        cateId = mPlayItem.getCid();

        company = "";
        albumId = StringUtil.toString(mPlayItem.getAid());
        language = "";
        area = mPlayItem.getArea();
        catecode = mPlayItem.getCatecode();
        if (TextUtils.isEmpty(catecode)) {
            catecode = "";
        }
        // Always full screen here, which replaces the small-screen default set by the
        // VideoPlayLogItem constructor.
        screenType = StatisticConstants.ScreenType.FULL;

        definition = toDefinition();
        playerType = playerMode;
        livePlayType = toLivePlayType();
        channelEd = mPlayItem.getChanneled();
        if (TextUtils.isEmpty(channelEd)) {
            channelEd = "";
        }
        // An empty product id falls back to the global Constants.POID.
        mPoid = mPlayItem.getPoid();
        if (TextUtils.isEmpty(mPoid)) {
            mPoid = Constants.POID;
        }
        memo = mPlayItem.getMemo();
        if (TextUtils.isEmpty(memo)) {
            memo = "";
        }
        pluginVersion = mPlayItem.getPluginVersion();
        if (TextUtils.isEmpty(pluginVersion)) {
            pluginVersion = "";
        }

        watchType = toWatchType();

        vType = videoStreamType();

        uri = mPlayItem.getUri();
        LogManager.d(TAG, "uri:" + uri);
    }

    /**
     * 封装成点播日志对象
     */
    public VideoPlayLogItem toVideoPlayLogItem() {
        // A new log item is made on each call. The int fields go through the int overloads, so
        // definition, watch, live play, player and screen type arrive as decimal text.
        VideoPlayLogItem videoPlayLogItem = new VideoPlayLogItem();
        videoPlayLogItem.setVideoId(StringUtil.toString(vid));
        videoPlayLogItem.setSite(StringUtil.toString(site));
        videoPlayLogItem.setVideoType(videoType);
        videoPlayLogItem.setVideoUrl(uri);

        videoPlayLogItem.setLivePlayType(livePlayType);

        videoPlayLogItem.setVideoDuration(duration);
        videoPlayLogItem.setExtraInfo(extraInfo);
        videoPlayLogItem.setVideoDefinition(definition);

        videoPlayLogItem.setCategoryId(cateId);
        videoPlayLogItem.setProductionCompany(company);
        videoPlayLogItem.setChannelEd(channelEd);
        videoPlayLogItem.setPoid(mPoid);

        videoPlayLogItem.setAlbumId(albumId);

        videoPlayLogItem.setLanguage(language);
        videoPlayLogItem.setArea(area);

        videoPlayLogItem.setWatchType(watchType);
        videoPlayLogItem.setCateCode(catecode);
        videoPlayLogItem.setPlayerType(playerType);
        videoPlayLogItem.setScreenType(screenType);
        videoPlayLogItem.setVtype(vType);

        return videoPlayLogItem;
    }

    /**
     * 判断出视频的类型
     */
    private String toVideoType() {
        // Maps the builder type to a coarse label. The two live and online builder types share one
        // label, and downloaded or URL-based local video gives "local". Any other type, such as
        // TYPE_LIVE_VIDEO_URL, falls to "third". It returns "" when there is no item or no
        // builder.
        String type = "";
        if (null == mPlayItem) {
            LogManager.i(TAG, "mPlayItem null can not make sure video type.");
            return type;
        }

        SohuPlayerItemBuilder builder = mPlayItem.toBuilder();
        if (null == builder) {
            LogManager.i(TAG, "builder null can not make sure video type.");
            return type;
        }

        int videoType = builder.getType();
        switch (videoType) {

            case SohuPlayerItemBuilder.TYPE_LIVE_VIDEO_SOHU:
            case SohuPlayerItemBuilder.TYPE_ONLIVE_VIDEO_SOHU:
                type = "sohu";
                break;

            case SohuPlayerItemBuilder.TYPE_LOCAL_VIDEO_DOWNLOAD:
            case SohuPlayerItemBuilder.TYPE_LOCAL_VIDEO_URL:
                type = "local";
                break;

            default:
                type = "third";
                break;
        }
        return type;

    }


    /**
     * 清晰度转换
     */
    private int toDefinition() {
        // Keeps the DEFAULT constant when there is no result list, no current result, or a
        // definition other than the four mapped ones; otherwise it returns the matching statistics
        // constant. It requires the current result to carry a non-null mMediaResource.
        int value = StatisticConstants.VideoDefinition.DEFAULT;

        if (null != mPlayInfo.mResultList) {
            Result result = mPlayInfo.mResultList.getCurResult();
            if (null == result) {
                return value;
            }

            MediaResource.Definition definition = result.mMediaResource.mDefinition;
            if (definition == MediaResource.Definition.FLUENCY) {
                value = StatisticConstants.VideoDefinition.FLUENCY;
            } else if (definition == MediaResource.Definition.HIGH) {
                value = StatisticConstants.VideoDefinition.HIGH;
            } else if (definition == MediaResource.Definition.SUPER) {
                value = StatisticConstants.VideoDefinition.SUPER;
            } else if (definition == MediaResource.Definition.ORIGINAL) {
                value = StatisticConstants.VideoDefinition.ORIGINAL;
            }
        }

        return value;
    }

    /**
     * watch type
     */
    private int toWatchType() {
        return mPlayInfo.getWatchType();
    }

    /**
     * Only the first live type checked gives TV_LIVE, while the live-URL type and every other type
     * keep DEFAULT. Unlike toVideoType, this compares mPlayItem.getType() directly instead of
     * going through the builder.
     */
    private int toLivePlayType() {
        int isLive = StatisticConstants.LivePlayType.DEFAULT;
        if (mPlayItem == null) {
            return isLive;
        }
        if (mPlayItem.getType() == SohuPlayerItemBuilder.TYPE_LIVE_VIDEO_SOHU) {
            isLive = StatisticConstants.LivePlayType.TV_LIVE;
        } else if (mPlayItem.getType() == SohuPlayerItemBuilder.TYPE_LIVE_VIDEO_URL) {
            // live review keeps the default type
        }
        return isLive;
    }

    /**
     * 当前结果的流类型: m3u8 或 mp4
     */
    private String videoStreamType() {
        // Gives "m3u8" or "mp4" for the two known stream types of the current result. It gives ""
        // when there is no result list, no current result, or another stream type.
        String type = "";

        if (mPlayInfo.mResultList == null) return type;

        Result result = mPlayInfo.mResultList.getCurResult();
        if (null == result) {
            return type;
        }
        if (result.mMediaResource.mStreamType == MediaResource.StreamType.M3U8) {
            return "m3u8";
        } else if (result.mMediaResource.mStreamType == MediaResource.StreamType.MPEG4) {
            return "mp4";
        }

        return type;
    }


    /**
     * Prefers the video id when it is positive; for example, vid 8021 gives "8021". For a vid of 0
     * or less it returns uri unchanged, so plays of the same URL without an id share a tag.
     */
    public String genUniTag() {
        String uniTag = "";
        if (vid > 0) {
            uniTag = StringUtil.toString(vid);
        } else {
            uniTag = uri;
        }
        return uniTag;
    }

    public PlayItem getPlayItem() {
        return mPlayItem;
    }

}
