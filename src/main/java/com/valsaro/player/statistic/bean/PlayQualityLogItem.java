/*
 * Play-quality log entry. Playback code fills video, CDN, error and timing details through
 * setters, and fillParams combines them with device and config values into an ordered parameter
 * map. There is no fillRarams override: fillParams reads the fields and the static sources
 * directly. As a result, the timestamp and network type reflect the moment the map is built. The
 * item is sent in realtime and not by heartbeat.
 */
package com.valsaro.player.statistic.bean;

import com.valsaro.player.base.DeviceConstants;
import com.valsaro.player.config.Constants;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticItem;
import com.valsaro.player.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 播放质量统计
 */
public class PlayQualityLogItem extends StatisticItem {
    private static final long serialVersionUID = 1L;

	/**
	 * All string fields default to "" and go out as empty values unless a setter runs.
	 */
	private String mPlayerType = "";
	private String mVideoDefinition = "";

    private String mCode = "";

    private String mError = "";
	private String mDuration = "";
	private String mCatonTime = "";
	/**
	 * The only field with a non-empty default: isp2p is sent as "0" unless setIsP2p changes it.
	 */
	private String mIsP2p = "0";
	private String mCdnId = "";
	private String mCdnIp = "";
	private String mClientIp = "";
	private String mDuFile = "";
	private String mCdnFile = "";
	private String mHttpCode = "";
	private String mBufferNum = "";
	private String mPlayId = "";
	private String mCttime = "";
	private String mTip = "";
	private String mOther = "";

    private String mVid = "";
    private String mAid = "";
    private String mSite = "";
    private String mLivePlayType = "";
    private String mCatecode = "";
    private String mVType = "";
	
    public String getVideoId() {
		return mVid;
	}

	public void setVideoId(String vid) {
		this.mVid = vid;
	}

	public String getAlbumId() {
		return mAid;
	}

	public void setAlbumId(String aid) {
		this.mAid = aid;
	}

	public String getSite() {
		return mSite;
	}

	public void setSite(String site) {
		mSite = site;
	}

	public String getLivePlayType() {
		return mLivePlayType;
	}

	public void setLivePlayType(String livePlayType) {
		this.mLivePlayType = livePlayType;
	}

	public String getCateCode() {
		return mCatecode;
	}

	public void setCateCode(String cateCode) {
		this.mCatecode = cateCode;
	}

	public String getVtype() {
		return mVType;
	}

	public void setVtype(String vType) {
		this.mVType = vType;
	}

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		this.mCode = code;
	}

	public String getError() {
		return mError;
	}

	public void setError(String error) {
		this.mError = error;
	}

	public String getDuration() {
		return mDuration;
	}

	public void setDuration(String duration) {
		this.mDuration = duration;
	}

	public String getCatonTime() {
		return mCatonTime;
	}

	public void setCatonTime(String catonTime) {
		this.mCatonTime = catonTime;
	}

	public String getIsP2p() {
		return mIsP2p;
	}

	public void setIsP2p(String isP2p) {
		this.mIsP2p = isP2p;
	}

	public String getCdnId() {
		return mCdnId;
	}

	public void setCdnId(String cdnId) {
		this.mCdnId = cdnId;
	}

	public String getCdnIp() {
		return mCdnIp;
	}

	public void setCdnIp(String cdnIp) {
		this.mCdnIp = cdnIp;
	}

	public String getClientIp() {
		return mClientIp;
	}

	public void setClientIp(String clientIp) {
		this.mClientIp = clientIp;
	}

	public String getDuFile() {
		return mDuFile;
	}

	public void setDuFile(String mDuFile) {
		this.mDuFile = mDuFile;
	}

	public String getCdnFile() {
		return mCdnFile;
	}

	public void setCdnFile(String mCdnFile) {
		this.mCdnFile = mCdnFile;
	}

	public String getHttpCode() {
		return mHttpCode;
	}

	public void setHttpCode(String mHttpCode) {
		this.mHttpCode = mHttpCode;
	}

	public String getBufferNum() {
		return mBufferNum;
	}

	/**
	 * Both overloads write the same field, so whichever runs last wins. The int form converts
	 * through StringUtil.toString.
	 */
	public void setBufferNum(int mBufferNum) {
		this.mBufferNum = StringUtil.toString(mBufferNum);
	}
	public void setBufferNum(String mBufferNum) {
		this.mBufferNum = mBufferNum;
	}

	public String getPlayId() {
		return mPlayId;
	}

	public void setPlayId(String mPlayId) {
		this.mPlayId = mPlayId;
	}

	public String getCttime() {
		return mCttime;
	}

	public void setCttime(String mCttime) {
		this.mCttime = mCttime;
	}

	public String getTip() {
		return mTip;
	}

	public void setTip(String mTip) {
		this.mTip = mTip;
	}

	public String getOther() {
		return mOther;
	}

	public void setOther(String mOther) {
		this.mOther = mOther;
	}

	
	public PlayQualityLogItem() {
        // Tags the instance with the play-quality type in the inherited mItemType field.
        this.mItemType = StatisticConstants.ITEM_TYPE_PLAY_QUALITY;
	}
	
	public String getPlayerType() {
		return mPlayerType;
	}

	/**
	 * Like the buffer-count overloads, the int and String setters share one field and the last
	 * call wins.
	 */
	public void setPlayerType(int mPlayerType) {
		this.mPlayerType = StringUtil.toString(mPlayerType);
	}
    public void setPlayerType(String mPlayerType) {
        this.mPlayerType = mPlayerType;
    }

	public String getVideoDefinition() {
		return mVideoDefinition;
	}

	/**
	 * Same rule as above: both setVideoDefinition overloads write mVideoDefinition, and the later
	 * call wins.
	 */
	public void setVideoDefinition(int mVideoDefinition) {
		this.mVideoDefinition = StringUtil.toString(mVideoDefinition);
	}
    public void setVideoDefinition(String mVideoDefinition) {
        this.mVideoDefinition = mVideoDefinition;
    }

	@Override
	public Map<String, String> fillParams() {
		// Several keys differ from the field names. Player type goes out as "playmode", album id
		// as "sid", live play type as "ltype", definition as "version", catonTime as "ct" and
		// buffer count as "buffernm". Insertion order is kept.
		Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", DeviceConstants.getInstance().getmUID());
        params.put("poid", Constants.POID);
        params.put("plat", Constants.PLAT);
        params.put("sver", "5.0.6");
        params.put("os", "2");
        // The system version comes from DeviceConstants.mSystemVersion, whereas the append-users
        // item reads Build.VERSION.RELEASE.
        params.put("sysver",
                DeviceConstants.getInstance().mSystemVersion);
        // Becomes "" when the network helper reports "None".
        params.put("net", getNetworkTypeFromAppContext());
        params.put("playmode", getPlayerType());
        params.put("sid", getAlbumId());
        params.put("vid", getVideoId());
        params.put("ltype", getLivePlayType());
        params.put("pn",
                DeviceConstants.getInstance().getmDeviceName());
        params.put("version", getVideoDefinition());
        params.put("code", getCode());
        params.put("error", getError());
        params.put("duration", getDuration());
        params.put("ct", getCatonTime());
        params.put("isp2p", getIsP2p());
        params.put("cdnid", getCdnId());
        params.put("cdnip", getCdnIp());
        params.put("clientip", getClientIp());
        params.put("duFile", getDuFile());
        params.put("cdnFile", getCdnFile());
        // Stamped when fillParams runs, not when the item is created, so building the map twice
        // gives two different times.
        params.put("time", StringUtil.toString(System.currentTimeMillis()));
        params.put("httpcode", getHttpCode());
        params.put("buffernm", getBufferNum());
        // startid is always sent empty.
        params.put("startid", "");
        params.put("playid", getPlayId());
        params.put("cttime", getCttime());
        params.put("vtype", getVtype());
        params.put("tip", getTip());
        params.put("catecode", getCateCode());
        params.put("other", getOther());
		return params;
	}

	@Override
	public boolean needSendRealtime() {
		return true;
	}
	
	@Override
	public boolean needSendByHeartbeat() {
		return false;
	}
}
