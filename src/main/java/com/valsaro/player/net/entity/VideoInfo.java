package com.valsaro.player.net.entity;

import android.os.SystemClock;

/**
 * Plain video info record, filled by VideoInfoProtocol from the "data" object; field names are
 * the JSON keys.
 */
public class VideoInfo {
	/**
	 * SystemClock.elapsedRealtime() when this record was built, i.e. when the play urls were
	 * fetched; the url expiry check (M3U8Util.isExpired) counts from it.
	 */
	private final long createTime;

	private long aid;
	private String album_name;
	private String area;
	private String area_id;// 地域id, 字符串
	private String cate_code;
	private int cid;// 一级分类
	private String clips_bytes_high;
	private String clips_bytes_nor;
	private String clips_bytes_original;
	private String clips_bytes_super;
	private String clips_duration_high;
	private String clips_duration_nor;
	private String clips_duration_original;
	private String clips_duration_super;
	private String director;
	private String download_url;// mp4下载地址
	private int end_time;// 片尾时间, 秒
	private int fee;
	private long file_size_high;
	private long file_size_mobile;
	private long file_size_nor;
	private long file_size_original;
	private long file_size_super;
	private String hor_big_pic;
	private String hor_high_pic;
	private int ip_limit;// ip限制
	private int is_download;
	private int is_original_code;
	private String keyword;
	private int latest_video_count;
	private String main_actor;
	private int mobile_limit;
	private String period;
	private int play_count;
	private String publish_time;
	private String score;
	private String second_cate_name;
	private String show_date;
	private int site;
	private String small_pic;
	private int start_time;// 片头时间, 秒
	private String tip;
	private int total_duration;// 时长, 秒
	private int total_video_count;
	private String tv_id;
	private String url_high;
	private String url_high_mp4;
	private String url_html5;
	private String url_nor;
	private String url_nor_mp4;
	private String url_original;
	private String url_original_mp4;
	private String url_super;
	private String url_super_mp4;
	private String ver_high_pic;
	private long vid;
	private long vid_high;
	private long vid_nor;
	private long vid_original;
	private long vid_super;
	private String video_big_pic;
	private String video_desc;
	private String video_first_name;
	private int video_length_type;
	private String video_name;
	private int video_order;// 集数
	private String video_short_name;
	private String video_sub_name;
	private int video_type;
	private int year;
	private int crid;

	public VideoInfo() {
		createTime = SystemClock.elapsedRealtime();
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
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

	public void setClips_bytes_high(String clips_bytes_high) {
		this.clips_bytes_high = clips_bytes_high;
	}

	public void setClips_bytes_nor(String clips_bytes_nor) {
		this.clips_bytes_nor = clips_bytes_nor;
	}

	public void setClips_bytes_original(String clips_bytes_original) {
		this.clips_bytes_original = clips_bytes_original;
	}

	public void setClips_bytes_super(String clips_bytes_super) {
		this.clips_bytes_super = clips_bytes_super;
	}

	public void setClips_duration_high(String clips_duration_high) {
		this.clips_duration_high = clips_duration_high;
	}

	public void setClips_duration_nor(String clips_duration_nor) {
		this.clips_duration_nor = clips_duration_nor;
	}

	public void setClips_duration_original(String clips_duration_original) {
		this.clips_duration_original = clips_duration_original;
	}

	public void setClips_duration_super(String clips_duration_super) {
		this.clips_duration_super = clips_duration_super;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public int getEnd_time() {
		return end_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public long getFile_size_high() {
		return file_size_high;
	}

	public void setFile_size_high(long file_size_high) {
		this.file_size_high = file_size_high;
	}

	public long getFile_size_mobile() {
		return file_size_mobile;
	}

	public void setFile_size_mobile(long file_size_mobile) {
		this.file_size_mobile = file_size_mobile;
	}

	public long getFile_size_nor() {
		return file_size_nor;
	}

	public void setFile_size_nor(long file_size_nor) {
		this.file_size_nor = file_size_nor;
	}

	public long getFile_size_original() {
		return file_size_original;
	}

	public void setFile_size_original(long file_size_original) {
		this.file_size_original = file_size_original;
	}

	public long getFile_size_super() {
		return file_size_super;
	}

	public void setFile_size_super(long file_size_super) {
		this.file_size_super = file_size_super;
	}

	public String getHor_big_pic() {
		return hor_big_pic;
	}

	public void setHor_big_pic(String hor_big_pic) {
		this.hor_big_pic = hor_big_pic;
	}

	public String getHor_high_pic() {
		return hor_high_pic;
	}

	public void setHor_high_pic(String hor_high_pic) {
		this.hor_high_pic = hor_high_pic;
	}

	public int getIp_limit() {
		return ip_limit;
	}

	public void setIp_limit(int ip_limit) {
		this.ip_limit = ip_limit;
	}

	public void setIs_download(int is_download) {
		this.is_download = is_download;
	}

	public void setIs_original_code(int is_original_code) {
		this.is_original_code = is_original_code;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getLatest_video_count() {
		return latest_video_count;
	}

	public void setLatest_video_count(int latest_video_count) {
		this.latest_video_count = latest_video_count;
	}

	public void setMain_actor(String main_actor) {
		this.main_actor = main_actor;
	}

	public void setMobile_limit(int mobile_limit) {
		this.mobile_limit = mobile_limit;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setPlay_count(int play_count) {
		this.play_count = play_count;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setSecond_cate_name(String second_cate_name) {
		this.second_cate_name = second_cate_name;
	}

	public void setShow_date(String show_date) {
		this.show_date = show_date;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public String getSmall_pic() {
		return small_pic;
	}

	public void setSmall_pic(String small_pic) {
		this.small_pic = small_pic;
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getTotal_duration() {
		return total_duration;
	}

	public void setTotal_duration(int total_duration) {
		this.total_duration = total_duration;
	}

	public void setTotal_video_count(int total_video_count) {
		this.total_video_count = total_video_count;
	}

	public String getTv_id() {
		return tv_id;
	}

	public void setTv_id(String tv_id) {
		this.tv_id = tv_id;
	}

	public String getUrl_high() {
		return url_high;
	}

	public void setUrl_high(String url_high) {
		this.url_high = url_high;
	}

	public String getUrl_high_mp4() {
		return url_high_mp4;
	}

	public void setUrl_high_mp4(String url_high_mp4) {
		this.url_high_mp4 = url_high_mp4;
	}

	public void setUrl_html5(String url_html5) {
		this.url_html5 = url_html5;
	}

	public String getUrl_nor() {
		return url_nor;
	}

	public void setUrl_nor(String url_nor) {
		this.url_nor = url_nor;
	}

	public String getUrl_nor_mp4() {
		return url_nor_mp4;
	}

	public void setUrl_nor_mp4(String url_nor_mp4) {
		this.url_nor_mp4 = url_nor_mp4;
	}

	public String getUrl_original() {
		return url_original;
	}

	public void setUrl_original(String url_original) {
		this.url_original = url_original;
	}

	public String getUrl_original_mp4() {
		return url_original_mp4;
	}

	public void setUrl_original_mp4(String url_original_mp4) {
		this.url_original_mp4 = url_original_mp4;
	}

	public String getUrl_super() {
		return url_super;
	}

	public void setUrl_super(String url_super) {
		this.url_super = url_super;
	}

	public String getUrl_super_mp4() {
		return url_super_mp4;
	}

	public void setUrl_super_mp4(String url_super_mp4) {
		this.url_super_mp4 = url_super_mp4;
	}

	public String getVer_high_pic() {
		return ver_high_pic;
	}

	public void setVer_high_pic(String ver_high_pic) {
		this.ver_high_pic = ver_high_pic;
	}

	public long getVid() {
		return vid;
	}

	public void setVid(long vid) {
		this.vid = vid;
	}

	public void setVid_high(long vid_high) {
		this.vid_high = vid_high;
	}

	public void setVid_nor(long vid_nor) {
		this.vid_nor = vid_nor;
	}

	public void setVid_original(long vid_original) {
		this.vid_original = vid_original;
	}

	public void setVid_super(long vid_super) {
		this.vid_super = vid_super;
	}

	public String getVideo_big_pic() {
		return video_big_pic;
	}

	public void setVideo_big_pic(String video_big_pic) {
		this.video_big_pic = video_big_pic;
	}

	public String getVideo_desc() {
		return video_desc;
	}

	public void setVideo_desc(String video_desc) {
		this.video_desc = video_desc;
	}

	public void setVideo_first_name(String video_first_name) {
		this.video_first_name = video_first_name;
	}

	public void setVideo_length_type(int video_length_type) {
		this.video_length_type = video_length_type;
	}

	public String getVideo_name() {
		return video_name;
	}

	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}

	public int getVideo_order() {
		return video_order;
	}

	public void setVideo_order(int video_order) {
		this.video_order = video_order;
	}

	public void setVideo_short_name(String video_short_name) {
		this.video_short_name = video_short_name;
	}

	public void setVideo_sub_name(String video_sub_name) {
		this.video_sub_name = video_sub_name;
	}

	public void setVideo_type(int video_type) {
		this.video_type = video_type;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getCrid() {
		return crid;
	}

	public void setCrid(int crid) {
		this.crid = crid;
	}
}
