/*
 * Describes one item for the SDK to play. Each of the four public constructors sets the type code
 * from the kind of arguments it gets (URL, live tv id, album ids or download task), and chained
 * setters then add display, ad, cache and playback flags. Parcelable writes only type, id, aid,
 * vid, tvId, uri, taskInfoId, title, startPosition, poster, summary and reserved. Every other
 * field, such as site, channel, ad params, the flags, the cache indicator and the context, comes
 * back from a parcel with its field default. equals and hashCode compare only id, aid, vid, tvId,
 * uri and taskInfoId.
 */
package com.valsaro.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 该类提供播放数据资源到 Sdk 中接口定义。
 * 
 */
public class SohuPlayerItemBuilder implements Parcelable {
	/**
	 * Not written to the parcel and not used in equals or hashCode.
	 */
	private long lId;

	private int type;

	public String channeled = "";// 合作渠道信息

	private String id;

	private String uri;

	private int tvId;

	private long aid;

	private long vid;

	private long taskInfoId;

	public int startPosition;

	public Bundle reserved;

	private int site;

	public String title, poster, summary;

	private HashMap<String, String> mPartnerAdParams = null;
	public String pluginVersion; //对应接入自定义 PluginID
	public boolean jumpAD = false; // 跳过广告:false-不跳过，true-跳过
	public String thirdPoid = ""; // 第三方广告平台接入标识
	public String memo;
	public boolean isSNS = false; // 是否朋友圈转发
	public boolean isVR = false; // 是否VR播放
	public boolean isHuYou = false; // 是否虎牙播放
	public boolean unplayAudio = false; // false表示不静音, true表示静音
	public int durationForBuffer;// 缓冲时长
	//第三方app版本号
	public String thridVersionName ;

	public SohuCacheIndicator mSohuCacheIndicator;

	/**
	 * Set only by the download-task constructor; it is not parceled, so a copy rebuilt from a
	 * parcel has a null context.
	 */
	private Context context;

	/**
	 * Type codes that the constructors assign and getType reports.
	 */
	public static final int TYPE_ONLIVE_VIDEO_URL = 6; // 在线视频
	public static final int TYPE_ONLIVE_VIDEO_SOHU = 5; // 专辑在线视频
	public static final int TYPE_LIVE_VIDEO_URL = 4;//直播视频
	public static final int TYPE_LIVE_VIDEO_SOHU = 3;//直播视频
	public static final int TYPE_LOCAL_VIDEO_URL = 2; // 本地视频
	public static final int TYPE_LOCAL_VIDEO_DOWNLOAD = 1; // 本地下载视频

	/**
	 * An empty or null url gives the online URL type. Otherwise the type depends on the prefix:
	 * "http..." (which also covers https) gives 6, and a path such as "/sdcard/a.mp4" gives 2.
	 */
	public SohuPlayerItemBuilder(String itemid,String url){
		if (TextUtils.isEmpty(url)) {
			type = TYPE_ONLIVE_VIDEO_URL;
		}else {
			type = TextUtils.isEmpty(url) || !url.startsWith("http")? TYPE_LOCAL_VIDEO_URL : TYPE_ONLIVE_VIDEO_URL;
		}
		this.id = itemid;
		this.uri = url;
	}

	/**
	 * For Live
	 *
	 * @param itemid
	 *            : a unique string to identify the video
	 * @param tvId
	 *            : live tv id
	 * @param url
	 *            : url
	 */
	public SohuPlayerItemBuilder(String itemid, int tvId, String url) {
		// A nonzero tvId selects the Sohu live type 3; zero falls back to the plain live URL type
		// 4.
		if (tvId != 0)
			type = TYPE_LIVE_VIDEO_SOHU;
		else
			type = TYPE_LIVE_VIDEO_URL;

		this.id = itemid;
		this.tvId = tvId;
		this.uri = url;
	}

	/**
	 * for album
	 * 
	 * @param itemid
	 *            : a unique string to identify the video
	 * @param aid
	 *            : album id
	 * @param vid
	 *            : video id
	 * @param site
	 *            : video site
	 */
	public SohuPlayerItemBuilder(String itemid, long aid, long vid, int site) {

		// Album items always take type 5 and carry no uri, so equality rests on id, aid and vid.
		type = TYPE_ONLIVE_VIDEO_SOHU;
		this.id = itemid;
		this.aid = aid;
		this.vid = vid;
		this.site = site;
	}

	/**
	 * for local video
	 * 
	 * @param itemid
	 *            : a unique string to identify the video
	 * @param taskInfoId
	 *            : video task info id
	 * @param context
	 *            : context
	 */
	public SohuPlayerItemBuilder(String itemid, long taskInfoId, Context context) {
		// Download items take type 1 and are the only ones that keep a Context.
		type = TYPE_LOCAL_VIDEO_DOWNLOAD;
		this.id = itemid;
		this.taskInfoId = taskInfoId;
		this.context = context;
	}

	/**
	 * Reads must keep exactly the order and types used in writeToParcel; a mismatch shifts every
	 * later field. Fields not read here keep their declared defaults, for example site 0 and
	 * channeled "".
	 */
	public SohuPlayerItemBuilder(Parcel source) {
		type = source.readInt();
		id = source.readString();
		aid = source.readLong();
		vid = source.readLong();
		tvId = source.readInt();
		uri = source.readString();
		taskInfoId = source.readLong();

		title = source.readString();
		startPosition = source.readInt();
		poster = source.readString();
		summary = source.readString();
		reserved = source.readBundle();
	}

	/**
	 * The Parcelable contract needs this static CREATOR to rebuild items and arrays from a parcel.
	 */
	public static final Creator<SohuPlayerItemBuilder> CREATOR = new Creator<SohuPlayerItemBuilder>() {
		public SohuPlayerItemBuilder createFromParcel(Parcel source) {
			return new SohuPlayerItemBuilder(source);
		}

		public SohuPlayerItemBuilder[] newArray(int size) {
			return new SohuPlayerItemBuilder[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the read order in the Parcel constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(id);
		dest.writeLong(aid);
		dest.writeLong(vid);
		dest.writeInt(tvId);
		dest.writeString(uri);
		dest.writeLong(taskInfoId);

		dest.writeString(title);
		dest.writeInt(startPosition);
		dest.writeString(poster);
		dest.writeString(summary);
		dest.writeBundle(reserved);
	}

	public long getlId() {
		return lId;
	}

	/**
	 * Like most setters here it returns this, so calls can be chained after a constructor.
	 */
	public SohuPlayerItemBuilder setlId(long lId) {
		this.lId = lId;
		return this;
	}

	/**
	 * 合作方渠道信息标识(可选)
	 * 
	 * @param _channel
	 */
	public SohuPlayerItemBuilder setChanneled(String _channel) {
		this.channeled = _channel;
		return this;
	}

	public String getChanneled() {
		return channeled;
	}

	public String getUri() {
		return uri;
	}

	public String getTitle() {
		return title;
	}

	public SohuPlayerItemBuilder setTitle(String _title) {
		title = _title;
		return this;
	}

	public SohuPlayerItemBuilder setPoster(String _poster) {
		poster = _poster;
		return this;
	}

	public SohuPlayerItemBuilder setSummary(String _summary) {
		summary = _summary;
		return this;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public SohuPlayerItemBuilder setStartPosition(int sTime) {
		startPosition = sTime;
		return this;
	}

	public Bundle getReserved() {
		return reserved;
	}

	public SohuPlayerItemBuilder setReserved(Bundle bundle) {
		reserved = bundle;
		return this;
	}

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public long getAid() {
		return aid;
	}

	public long getVid() {
		return vid;
	}

	public int getTvId() {
		return tvId;
	}

	public long getTaskInfoId() {
		return taskInfoId;
	}

	public int getSite() {
		return site;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 获取接入方广告填充参数。
	 * 
	 * @return the partnerAdParams
	 */
	public HashMap<String, String> getPartnerAdParams() {
		return mPartnerAdParams;
	}

	/**
	 * 设置接入方自定义广告参数
	 * 
	 * @param partnerAdParams
	 *            the partnerAdParams to set
	 */
	public SohuPlayerItemBuilder setPartnerAdParams(
			HashMap<String, String> partnerAdParams) {
		this.mPartnerAdParams = partnerAdParams;
		return this;
	}

	/**
	 * 设置是否跳过广告
	 */
	public SohuPlayerItemBuilder setJumpAD(boolean jumpFlag) {
		this.jumpAD = jumpFlag;
		return this;
	}

	/**
	 * 获取是否跳过广告的标志
	 * 
	 */
	public boolean getJumpAD() {
		return jumpAD;
	}

	/**
	 * 设置 PluginID
	 */
	public SohuPlayerItemBuilder setPluginVersion(String pluginVersion) {
		this.pluginVersion = pluginVersion;
		return this;
	}

	public String getPluginVersion() {
		return pluginVersion;
	}

	/**
	 * 设置第三方广告平台接入标识
	 */
	public SohuPlayerItemBuilder setThirdPoid(String thirdPoid) {
		this.thirdPoid = thirdPoid;
		return this;
	}

	public String getThirdPoid() {
		return thirdPoid;
	}

	public String getMemo() {
		return memo;
	}

	/**
	 * Unlike the other setters it returns void, so it cannot sit in a chain.
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	public boolean getIsSNS() {
		return isSNS;
	}

	//设置为朋友圈转发
	public SohuPlayerItemBuilder setIsSNS(boolean isSNS) {
		this.isSNS = isSNS;
		return this;
	}

	public boolean getIsVR() {
		return isVR;
	}

	//设置为VR播放
	public SohuPlayerItemBuilder setIsVR(boolean isVR) {
		this.isVR = isVR;
		return this;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null id and an empty id both contribute 0, which matches equals treating them as the
		// same.
		result = prime * result + (TextUtils.isEmpty(id) ? 0 : id.hashCode()); 
		// Each long is folded to an int by XOR-ing its high and low 32 bits, the same as
		// Long.hashCode.
		result = prime * result + (int) (aid ^ (aid >>> 32));
		result = prime * result + (int) (taskInfoId ^ (taskInfoId >>> 32));
		result = prime * result + tvId;
		result = prime * result + ((uri == null) ? 0 : uri.hashCode());
		result = prime * result + (int) (vid ^ (vid >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		SohuPlayerItemBuilder other = (SohuPlayerItemBuilder) obj;
		
		// A null id and an empty id compare as equal here, whereas uri below tells null apart from
		// "".
		if (TextUtils.isEmpty(id)) {
			if (!TextUtils.isEmpty(other.id))
				return false;
		}else if (!id.equals(other.id)) {
			return false;
		}
		
		if (aid != other.aid)
			return false;
		if (taskInfoId != other.taskInfoId)
			return false;
		if (tvId != other.tvId)
			return false;
		// A null uri equals only another null uri; an empty string does not match null.
		if (uri == null) {
			if (other.uri != null)
				return false;
		} else if (!uri.equals(other.uri))
			return false;
		if (vid != other.vid)
			return false;
		return true;
	}

	public boolean getIsHuYou() {
		return isHuYou;
	}

	/**
	 * 设置虎牙播放器标记
	 * @param isHuYou
	 */
	public SohuPlayerItemBuilder setIsHuYou(boolean isHuYou) {
		this.isHuYou = isHuYou;
		return this;
	}

	public boolean getUnplayAudio() {
		return unplayAudio;
	}

	//设置静音播放
	public SohuPlayerItemBuilder setUnplayAudio(boolean unplayAudio) {
		this.unplayAudio = unplayAudio;
		return this;
	}

	public int getDurationForBuffer() {
		return durationForBuffer;
	}

	public SohuPlayerItemBuilder setDurationForBuffer(int durationForBuffer) {
		this.durationForBuffer = durationForBuffer;
		return this;
	}

	public String getThridVersionName() {
		return thridVersionName;
	}

	public SohuPlayerItemBuilder setThridVersionName(String thridVersionName) {
		this.thridVersionName = thridVersionName;
		return this;
	}

	public SohuCacheIndicator getSohuCacheIndicator() {
		return mSohuCacheIndicator;
	}

	/**
	 * 设置缓存参数
	 * 
	 * @param sohuCacheIndicator
	 */
	public SohuPlayerItemBuilder setSohuCacheIndicator(
			SohuCacheIndicator sohuCacheIndicator) {
		mSohuCacheIndicator = sohuCacheIndicator;
		return this;
	}

}
