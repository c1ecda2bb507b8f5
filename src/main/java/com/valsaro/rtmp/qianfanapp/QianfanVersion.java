package com.valsaro.rtmp.qianfanapp;

/**
 * The live-show app's version answer (s.do "data"), read by QianfanVersionProtocol.
 */
public class QianfanVersion {
	private String upgrade;
	private String latestver;
	private String updateurl;
	private String partner;

	public void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}

	public String getLatestver() {
		return latestver;
	}

	public void setLatestver(String latestver) {
		this.latestver = latestver;
	}

	public String getUpdateurl() {
		return updateurl;
	}

	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}
}
