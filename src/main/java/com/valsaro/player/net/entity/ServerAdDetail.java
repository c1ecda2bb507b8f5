package com.valsaro.player.net.entity;

/**
 * One server advert (an element of adv.json data.columns), read by ServerAdListProtocol.
 */
public class ServerAdDetail {

	/** event_type: a tap opens event_url in the browser */
	public static final int EVENT_TYPE_URL = 1;
	/** event_type: a tap downloads the video app from event_url, or plays aid in it when installed */
	public static final int EVENT_TYPE_DOWNLOAD = 2;

	private int adv_time;// 展示时长, 秒
	private int adv_type;
	private int event_type;
	private String event_url;
	private String aid;
	private String value;// 图片地址
	private String adv_url_play;

	public int getAdv_time() {
		return adv_time;
	}

	public void setAdv_time(int adv_time) {
		this.adv_time = adv_time;
	}

	public void setAdv_type(int adv_type) {
		this.adv_type = adv_type;
	}

	public int getEvent_type() {
		return event_type;
	}

	public void setEvent_type(int event_type) {
		this.event_type = event_type;
	}

	public String getEvent_url() {
		return event_url;
	}

	public void setEvent_url(String event_url) {
		this.event_url = event_url;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAdv_url_play() {
		return adv_url_play;
	}

	public void setAdv_url_play(String adv_url_play) {
		this.adv_url_play = adv_url_play;
	}
}
