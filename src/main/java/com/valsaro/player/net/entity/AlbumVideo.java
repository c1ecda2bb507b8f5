/*
 * Plain data holder for one video within an album, with a key constant for each field whose value
 * matches the field name. The class stores values without validation: image addresses and the
 * creation date are strings, IDs and length are longs, and order, category and site are ints.
 */
package com.valsaro.player.net.entity;

public class AlbumVideo {
	private String hor_original_pic;// 原始横图
	private String hor_high_pic;// 高清截图
	private String ver_big_pic;// 大图(垂直)
	private String cate_code;// 分类code
	private int cid;// 一级分类
	private String video_name;// 视频名称
	/**
	 * aid links the video to its album, and vid identifies the video itself; both are longs,
	 * matching Album's aid.
	 */
	private long aid;// 专辑ID
	private long vid;// 视频ID
	/**
	 * No unit conversion happens here; the value is stored as given.
	 */
	private long time_length;// 视频时长
	/**
	 * Position of the video within the album, kept as given; nothing checks for duplicates or
	 * gaps.
	 */
	private int video_order;// 视频顺序
	/**
	 * The field comment lists values 1 to 3; any other int is stored without complaint.
	 */
	private int site;// 来源类型 1搜狐 2个人 3其它
	private String create_date;// 视频创建时间
	
	/**
	 * Each key equals its field's name, so a key lookup for one of these maps to the same-named
	 * field.
	 */
	public static final String HOR_ORIGINAL_PIC = "hor_original_pic";
	public static final String HOR_HIGH_PIC = "hor_high_pic";
	public static final String VER_BIG_PIC = "ver_big_pic";
	public static final String CATE_CODE = "cate_code";
	public static final String CID = "cid";
	public static final String VIDEO_NAME = "video_name";
	public static final String AID = "aid";
	public static final String VID = "vid";
	public static final String TIME_LENGTH = "time_length";
	public static final String VIDEO_ORDER = "video_order";
	public static final String SITE = "site";
	public static final String CREATE_DATE = "create_date";
	
	public String getHor_original_pic() {
		return hor_original_pic;
	}
	public void setHor_original_pic(String hor_original_pic) {
		this.hor_original_pic = hor_original_pic;
	}
	public String getVer_big_pic() {
		return ver_big_pic;
	}
	public void setVer_big_pic(String ver_big_pic) {
		this.ver_big_pic = ver_big_pic;
	}
	public String getHor_high_pic() {
		return hor_high_pic;
	}
	public void setHor_high_pic(String hor_high_pic) {
		this.hor_high_pic = hor_high_pic;
	}
	public String getCate_code() {
		return cate_code;
	}
	public void setCate_code(String cate_code) {
		this.cate_code = cate_code;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getVideo_name() {
		return video_name;
	}
	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}
	public long getAid() {
		return aid;
	}
	public void setAid(long aid) {
		this.aid = aid;
	}
	/**
	 * Returns 0 if the video ID was never set.
	 */
	public long getVid() {
		return vid;
	}
	public void setVid(long vid) {
		this.vid = vid;
	}
	public long getTime_length() {
		return time_length;
	}
	public void setTime_length(long time_length) {
		this.time_length = time_length;
	}
	public int getVideo_order() {
		return video_order;
	}
	public void setVideo_order(int video_order) {
		this.video_order = video_order;
	}
	public int getSite() {
		return site;
	}
	public void setSite(int site) {
		this.site = site;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

}
