package com.valsaro.player.net;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.player.util.NetworkUtil;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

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
		client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, new TlsSocketFactory()));
		String proxyHost = NetworkUtil.getHostbyWAP(context);
		if (!TextUtils.isEmpty(proxyHost)) {
			ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost, WAP_PROXY_PORT));
		}
		return client;
	}

	/**
	 * https through the platform's TLS. The platform keeps its own older copy of
	 * org.apache.http.conn.ssl.SSLSocketFactory, which wins over httpclient's and does not fit its
	 * scheme registry, so https gets this factory instead.
	 */
	private static class TlsSocketFactory implements SchemeLayeredSocketFactory {
		private final SSLSocketFactory mFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

		@Override
		public Socket createSocket(HttpParams params) throws IOException {
			return mFactory.createSocket();
		}

		@Override
		public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress, InetSocketAddress localAddress,
				HttpParams params) throws IOException {
			Socket socket = sock != null ? sock : createSocket(params);
			if (localAddress != null) {
				socket.bind(localAddress);
			}
			socket.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
			socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			return createLayeredSocket(socket, remoteAddress.getHostName(), remoteAddress.getPort(), params);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params)
				throws IOException {
			SSLSocket ssl = socket instanceof SSLSocket ? (SSLSocket) socket
					: (SSLSocket) mFactory.createSocket(socket, target, port, true);
			ssl.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new IOException("Host name '" + target + "' does not match the certificate");
			}
			return ssl;
		}

		@Override
		public boolean isSecure(Socket sock) {
			return true;
		}
	}
}
