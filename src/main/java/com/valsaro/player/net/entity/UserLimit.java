/*
 * Holds three user limit values with their key constants. The constructor defaults are iplimit 0,
 * thirdg G3_OPEN and areacode -1, a value that matches neither INLAND nor OVERSEAS. isIPLimit is
 * true only when iplimit equals 1.
 */
package com.valsaro.player.net.entity;

public class UserLimit {

	public static final String THIRDG = "thirdg";
	public static final String IPLIMIT = "iplimit";
	public static final String AREACODE = "areacode";

	public static final int G3_OPEN = 1;
	public static final int G3_CLOSE = 0;

	public static final int INLAND = 0;
	public static final int OVERSEAS = 1;

	private int thirdg;
	private int iplimit;
	private Integer areacode;

	public UserLimit() {
		iplimit = 0;
		thirdg = G3_OPEN;
		areacode = -1;
	}

	public boolean isIPLimit() {
		return iplimit == 1;
	}

	public Integer getIplimit() {
		return iplimit;
	}

	/**
	 * Integer arguments are unboxed into int fields, so passing null throws NullPointerException;
	 * only areacode is stored as an Integer and can hold null.
	 */
	public void setIplimit(Integer iplimit) {
		this.iplimit = iplimit;
	}

	public Integer getThirdg() {
		return thirdg;
	}

	public void setThirdg(Integer thirdg) {
		this.thirdg = thirdg;
	}

	public Integer getAreacode() {
		return areacode;
	}

	public void setAreacode(Integer areacode) {
		this.areacode = areacode;
	}
}
