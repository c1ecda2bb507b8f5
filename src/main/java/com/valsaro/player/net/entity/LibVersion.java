package com.valsaro.player.net.entity;

/**
 * The player library's version answer (soversion/checkver.json "data"), read by
 * LibVersionProtocol.
 */
public class LibVersion {
	private String latestVer;
	private String updateTip;
	private String updateUrl;// JSON key "updateurl"
	private int upgrade;
	private String latestsover;

	public void setLatestVer(String latestVer) {
		this.latestVer = latestVer;
	}

	public void setUpdateTip(String updateTip) {
		this.updateTip = updateTip;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public void setUpgrade(int upgrade) {
		this.upgrade = upgrade;
	}

	public void setLatestsover(String latestsover) {
		this.latestsover = latestsover;
	}
}
