package com.valsaro.player.net.entity;

import java.util.List;

/**
 * One page of videos recommended for a video, as RecommandVideoListProtocol reads it from "data".
 */
public class RecommandVideoList {
	private int count;
	private String recommend_DNA;
	private List<RecommandVideo> videos;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setRecommend_DNA(String recommend_DNA) {
		this.recommend_DNA = recommend_DNA;
	}

	public List<RecommandVideo> getVideos() {
		return videos;
	}

	public void setVideos(List<RecommandVideo> videos) {
		this.videos = videos;
	}

	/**
	 * One element of data.videos.
	 */
	public static class RecommandVideo {
		private String cate_code;
		private int cid;
		private String download_url;
		private String hor_big_pic;
		private long play_count;
		private String publish_time;
		private int site;
		private long time_length;
		private String tip;
		private String url_high;
		private String url_html5;
		private long vid;
		private String video_name;

		public void setCate_code(String cate_code) {
			this.cate_code = cate_code;
		}

		public void setCid(int cid) {
			this.cid = cid;
		}

		public void setDownload_url(String download_url) {
			this.download_url = download_url;
		}

		public String getHor_big_pic() {
			return hor_big_pic;
		}

		public void setHor_big_pic(String hor_big_pic) {
			this.hor_big_pic = hor_big_pic;
		}

		public void setPlay_count(long play_count) {
			this.play_count = play_count;
		}

		public void setPublish_time(String publish_time) {
			this.publish_time = publish_time;
		}

		public int getSite() {
			return site;
		}

		public void setSite(int site) {
			this.site = site;
		}

		public void setTime_length(long time_length) {
			this.time_length = time_length;
		}

		public String getTip() {
			return tip;
		}

		public void setTip(String tip) {
			this.tip = tip;
		}

		public void setUrl_high(String url_high) {
			this.url_high = url_high;
		}

		public void setUrl_html5(String url_html5) {
			this.url_html5 = url_html5;
		}

		public long getVid() {
			return vid;
		}

		public void setVid(long vid) {
			this.vid = vid;
		}

		public String getVideo_name() {
			return video_name;
		}

		public void setVideo_name(String video_name) {
			this.video_name = video_name;
		}
	}
}
