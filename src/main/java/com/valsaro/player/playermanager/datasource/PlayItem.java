/*
 * Describes one playable video: its metadata, flags and identifiers, plus the rules that decide
 * which OAD and PAD ad parameters it requests. Subclasses supply loading of the current,
 * neighbouring and album videos, the default ad policy and conversion to a SohuPlayerItemBuilder.
 * The base class keeps fluent setters that return this, so calls chain. The nested PlayItemUtil
 * converts between builders and items in both directions, picking the concrete subclass by the
 * builder's type and writing the shared Constants.POID and Constants.THRID_VERSION_NAME as a side
 * effect. The ad methods read the global Switch configuration and the reserved Bundle, so their
 * result depends on app-wide state as well as on the item's type.
 */
package com.valsaro.player.playermanager.datasource;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.valsaro.api.SohuCacheIndicator;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.player.adplayer.AdItem;
import com.valsaro.player.adplayer.AdParamBuilder;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.Switch;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements AdItem through getOadAdParam and getPadAdParam; concrete items are created by
 * PlayItemUtil.valueOf according to the builder type.
 */
public abstract class PlayItem implements AdItem {

    /**
     * The two values offered for mVideoSource.
     */
    public static final String VIDEO_SOURCE_SOHU = "sohu";
    public static final String VIDEO_SOURCE_LOCAL = "local";
    public String mVideoSource = null;
    /**
     * Channel and poid are private and can only be set through the final setters; setUserPlay also
     * overwrites mChanneled.
     */
    private String mChanneled = null;
    private String mPoid;
    public boolean jumpAD;

    public int startPosition;
    public String title;
    public String poster;
    public String summary;
    /**
     * Free-form extras; getOadAdParam reads the "oad_advert_url" key from it, and a null Bundle is
     * treated as having no URL.
     */
    public Bundle reserved;
    /**
     * PlayItemUtil.valueOf fills this only in the TYPE_ONLIVE_VIDEO_SOHU branch, from the
     * builder's partner ad params.
     */
    private HashMap<String, String> params;
    /**
     * -1 means no position has been assigned; debug prints it.
     */
    public int index = -1;
    /**
     * The builder type constant; it drives isNeedPlayServerAD and the per-type advert check in
     * getOadAdParam.
     */
    public int type;
    public long vid;
    public long aid;
    public int site;
    public String id;
    public String memo;
    public String pluginVersion;
    public boolean isSNS = false;
    public boolean isVR = false; //是否为vr播放,默认为false
    public boolean isHuYou = false; //是否为互优播放,默认为false
    public int durationForBuffer;
    public boolean unplayAudio = false;
    public SohuCacheIndicator mSohuCacheIndicator;

    public static final String TAG = "PlayItem";

    /**
     * Subclass hooks for fetching data; the runnable methods take a BizzListener and declare
     * Exception, so callers must handle failures.
     */
    public abstract PlayInfo createPlayInfo();

    public abstract void runnableGetCurrent(BizzListener listener) throws Exception;

    public abstract boolean runnableGetNearBy(boolean forward, BizzListener listener) throws Exception;

    public abstract PlayItem runnableGetVideoAt(int position, int pageSize, BizzListener listener) throws Exception;

    public abstract PlayList<PlayItem> runnableGetAlbumList(int page, int count, BizzListener listener) throws Exception;

    /**
     * The capability defaults all answer false, and a subclass overrides each one it supports.
     */
    public boolean isExpired(int fileSize) {
        return false;
    }

    public boolean canDownload() {
        return false;
    }

    /**
     * 判断是否拥有专辑列表
     *
     * @return
     */
    public boolean hasAlbum() {
        return false;
    }

    public boolean hasNextWithinAlbum() {
        return false;
    }

    public boolean hasPreviousWithinAlbum() {
        return false;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True only for TYPE_ONLIVE_VIDEO_SOHU items; every other type returns false.
     */
    public boolean isNeedPlayServerAD() {
        return this.type == SohuPlayerItemBuilder.TYPE_ONLIVE_VIDEO_SOHU;
    }

    /**
     * Returns null when any gate fails: no application Context, adverts off, OAD not wanted for
     * the current network (mobile or not), or adverts disallowed for this type. After the gates, a
     * partner URL in reserved takes precedence; otherwise the subclass policy is asked if Switch
     * allows the default ads. Example: partner ads on and a non-empty oad_advert_url gives
     * third-party params; partner ads on, URL missing and default ads on gives
     * getAdParamByDefaultPolicy(OAD_TYPE); both switches off gives null.
     */
    @Override
    public HashMap<String, String> getOadAdParam() {
        HashMap<String, String> adParam = null;
        Context context = AppContext.getContext();
		// Without a Context no Switch can be read, so all checks are skipped and null is returned.
		if (context != null) {
			Switch configSwitch = Switch.getInstance(context);
			String url = "";
			if (!configSwitch.getAdvert()) {
				LogManager.d(TAG, "getOadAdvertUrl :: can't display advert ");
				return null;
			}
			if (!configSwitch.needRequestOAD(NetworkUtil.isMobile(AppContext.getContext()))) {
				LogManager.d(TAG, "getOadAdvertUrl ::need't RequestOAD : false");
				return null;
			}
			if (!configSwitch.canPlayAdvertByType(type)) {
				LogManager.d(TAG, "getOadAdvertUrl ::can't display advert because ServerControl&videotype=" + type);
				return null;
			}

			if (configSwitch.getPartnerAds()) {
				// Bundle.getString gives null for a missing key; TextUtils.isEmpty below treats
				// null and "" alike, so no builder is made in either case.
				url = reserved == null ? "" : reserved.getString("oad_advert_url");
				LogManager.d(TAG, "getOadAdvertUrl :: third app requestOADAdvert url : " + url);
				if (!TextUtils.isEmpty(url)) {
					AdParamBuilder builder = new AdParamBuilder(AdParamBuilder.OAD_TYPE, AdParamBuilder.ORIGINAL_THIRD, AdParamBuilder.AD_ONLIVE_TV).setUri(url);
					adParam = builder.create();
				}
			}

			// The adParam == null test lets a partner result win; the default policy runs only
			// when no partner param was built.
			if (configSwitch.getSohuAds() && adParam == null) {
				adParam = getAdParamByDefaultPolicy(AdParamBuilder.OAD_TYPE);
				LogManager.d(TAG, "getOadAdvertUrl :: can play sohuAdvert , SDK default requestOADAdvert url :" + url);
			}

			LogManager.d(TAG, "getOadAdvertUrl :: return advert :" + adParam);
		}
        return adParam;
    }

    /**
     * Uses the same Context and global advert gates as the OAD path, plus the open-stop ads
     * switch. It has no type check and no partner URL path: once the gates pass, it delegates to
     * the subclass default policy with PAD_TYPE.
     */
    @Override
    public HashMap<String, String> getPadAdParam() {
        HashMap<String, String> adParam = null;
        Context context = AppContext.getContext();
		if (context != null) {
			Switch configSwitch = Switch.getInstance(context);
			if (!configSwitch.getAdvert()) {
				LogManager.d(TAG, "getPadAdParam :: can't display advert ");
				return null;
			}
			if (!configSwitch.getOpenstopAds()) {
				LogManager.d(TAG, "getPadAdParam :: can't display pad advert ");
				return null;
			}
			adParam = getAdParamByDefaultPolicy(AdParamBuilder.PAD_TYPE);
		}
        return adParam;
    }

    /**
     * Called by getOadAdParam and getPadAdParam only after their Switch gates pass.
     */
    public abstract HashMap<String, String> getAdParamByDefaultPolicy(int adType);

    /**
     * Builds a one-line log string of the display fields; vid, aid, site and the boolean flags are
     * not included.
     */
    public String debug() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(TAG);
        buffer.append(" id:");
        buffer.append(this.id);
        buffer.append(" title:");
        buffer.append(this.title);
        buffer.append(" startPosition:");
        buffer.append(this.startPosition);
        buffer.append(" poster:");
        buffer.append(this.poster);
        buffer.append(" reserved:");
        buffer.append(this.reserved);
        buffer.append(" summary:");
        buffer.append(this.summary);
        buffer.append(" index:");
        buffer.append(this.index);
        buffer.append(" type:");
        buffer.append(this.type);

        return buffer.toString();
    }

    /**
     * Each setter returns PlayItem, so subclass-only methods must be called before such a chain,
     * not after it.
     */
    public PlayItem setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    public PlayItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public PlayItem setPoster(String poster) {
        this.poster = poster;
        return this;
    }

    public PlayItem setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public PlayItem setReserved(Bundle reserved) {
        this.reserved = reserved;
        return this;
    }

    public PlayItem setParams(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * 获取关联视频列表
     *
     * @param curPage 请求页号
     * @param pageNum 请求每页的视频个数
     */
    public PlayList<PlayItem> runnableGetRelativeList(int curPage, int pageNum, BizzListener listener) throws Exception {

        // Default for items without related videos; a subclass overrides this to load a page.
        return null;
    }

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    /**
     * These metadata defaults are empty strings rather than null.
     */
    public String getArea() {
        return "";
    }

    public String getTv_id() {
        return "";
    }

    public String getCid() {
        return "";
    }

    public String getDuration() {
        return "";
    }

    public String getCatecode() {
        return "";
    }

    public String getChanneled() {
        return mChanneled;
    }

    /**
     * Declared final, like setPoid, so the private field is written directly and subclasses cannot
     * override the setter.
     */
    public final PlayItem setChanneled(String channeled) {
        mChanneled = channeled;
        return this;
    }

    public String getPoid() {
        return mPoid;
    }

    public final PlayItem setPoid(String poid) {
        mPoid = poid;
        return this;
    }

    public String getMemo() {
        return memo;
    }

    public PlayItem setMemo(String memo) {
        this.memo = memo;
        return this;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public PlayItem setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
        return this;
    }

    /**
     * Overwrites any earlier channel with a fixed code; a later setChanneled replaces it again, so
     * the call order decides which value stays.
     */
    public PlayItem setUserPlay() {
        mChanneled = "1300020001";
        return this;
    }

    /**
     * Empty string by default; subclasses with a source URI can override it.
     */
    public String getUri() {
        return "";
    }

    /**
     * The reverse of PlayItemUtil.valueOf(SohuPlayerItemBuilder); itemsToBuilders calls it on
     * every element.
     */
    public abstract SohuPlayerItemBuilder toBuilder();

    public boolean getIsVR() {
        return isVR;
    }

    public PlayItem setIsVR(boolean isVR) {
        this.isVR = isVR;
        return this;
    }

    public boolean getJumpAD() {
        return jumpAD;
    }

    public PlayItem setJumpAD(boolean jump) {
        jumpAD = jump;
        return this;
    }

    public boolean getIsSNS() {
        return isSNS;
    }

    public PlayItem setIsSNS(boolean isSNS) {
        this.isSNS = isSNS;
        return this;
    }

    public boolean getIsHuYou() {
        return isHuYou;
    }

    public PlayItem setIsHuYou(boolean isHuYou) {
        this.isHuYou = isHuYou;
        return this;
    }

    public boolean getUnplayAudio() {
        return unplayAudio;
    }

    public PlayItem setUnplayAudio(boolean unplayAudio) {
        this.unplayAudio = unplayAudio;
        return this;
    }

    public int getDurationForBuffer() {
        return durationForBuffer;
    }

    public PlayItem setDurationForBuffer(int durationForBuffer) {
        this.durationForBuffer = durationForBuffer;
        return this;
    }

    /**
     * The "super" log text marks the base implementation; an overriding subclass would not print
     * it.
     */
    public SohuCacheIndicator getSohuCacheIndicator() {
        LogManager.d(TAG, "getSohuCacheIndicator, super");
        return mSohuCacheIndicator;
    }

    public PlayItem setSohuCacheIndicator(SohuCacheIndicator sohuCacheIndicator) {
        LogManager.d(TAG, "setSohuCacheIndicator, super");
        mSohuCacheIndicator = sohuCacheIndicator;
        return this;
    }

    public static class PlayItemUtil {
        /**
         * Returns null for a null list; a null element inside the list makes item.toBuilder()
         * throw NullPointerException.
         */
        public static ArrayList<SohuPlayerItemBuilder> itemsToBuilders(ArrayList<PlayItem> items) {
            if (items == null) {
                return null;
            }

            ArrayList<SohuPlayerItemBuilder> builders = new ArrayList<SohuPlayerItemBuilder>();
            for (PlayItem item : items) {
                builders.add(item.toBuilder());
            }

            return builders;
        }

        /**
         * A null list gives null. Builders for which valueOf returns null are dropped, so the
         * result can be shorter than the input. Example: three builders, one of an unhandled type,
         * give two items.
         */
        public static ArrayList<PlayItem> buildersToItems(ArrayList<SohuPlayerItemBuilder> builders) {
            if (builders == null) {
                return null;
            }

            ArrayList<PlayItem> items = new ArrayList<PlayItem>();
            for (SohuPlayerItemBuilder b : builders) {
                PlayItem i = valueOf(b);
                if (i != null) {
                    items.add(i);
                }
            }

            return items;
        }

        /**
         * Null-tolerant wrapper around toBuilder.
         */
        public static SohuPlayerItemBuilder valueOf(PlayItem item) {
            return item == null ? null : item.toBuilder();
        }

        /**
         * Besides building the item, this writes the process-wide Constants.POID and
         * Constants.THRID_VERSION_NAME from the builder, so the last converted builder sets those
         * values for every later reader. A null builder leaves them untouched and returns null.
         */
        public static PlayItem valueOf(SohuPlayerItemBuilder b) {
            PlayItem pi = null;
            if (b != null) {
				// A null or empty third poid falls back to a fixed default, and every branch below
				// stores that same value through setPoid.
				if (TextUtils.isEmpty(b.getThirdPoid())) {
					Constants.POID = "16";
				} else {
					Constants.POID = b.getThirdPoid();
				}

				// Null or empty version names are stored as an empty string, never as null.
				if (TextUtils.isEmpty(b.getThridVersionName()) || b.getThridVersionName().length() < 1) {
					Constants.THRID_VERSION_NAME = "";
				} else {
					Constants.THRID_VERSION_NAME = b.getThridVersionName();
				}
                // Types without a case fall through the switch and leave pi null.
                switch (b.getType()) {
                    // Both URL types become a URIPlayItem built from the id and the URI.
                    case SohuPlayerItemBuilder.TYPE_LOCAL_VIDEO_URL:
                    case SohuPlayerItemBuilder.TYPE_ONLIVE_VIDEO_URL:
                        URIPlayItem ui = new URIPlayItem(b.getId(), b.getUri());
                        ui.setTitle(b.title).setStartPosition(b.startPosition)
                                .setPoster(b.poster).setSummary(b.summary)
                                .setReserved(b.reserved)
                                .setChanneled(b.channeled).setPoid(Constants.POID)
                                .setMemo(b.getMemo()).setPluginVersion(b.getPluginVersion())
                                .setJumpAD(b.getJumpAD())
								.setIsSNS(b.getIsSNS()).setIsVR(b.getIsVR()).setIsHuYou(b.getIsHuYou())
                                .setUnplayAudio(b.getUnplayAudio()).setDurationForBuffer(b.getDurationForBuffer())
								.setSohuCacheIndicator(b.getSohuCacheIndicator());
                        pi = ui;
                        break;
                    // Live items also take the tv id; this chain sets neither a start position nor
                    // the VR flag.
                    case SohuPlayerItemBuilder.TYPE_LIVE_VIDEO_SOHU:
                    case SohuPlayerItemBuilder.TYPE_LIVE_VIDEO_URL:
                        LivePlayItem li = new LivePlayItem(b.getId(), b.getTvId(), b.getUri());
                        li.setTitle(b.title).setPoster(b.poster)
                                .setSummary(b.summary).setChanneled(b.channeled)
                                .setPoid(Constants.POID).setReserved(b.reserved).setMemo(b.getMemo())
                                .setPluginVersion(b.getPluginVersion()).setJumpAD(b.getJumpAD())
								.setIsSNS(b.getIsSNS()).setIsHuYou(b.getIsHuYou())
                                .setUnplayAudio(b.getUnplayAudio()).setDurationForBuffer(b.getDurationForBuffer())
								.setSohuCacheIndicator(b.getSohuCacheIndicator());
                        pi = li;
                        break;
                    // Built from id, aid, vid and site; this is the only branch that passes
                    // partner ad params to setParams.
                    case SohuPlayerItemBuilder.TYPE_ONLIVE_VIDEO_SOHU:
                        SohuPlayItem spi = new SohuPlayItem(b.getId(), b.getAid(), b.getVid(), b.getSite());
                        spi.setStartPosition(b.startPosition).setPoster(b.poster).setChanneled(b.channeled)
                                .setPoid(Constants.POID).setSummary(b.summary).setReserved(b.reserved)
                                .setParams(b.getPartnerAdParams()).setMemo(b.getMemo()).setPluginVersion(b.getPluginVersion())
                                .setJumpAD(b.getJumpAD())
                                .setIsSNS(b.getIsSNS()).setIsVR(b.getIsVR()).setIsHuYou(b.getIsHuYou())
                                .setUnplayAudio(b.getUnplayAudio()).setDurationForBuffer(b.getDurationForBuffer())
								.setSohuCacheIndicator(b.getSohuCacheIndicator());
                        pi = spi;
                        break;
                    // Download items are identified by a task info id and also take the builder's
                    // Context.
                    case SohuPlayerItemBuilder.TYPE_LOCAL_VIDEO_DOWNLOAD:
                        LocalDownloadPlayItem ldpi = new LocalDownloadPlayItem(b.getId(), b.getTaskInfoId(), b.getContext());
                        ldpi.setTitle(b.title).setStartPosition(b.startPosition)
								.setPoster(b.poster).setReserved(b.reserved)
								.setChanneled(b.channeled).setPoid(Constants.POID)
								.setMemo(b.getMemo()).setPluginVersion(b.getPluginVersion())
                                .setJumpAD(b.getJumpAD())
								.setIsSNS(b.getIsSNS()).setIsHuYou(b.getIsHuYou())
                                .setUnplayAudio(b.getUnplayAudio()).setDurationForBuffer(b.getDurationForBuffer())
								.setSohuCacheIndicator(b.getSohuCacheIndicator());

                        pi = ldpi;
                        break;
                }
            }
            return pi;
        }
    }

}
