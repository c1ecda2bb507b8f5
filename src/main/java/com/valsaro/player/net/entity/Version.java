package com.valsaro.player.net.entity;

/**
 * The video app's version answer (checkver.json "data"), read by VersionProtocol.
 */
public class Version {
	private String latestver;
	private String updatetip;
	private String updateurl;
	private int upgrade;

	public String getLatestver() {
		return latestver;
	}

	public void setLatestver(String latestver) {
		this.latestver = latestver;
	}

	public void setUpdatetip(String updatetip) {
		this.updatetip = updatetip;
	}

	public String getUpdateurl() {
		return updateurl;
	}

	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}

	public void setUpgrade(int upgrade) {
		this.upgrade = upgrade;
	}
}
