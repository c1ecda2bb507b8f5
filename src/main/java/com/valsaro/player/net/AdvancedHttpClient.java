package com.valsaro.player.net;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.player.util.NetworkUtil;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Http client used for every request; each request builds its own client.
 * Each client keeps its own single-connection manager (nothing is shared), because callers
 * leave some responses unconsumed.
 */
public class AdvancedHttpClient extends DefaultHttpClient {

	/** 连接及读取超时, 毫秒 */
	private static final int TIMEOUT = 30 * 1000;

	/** WAP网关代理端口 */
	private static final int WAP_PROXY_PORT = 80;

	private AdvancedHttpClient() {
		super();
	}

	/**
	 * 创建一个新的client: 30秒超时, WAP网络下走WAP网关代理
	 *
	 * @param context Context
	 * @return context为null时返回null
	 */
	public static AdvancedHttpClient createDefaultClient(Context context) {
		if (context == null) {
			return null;
		}
		AdvancedHttpClient client = new AdvancedHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		String proxyHost = NetworkUtil.getHostbyWAP(context);
		if (!TextUtils.isEmpty(proxyHost)) {
			ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost, WAP_PROXY_PORT));
		}
		return client;
	}
}
