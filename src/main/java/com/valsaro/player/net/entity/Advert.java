/*
 * Holds two advert attributes, a partner-ad flag and an oad address, along with four string
 * constants for ad kinds that no field in this class uses.
 */
package com.valsaro.player.net.entity;

/**
 * @description 广告实体类
 */
 public class Advert {
    /**
     * These constants are plain labels; nothing in this class checks a value against them.
     */
    public static final String ADVERT_OPEN = "open";
    public static final String ADVERT_BANNER = "banner";
    public static final String ADVERT_PAD = "pad";
    public static final String ADVERT_OAD = "oad";
    /**判断是否为渠道广告**/
    private boolean isPartnerAd;    
    /**oad地址**/
    private String oadUrl;
	
    public String getOadUrl() {
		return oadUrl;
	}
	public void setOadUrl(String oadUrl) {
		this.oadUrl = oadUrl;
	}
	public boolean isPartnerAd() {
		return isPartnerAd;
	}
	public void setPartnerAd(boolean isPartnerAd) {
		this.isPartnerAd = isPartnerAd;
	}

}
