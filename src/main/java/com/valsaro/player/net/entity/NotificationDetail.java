/*
 * Carries the text and image addresses for a push notification in two variants, play and install,
 * along with aid and notify_time. It moves between Android components as a Parcelable.
 * writeToParcel writes eight strings, then a long and an int. CREATOR.createFromParcel reads them
 * back in that exact order, so adding or moving a field means changing both methods together.
 */
package com.valsaro.player.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 此类用于推送通知显示内容的对象
 * 
 */
public class NotificationDetail implements Parcelable {

	/**
	 * 推送消息安装版本包括属性：
	 */
	public static final String COLUMNS = "columns";
	/**
	 * Several keys differ from the fields they feed. ICON_INSTALL_URL is "pic_title",
	 * PIC_INSTALL_URL is "value" and NOTIFY_TIME is "put_hour", so match by constant, not by field
	 * name.
	 */
	public static final String DATA = "data";
	public static final String AID = "aid";
	public static final String NOTIFY_TIME = "put_hour";
	public static final String TITLE_INSTALL = "notice_title";
	public static final String CONTENT_INSTALL = "notice_content";
	public static final String ICON_INSTALL_URL = "pic_title";
	public static final String PIC_INSTALL_URL = "value";

	/**
	 * 推送消息播放版本包括属性：
	 */
	public static final String TITLE_PLAY = "notice_title_play";
	public static final String CONTENT_PLAY = "notice_content_play";
	public static final String ICON_PLAY_URL = "pic_title_play";
	public static final String PIC_PLAY_URL = "adv_url_play";

	/**
	 * createFromParcel needs this no-argument constructor, which leaves every field null or 0.
	 */
	public NotificationDetail() {

	}

	private String title_play;
	private String content_play;
	private String icon_play_url;
	private String pic_play_url;

	private String title_install;
	private String content_install;
	private String icon_install_url;
	private String pic_install_url;

	/**
	 * aid is a long and takes 8 bytes in the parcel, so it must be read with readLong, not
	 * readInt.
	 */
	private long aid;
	private int notify_time;

	public String getTitle_play() {
		return title_play;
	}

	public void setTitle_play(String title) {
		this.title_play = title;
	}

	public String getContent_play() {
		return content_play;
	}

	public void setContent_play(String content) {
		this.content_play = content;
	}

	public String getIcon_play_url() {
		return icon_play_url;
	}

	public void setIcon_play_url(String url) {
		this.icon_play_url = url;
	}

	public String getPic_play_url() {
		return pic_play_url;
	}

	public void setPic_play_url(String url) {
		this.pic_play_url = url;
	}

	public String getTitle_install() {
		return title_install;
	}

	public void setTitle_install(String title) {
		this.title_install = title;
	}

	public String getContent_install() {
		return content_install;
	}

	public void setContent_install(String content) {
		this.content_install = content;
	}

	public String getIcon_install_url() {
		return icon_install_url;
	}

	public void setIcon_install_url(String url) {
		this.icon_install_url = url;
	}

	public String getPic_install_url() {
		return pic_install_url;
	}

	public void setPic_install_url(String url) {
		this.pic_install_url = url;
	}

	public int getNotify_time() {
		return notify_time;
	}

	public void setNotify_time(int time) {
		this.notify_time = time;
	}

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	/**
	 * Android looks up the Parcelable factory through a public static field named CREATOR, so the
	 * name can't change.
	 */
	public static final Creator<NotificationDetail> CREATOR = new Creator<NotificationDetail>() {

		@Override
		public NotificationDetail[] newArray(int size) {
			return new NotificationDetail[size];
		}

		@Override
		public NotificationDetail createFromParcel(Parcel source) {
			// It fills the private fields directly, which works because this anonymous class is
			// nested in NotificationDetail.
			NotificationDetail mNotificationDetail = new NotificationDetail();
			// The reads mirror the writes in writeToParcel one for one. A missing or swapped read
			// shifts every later value; for example, reading notify_time before aid would misread
			// both.
			mNotificationDetail.title_play = source.readString();
			mNotificationDetail.content_play = source.readString();
			mNotificationDetail.icon_play_url = source.readString();
			mNotificationDetail.pic_play_url = source.readString();

			mNotificationDetail.title_install = source.readString();
			mNotificationDetail.content_install = source.readString();
			mNotificationDetail.icon_install_url = source.readString();
			mNotificationDetail.pic_install_url = source.readString();

			mNotificationDetail.aid = source.readLong();
			mNotificationDetail.notify_time = source.readInt();

			return mNotificationDetail;
		}
	};

	@Override
	public int describeContents() {
		// 0 declares that no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The play strings come first, then the install strings; null strings are written as null
		// and read back as null.
		dest.writeString(title_play);
		dest.writeString(content_play);
		dest.writeString(icon_play_url);
		dest.writeString(pic_play_url);

		dest.writeString(title_install);
		dest.writeString(content_install);
		dest.writeString(icon_install_url);
		dest.writeString(pic_install_url);

		// The numbers are written last, as a long then an int, in the order and types
		// createFromParcel reads.
		dest.writeLong(aid);
		dest.writeInt(notify_time);
	}

	@Override
	public String toString() {
		// Lists all ten fields in write order, showing null fields as "null"; it is suited to
		// logging.
		return "NotificationDetail{" +
				"title_play='" + title_play + '\'' +
				", content_play='" + content_play + '\'' +
				", icon_play_url='" + icon_play_url + '\'' +
				", pic_play_url='" + pic_play_url + '\'' +
				", title_install='" + title_install + '\'' +
				", content_install='" + content_install + '\'' +
				", icon_install_url='" + icon_install_url + '\'' +
				", pic_install_url='" + pic_install_url + '\'' +
				", aid=" + aid +
				", notify_time=" + notify_time +
				'}';
	}
}
