/*
 * Plain holder for one live channel: numeric tvId, name, now and upcoming text, a large icon, two
 * play addresses and two time strings, with a key constant named after each field. Each accessor
 * only reads or writes its field with no checks, so null strings pass through unchanged and tvId
 * stays 0 until set.
 */
package com.valsaro.player.net.entity;

/**
 * 直播视频的基本信息
 */
public class LiveVideo {

	public static final String TVID = "tvId";
	public static final String NAME = "name";
	public static final String TIME = "time";
	public static final String NOW = "now";
	public static final String SOON = "soon";
	public static final String ICOBIGPIC = "icoBigPic";
	public static final String LIVEURL = "liveUrl";
	public static final String LOWERURL = "lowerUrl";
	public static final String SOONTIME = "soonTime";

	private String liveUrl;
	private String name;
	/**
	 * now and soon are kept as raw strings; nothing here parses them.
	 */
	private String now;
	private String soon;
	private int tvId;
	private String icoBigPic;
	/**
	 * time and soonTime are kept as given, with no date parsing.
	 */
	private String time;
	private String lowerUrl;
	private String soonTime;

	public String getLiveUrl() {
		return liveUrl;
	}

	/**
	 * The parameter is named url, but it is stored in liveUrl.
	 */
	public void setLiveUrl(String url) {
		this.liveUrl = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}

	public String getSoon() {
		return soon;
	}

	public void setSoon(String soon) {
		this.soon = soon;
	}

	public int getTvId() {
		return tvId;
	}

	public void setTvId(int tvId) {
		this.tvId = tvId;
	}

	public String getIcoBigPic() {
		return icoBigPic;
	}

	public void setIcoBigPic(String icoBigPic) {
		this.icoBigPic = icoBigPic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLowerUrl() {
		return lowerUrl;
	}

	public void setLowerUrl(String lowerUrl) {
		this.lowerUrl = lowerUrl;
	}

	public String getSoonTime() {
		return soonTime;
	}

	public void setSoonTime(String soonTime) {
		this.soonTime = soonTime;
	}

}
