package com.valsaro.player.net.entity;

import java.util.List;

/**
 * One page of an album's videos, as AlbumVideoListProtocol reads it from "data"; count is the
 * album's total as the server reports it.
 */
public class AlbumVideoList {
	private int count;
	private List<AlbumVideo> videos;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<AlbumVideo> getVideos() {
		return videos;
	}

	public void setVideos(List<AlbumVideo> videos) {
		this.videos = videos;
	}
}
