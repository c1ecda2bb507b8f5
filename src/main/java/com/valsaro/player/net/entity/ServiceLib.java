package com.valsaro.player.net.entity;

/**
 * The native library bundle's version answer, read by ServiceLibProtocol: the LibVersion fields
 * plus the bundle's MD5.
 */
public class ServiceLib extends LibVersion {
	private String soMd5Code;

	public String getSoMd5Code() {
		return soMd5Code;
	}

	public void setSoMd5Code(String soMd5Code) {
		this.soMd5Code = soMd5Code;
	}
}
