package com.valsaro.player.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具
 */
public class FileUtil {
	private static final String TAG = "FileUtil";

	/**
	 * 目录下所有文件的总大小（递归），单位Byte
	 */
	public static long getFileSizes(File dir) throws Exception {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					size += getFileSizes(f);
				} else {
					size += f.length();
				}
			}
		}
		return size;
	}

	/**
	 * 单个文件大小，单位Byte
	 */
	public static long getFileSize(File file) throws Exception {
		return file.exists() ? file.length() : 0;
	}

	/**
	 * 删除文件，或递归删除目录及其内容。路径不存在时什么也不做。
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			deleteFilesInDir(file);
		}
		return file.delete();
	}

	/**
	 * 清空目录，目录本身保留。
	 */
	public static boolean deleteFilesInDir(File dir) {
		boolean ret = true;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				ret &= deleteFile(f);
			}
		}
		return ret;
	}

	/**
	 * 文件MD5，32位小写；出错时返回null。
	 */
	public static String getFileMD5(File file) {
		try {
			return MD5Utils.md5Hex(file);
		} catch (IOException e) {
			LogManager.e(TAG, "getFileMD5() " + e.getMessage());
			return null;
		}
	}

	/**
	 * 读取整个文件内容（UTF-8）
	 */
	public static String readFileContentStr(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 逐行读取文件
	 */
	public static List<String> readFileToList(String path, String charsetName) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charsetName));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} finally {
			reader.close();
		}
		return lines;
	}

	/**
	 * 确保目录存在
	 */
	public static boolean makesureMakeDir(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.isDirectory();
	}

	/**
	 * 确保文件存在（包括父目录）
	 */
	public static boolean makesureCreateFile(File file) {
		if (file.exists()) {
			return true;
		}
		File parent = file.getParentFile();
		if (parent != null) {
			makesureMakeDir(parent);
		}
		try {
			return file.createNewFile() || file.exists();
		} catch (IOException e) {
			LogManager.e(TAG, "makesureCreateFile() " + e.getMessage());
			return false;
		}
	}
}
