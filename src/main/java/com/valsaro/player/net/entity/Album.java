/*
 * Plain data holder for one album's catalogue fields, with a matching string key constant for each
 * field. Fields and getters do no validation or conversion: 0/1 flags stay ints, and values such
 * as year, score and dates stay strings. Any field that is never set keeps its Java default, 0 or
 * null.
 */
package com.valsaro.player.net.entity;

public class Album {
	/**
	 * The album ID, held as a long; trailer_aid uses the same ID type.
	 */
	private long aid;
	private long program_id;
	/**
	 * A 0/1 int, not a boolean, so any other value the caller stores is kept as it is.
	 */
	private int is_download;// 是否可以下载0不可以下载1可以下载
	private int ip_limit;// ip限制
	private int mobile_limit;// 移动设备限制
	/**
	 * Stored as an int flag. Neither this class nor the fee_month field attaches any meaning to
	 * it.
	 */
	private int fee;// 是否是付费
	private int fee_month;
	private String album_name;
	private String album_sub_name;// 专辑副标题
	private String album_desc;
	/**
	 * The field comment gives 0 and 1; nothing here enforces that range.
	 */
	private int is_original_code;// 是否是独播，0是正常，1是独播
	private String ver_big_pic;
	private String hor_big_pic;
	private String ver_high_pic;
	private String hor_high_pic;
	/**
	 * The top-level category is an int, while the second level is kept as a code string plus its
	 * display name.
	 */
	private int cid;// 一级分类
	private String cate_code;// 二级分类字符集
	private String second_cate_name;// 二级分类名称
	
	private int is_trailer;// 是否有预告片0无，1有
	/**
	 * Not linked to is_trailer here. If it is never set, it reads 0 even when is_trailer is 1.
	 */
	private long trailer_aid;
	private String director;// 导演
	private String main_actor;// 主演
	private String actor;// 嘉宾
	private String moderator;// 主持人
	
	/**
	 * Stored alongside the area text; the class does not keep the two consistent.
	 */
	private int area_id;
	private String area;// 地域
	private String tv_station;// 媒体第一个
	private String tv_source;// 频道来源（卫视，网络等）
	private String year;
	/**
	 * Both episode counts are independent ints; nothing checks that latest_video_count stays at or
	 * below total_video_count.
	 */
	private int total_video_count;// 视频集数
	private int latest_video_count;// 最新已播放的视频集数
	/**
	 * Held as text, so no numeric parsing or rounding happens in this class.
	 */
	private String score;
	/**
	 * A long, so large play counts will not overflow an int.
	 */
	private long play_count;// 播放次数
	/**
	 * Held as text, for example 2013-08-23; no date parsing takes place here.
	 */
	private String album_publish_time;// 用来标识上映日期,比如2013-08-23
	
	/**
	 * Free text such as the update-status example in its comment; it is stored exactly as
	 * received.
	 */
	private String updateNotification;// 用来标识专辑更新的状态字符串，如：更新至2/30集
	private String dubbing;// 视频配音
	private String show_date;// 上映日期
	private String original_album_url;// 专辑的原始网址
	private String award;// 专辑获得的奖项
	private String company_logo;// 版权方logo
	
	/**
	 * Three sizes of the background image, each stored as its own string with no fallback between
	 * them.
	 */
	private String bg_small_pic;// 背景小图
	private String bg_high_pic;// 背景高分辨率图
	private String bg_pic;// 背景中分辨率图
	
	/**
	 * Each key's value spells its field name exactly, so lookups by key match the field names one
	 * to one.
	 */
	public static final String AID = "aid";
	public static final String PROGRAM_ID = "program_id";
	public static final String IS_DOWNLOAD = "is_download";
	public static final String IP_LIMIT = "ip_limit";
	public static final String MOBILE_LIMIT = "mobile_limit";
	public static final String FEE = "fee";
	public static final String FEE_MONTH = "fee_month";
	
	public static final String ALBUM_NAME = "album_name";
	public static final String ALBUM_SUB_NAME = "album_sub_name";
	public static final String ALBUM_DESC = "album_desc";
	public static final String IS_ORIGINAL_CODE = "is_original_code";
	public static final String VER_BIG_PIC = "ver_big_pic";
	public static final String HOR_BIG_PIC = "hor_big_pic";
	public static final String VER_HIGH_PIC = "ver_high_pic";
	public static final String HOR_HIGH_PIC = "hor_high_pic";
	public static final String CID = "cid";
	public static final String CATE_CODE = "cate_code";
	public static final String SECOND_CATE_NAME = "second_cate_name";
	
	public static final String IS_TRAILER = "is_trailer";
	public static final String TRAILER_AID = "trailer_aid";
	public static final String DIRECTOR = "director";
	public static final String MAIN_ACTOR = "main_actor";
	public static final String ACTOR = "actor";
	public static final String MODERATOR = "moderator";
	
	public static final String AREA = "area";
	public static final String AREA_ID = "area_id";
	public static final String TV_STATION = "tv_station";
	public static final String TV_SOURCE = "tv_source";
	public static final String YEAR = "year";
	public static final String TOTAL_VIDEO_COUNT = "total_video_count";
	public static final String LATEST_VIDEO_COUNT = "latest_video_count";
	public static final String SCORE = "score";
	public static final String PLAY_COUNT = "play_count";
	public static final String ALBUM_PUBLISH_TIME = "album_publish_time";
	
	/**
	 * The only camel-case key, matching the updateNotification field rather than the underscore
	 * style of the others.
	 */
	public static final String UPDATENOTIFICATION = "updateNotification";
	public static final String DUBBING = "dubbing";
	public static final String SHOW_DATE = "show_date";
	public static final String ORIGINAL_ALBUM_URL = "original_album_url";
	public static final String AWARD = "award";
	public static final String COMPANY_LOGO = "company_logo";
	
	public static final String BG_SMALL_PIC = "bg_small_pic";
	public static final String BG_HIGH_PIC = "bg_high_pic";
	public static final String BG_PIC = "bg_pic";
	
	/**
	 * The getters and setters below read and write the fields directly, with no checks or copying.
	 */
	public long getAid() {
		return aid;
	}
	public void setAid(long aid) {
		this.aid = aid;
	}
	public long getProgram_id() {
		return program_id;
	}
	public void setProgram_id(long program_id) {
		this.program_id = program_id;
	}
	/**
	 * Returns the raw 0/1 flag; any test for whether downloading is allowed is done by the caller.
	 */
	public int getIs_download() {
		return is_download;
	}
	public void setIs_download(int is_download) {
		this.is_download = is_download;
	}
	public int getIp_limit() {
		return ip_limit;
	}
	public void setIp_limit(int ip_limit) {
		this.ip_limit = ip_limit;
	}
	public int getMobile_limit() {
		return mobile_limit;
	}
	public void setMobile_limit(int mobile_limit) {
		this.mobile_limit = mobile_limit;
	}
	public int getFee() {
		return fee;
	}
	public void setFee(int fee) {
		this.fee = fee;
	}
	public int getFee_month() {
		return fee_month;
	}
	public void setFee_month(int fee_month) {
		this.fee_month = fee_month;
	}
	public String getAlbum_name() {
		return album_name;
	}
	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}
	public String getAlbum_sub_name() {
		return album_sub_name;
	}
	public void setAlbum_sub_name(String album_sub_name) {
		this.album_sub_name = album_sub_name;
	}
	public String getAlbum_desc() {
		return album_desc;
	}
	public void setAlbum_desc(String album_desc) {
		this.album_desc = album_desc;
	}
	public int getIs_original_code() {
		return is_original_code;
	}
	public void setIs_original_code(int is_original_code) {
		this.is_original_code = is_original_code;
	}
	public String getVer_big_pic() {
		return ver_big_pic;
	}
	public void setVer_big_pic(String ver_big_pic) {
		this.ver_big_pic = ver_big_pic;
	}
	public String getHor_big_pic() {
		return hor_big_pic;
	}
	public void setHor_big_pic(String hor_big_pic) {
		this.hor_big_pic = hor_big_pic;
	}
	public String getVer_high_pic() {
		return ver_high_pic;
	}
	public void setVer_high_pic(String ver_high_pic) {
		this.ver_high_pic = ver_high_pic;
	}
	public String getHor_high_pic() {
		return hor_high_pic;
	}
	public void setHor_high_pic(String hor_high_pic) {
		this.hor_high_pic = hor_high_pic;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getCate_code() {
		return cate_code;
	}
	public void setCate_code(String cate_code) {
		this.cate_code = cate_code;
	}
	public String getSecond_cate_name() {
		return second_cate_name;
	}
	public void setSecond_cate_name(String second_cate_name) {
		this.second_cate_name = second_cate_name;
	}
	/**
	 * The publish time is returned as the same string that was stored, with no formatting.
	 */
	public String getAlbum_publish_time() {
		return album_publish_time;
	}
	public void setAlbum_publish_time(String album_publish_time) {
		this.album_publish_time = album_publish_time;
	}
	public int getIs_trailer() {
		return is_trailer;
	}
	public void setIs_trailer(int is_trailer) {
		this.is_trailer = is_trailer;
	}
	public long getTrailer_aid() {
		return trailer_aid;
	}
	public void setTrailer_aid(long trailer_aid) {
		this.trailer_aid = trailer_aid;
	}
	public String getDirector() {
		return director;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public String getMain_actor() {
		return main_actor;
	}
	public void setMain_actor(String main_actor) {
		this.main_actor = main_actor;
	}
	public String getActor() {
		return actor;
	}
	public void setActor(String actor) {
		this.actor = actor;
	}
	public String getModerator() {
		return moderator;
	}
	public void setModerator(String moderator) {
		this.moderator = moderator;
	}
	public int getArea_id() {
		return area_id;
	}
	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getTv_station() {
		return tv_station;
	}
	public void setTv_station(String tv_station) {
		this.tv_station = tv_station;
	}
	public String getTv_source() {
		return tv_source;
	}
	public void setTv_source(String tv_source) {
		this.tv_source = tv_source;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public int getTotal_video_count() {
		return total_video_count;
	}
	public void setTotal_video_count(int total_video_count) {
		this.total_video_count = total_video_count;
	}
	public int getLatest_video_count() {
		return latest_video_count;
	}
	public void setLatest_video_count(int latest_video_count) {
		this.latest_video_count = latest_video_count;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public long getPlay_count() {
		return play_count;
	}
	public void setPlay_count(long play_count) {
		this.play_count = play_count;
	}
	/**
	 * Returns the status text unchanged; null if it was never set.
	 */
	public String getUpdateNotification() {
		return updateNotification;
	}
	public void setUpdateNotification(String updateNotification) {
		this.updateNotification = updateNotification;
	}
	public String getDubbing() {
		return dubbing;
	}
	public void setDubbing(String dubbing) {
		this.dubbing = dubbing;
	}
	public String getShow_date() {
		return show_date;
	}
	public void setShow_date(String show_date) {
		this.show_date = show_date;
	}
	public String getOriginal_album_url() {
		return original_album_url;
	}
	public void setOriginal_album_url(String original_album_url) {
		this.original_album_url = original_album_url;
	}
	public String getAward() {
		return award;
	}
	public void setAward(String award) {
		this.award = award;
	}
	public String getCompany_logo() {
		return company_logo;
	}
	public void setCompany_logo(String company_logo) {
		this.company_logo = company_logo;
	}
	public String getBg_small_pic() {
		return bg_small_pic;
	}
	public void setBg_small_pic(String bg_small_pic) {
		this.bg_small_pic = bg_small_pic;
	}
	public String getBg_high_pic() {
		return bg_high_pic;
	}
	public void setBg_high_pic(String bg_high_pic) {
		this.bg_high_pic = bg_high_pic;
	}
	public String getBg_pic() {
		return bg_pic;
	}
	public void setBg_pic(String bg_pic) {
		this.bg_pic = bg_pic;
	}
}
