package com.valsaro.player.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的HTTP请求，在调用线程上阻塞执行。
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	private static final int DEFAULT_TIMEOUT = 10 * 1000;

	/**
	 * 发送GET请求，读取并丢弃响应内容。
	 *
	 * @param url 请求地址
	 * @param timeout 连接和读取超时(ms)，小于等于0时使用默认值
	 * @param followRedirects 是否跟随重定向
	 * @return HTTP状态码，失败时返回-1
	 */
	public static int doGet(String url, int timeout, boolean followRedirects) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			int t = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
			conn.setConnectTimeout(t);
			conn.setReadTimeout(t);
			conn.setInstanceFollowRedirects(followRedirects);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				byte[] buf = new byte[1024];
				while (in.read(buf) != -1) {
				}
				in.close();
			}
			return code;
		} catch (IOException | IllegalArgumentException e) {
			LogManager.e(TAG, "doGet() " + e.getMessage());
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
