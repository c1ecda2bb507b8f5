package com.valsaro.player.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具，结果为32位小写十六进制（不足补0）。
 */
public class MD5Utils {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 字符串（UTF-8）的MD5，null时返回null。
	 */
	public static String getMD5Lower(String str) {
		if (str == null) {
			return null;
		}
		try {
			return md5Hex(str.getBytes("UTF-8"));
		} catch (IOException e) {
			return null;
		}
	}

	public static String md5Hex(byte[] data) {
		MessageDigest md = newDigest();
		return toHex(md.digest(data));
	}

	/**
	 * 文件内容的MD5。
	 */
	public static String md5Hex(File file) throws IOException {
		MessageDigest md = newDigest();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return toHex(md.digest());
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
			out[i * 2 + 1] = HEX[bytes[i] & 0xf];
		}
		return new String(out);
	}
}
