package com.valsaro.player.net.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The server adverts of one type, in server order; ads starts empty.
 */
public class ServerAdListData {
	private int count;
	private List<ServerAdDetail> ads = new ArrayList<ServerAdDetail>();

	public void setCount(int count) {
		this.count = count;
	}

	public List<ServerAdDetail> getAds() {
		return ads;
	}

	public void setAds(List<ServerAdDetail> ads) {
		this.ads = ads;
	}
}
