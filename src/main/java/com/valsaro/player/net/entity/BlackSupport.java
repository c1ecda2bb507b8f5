/*
 * Carries two integer codes and a VR support flag; every field starts at 0 or false until it is
 * set.
 */
package com.valsaro.player.net.entity;

public class BlackSupport {
	
	private int sohuCode = 0;
	private int vrCode;
	private boolean supportVR = false;
	
	public int getSohuCode() {
		return sohuCode;
	}
	public void setSohuCode(int sohuCode) {
		this.sohuCode = sohuCode;
	}
	public boolean isSupportVR() {
		return supportVR;
	}
	public void setSupportVR(boolean supportVR) {
		this.supportVR = supportVR;
	}
	public int getVrCode() {
		return vrCode;
	}
	public void setVrCode(int vrCode) {
		this.vrCode = vrCode;
	}
}
