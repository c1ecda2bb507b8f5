/*
 * Wraps a plain URI, local or online, as a playable item: the constructor sets the type from the
 * URI's scheme, and an attached cache indicator can turn an item with no URI into an online one
 * backed by a completed cache. Loading makes no network requests; runnableGetCurrent only checks a
 * switch and that the URI is non-empty, while the neighbour, album and single-video lookups return
 * fixed values.
 */
package com.valsaro.player.playermanager.datasource;

import android.text.TextUtils;

import com.valsaro.api.SohuCacheIndicator;
import com.valsaro.api.SohuPlayerAPI;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.player.adplayer.AdParamBuilder;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.Switch;
import com.valsaro.player.playermanager.DataProvider;
import com.valsaro.player.util.LogManager;

import java.util.HashMap;

/**
 * URI播放项
 * 
 */
public class URIPlayItem extends PlayItem {

	private static final String TAG = "URIPlayItem";
	/**
	 * May hold the marker "nopath", which setSohuCacheIndicator sets for a completed cache and
	 * toBuilder turns into an empty URI.
	 */
	private String uri;

	// ----------------------------------------------------------- //
	// ----------------Constructor-------------------------------- //
	// ----------------------------------------------------------- //

	public URIPlayItem(String id, String uri) {
		super();
		this.id = id;
		this.uri = uri;
		// An empty URI is typed local; any URI starting with "http", which includes "https", is
		// typed online; everything else is typed local.
		type = TextUtils.isEmpty(uri) ? SohuPlayerItemBuilder.TYPE_LOCAL_VIDEO_URL : (uri.startsWith("http") ? SohuPlayerItemBuilder.TYPE_ONLIVE_VIDEO_URL : SohuPlayerItemBuilder.TYPE_LOCAL_VIDEO_URL);
	}

	@Override
	public URIPlayItem setSohuCacheIndicator(SohuCacheIndicator sohuCacheIndicator) {
            LogManager.d(TAG, "setSohuCacheIndicator, son");
		this.mSohuCacheIndicator = sohuCacheIndicator;
		// vid and site are copied from every non-null indicator, even when the URI is kept.
		if(this.mSohuCacheIndicator != null){
		    vid = mSohuCacheIndicator.getVid();
		    site = mSohuCacheIndicator.getSite();
		}
		// Only an empty or "nopath" URI is replaced, and only once the cache has completed;
		// otherwise uri and type stay as they were.
		if ((TextUtils.isEmpty(uri) || "nopath".equals(uri)) && this.mSohuCacheIndicator != null && this.mSohuCacheIndicator.isUsefull()) {
		    LogManager.d(TAG, "uri = " + uri + ", but sohuCacheIndicator is usefull");
		    if(SohuPlayerAPI.hasCacheCompleted(this.mSohuCacheIndicator)){
		        uri = "nopath";
		        type = SohuPlayerItemBuilder.TYPE_ONLIVE_VIDEO_URL;
		    }
		}
		return this;
	}

	// ----------------------------------------------------------- //
	// ----------------PlayItem Required Method------------------- //
	// ----------------------------------------------------------- //

	@Override
	public SohuPlayerItemBuilder toBuilder() {
	    SohuPlayerItemBuilder builder;
	    // The "nopath" marker is never handed to the builder; playback then depends on the cache
	    // indicator attached below.
	    if (!TextUtils.isEmpty(uri) && uri.equals("nopath")) {
	        LogManager.d(TAG, "toBuilder(), 1 uri = " + uri);
	        builder = new SohuPlayerItemBuilder(id, "");
	    }else{
	        LogManager.d(TAG, "toBuilder(), 2 uri = " + uri);
            builder = new SohuPlayerItemBuilder(id, uri);
	    }
		
		builder.setTitle(title)//
				.setPoster(poster)//
				.setSummary(summary)//
				.setStartPosition(startPosition)//
				.setReserved(reserved)//
				.setIsVR(isVR)//
				.setIsSNS(isSNS)//
				.setIsHuYou(isHuYou)//
				.setUnplayAudio(unplayAudio)//
		.setSohuCacheIndicator(this.mSohuCacheIndicator);
		return builder;

	}

	@Override
	public void runnableGetCurrent(BizzListener listener) throws Exception {
		// A disabled URL-play switch fails before the URI is checked; "nopath" counts as non-empty
		// and passes the URI check.
		if (!Switch.getInstance(AppContext.getContext()).getIsAllowURLPlay()) {
			if (listener != null) {
				listener.onFailed(DataProvider.LoadingStateListener.BizzType.PLAYINFO, 4005,
						"uri not allow to play");
			}
		} else if (TextUtils.isEmpty(uri)) {
			if (listener != null) {
				listener.onFailed(DataProvider.LoadingStateListener.BizzType.PLAYINFO, DataProvider.LoadingStateListener.ERROR_PLAYINFO_EMPTY, "uri is empty");
			}
		} else {
			if (listener != null) {
				listener.onPlayflowStart(this, 0);
			}
		}
	}

	@Override
	public boolean runnableGetNearBy(boolean isNext, BizzListener listener) throws Exception {
		// Reports success without changing anything.
		return true;
	}

	@Override
	public String getUri() {
		return uri;
	}

	@Override
	public PlayInfo createPlayInfo() {
		// Only the URI, title and start position go into the play info.
		PlayInfo info = PlayInfo.valueOf(uri, title);
		if (info != null) {
			info.mStartPlayTime = startPosition;
		}
		return info;
	}

	@Override
	public HashMap<String, String> getAdParamByDefaultPolicy(int adtype) {
		// The album fields are sent as empty strings, because a URI item has no video info.
		return new AdParamBuilder(adtype, AdParamBuilder.ORIGINAL_SOHU, AdParamBuilder.AD_ONLIVE_TV).setDuration("").setCatecode("").setAid("").setVid("").create();
	}

    @Override
    public PlayList<PlayItem> runnableGetAlbumList(int page, int pageSize, BizzListener listener)
            throws Exception {
        return null;
    }

    @Override
    public PlayItem runnableGetVideoAt(int index, int type, BizzListener listener) throws Exception {
        return null;
    }

}
