/*
 * Holds one page of a live-program listing: a reported total count, a time string, an optional
 * LiveVideo and a list of LiveDetailItem rows, plus string key constants. append merges a later
 * page into this one by adding its rows and taking its count. getSize and hasMore then compare the
 * rows held so far with that count.
 */
package com.valsaro.player.net.entity;

import java.util.ArrayList;

public class LiveDetail {

	public static final String TIME = "time";
	public static final String COUNT = "count";
	public static final String PAGE = "page";
	public static final String TVMSG = "tvMsg";
	public static final String MENU = "menu";
	/**
	 * Public, and only setPage writes it, so append never changes it; a merged object keeps the
	 * page number it was given.
	 */
	public int page;

	private String time;
	private int count;
	private LiveVideo videoLive;
	/**
	 * The list starts empty, but setLiveDetails can replace it with null, which is why getSize and
	 * append test for null.
	 */
	private ArrayList<LiveDetailItem> liveDetails = new ArrayList<LiveDetail.LiveDetailItem>();

	/**
	 * Returns true only when other and its list are both non-null. If this list is null, it takes
	 * other's list object itself, so the two then share it. Example: 20 rows held and other brings
	 * 20 rows with count 55, giving size 40, count 55 and hasMore true.
	 */
	public boolean append(LiveDetail other) {
		boolean res = false;

		if (other != null) {
			if (other.getLiveDetails() != null) {
				if (liveDetails == null) {
					liveDetails = other.getLiveDetails();
				} else {
					liveDetails.addAll(other.getLiveDetails());
				}
				// The count is replaced by the latest page's count, not added to it.
				count = other.count;
				res = true;
			}
		}
		return res;
	}

	public LiveVideo getVideoLive() {
		return videoLive;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setVideoLive(LiveVideo videoLive) {
		this.videoLive = videoLive;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLiveDetails(ArrayList<LiveDetailItem> liveDetails) {
		this.liveDetails = liveDetails;
	}

	public String getTime() {
		return time;
	}

	public int getCount() {
		return count;
	}

	public ArrayList<LiveDetailItem> getLiveDetails() {
		return liveDetails;
	}

	public int getSize() {
		return liveDetails == null ? 0 : liveDetails.size();
	}

	/**
	 * With a count of 0, this is false for any size.
	 */
	public boolean hasMore() {
		return getSize() < getCount();
	}

	public static class LiveDetailItem {

		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String STARTDATE = "startDate";

		private int id;
		private String name;
		private String startDate;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

	}
}
