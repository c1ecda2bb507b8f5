/*
 * Runs blocking HTTP GET requests and returns the result in one of three forms: a parsed protocol
 * result, a raw body stream, or the declared body length. Each method creates its own client from
 * the shared context, builds a GET from the trimmed URL and reads the status code, using -1 when
 * there is no status line. Only a 200 response with a non-null entity counts as success. One
 * shared instance holds the context, and the first context passed to getInstance is the one kept.
 * The connection manager is shut down after each call, except when a stream is returned, because
 * shutting it down would leave that stream unreadable.
 */
package com.valsaro.player.net;

import android.content.Context;

import com.valsaro.player.net.protocol.BaseProtocol;
import com.valsaro.player.util.LogManager;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class HttpEngine {
	
    private final static String TAG = "HttpEngine";
	
	private Context mContext;
	
	/**
	 * Created lazily by getInstance; it is synchronized, so two threads making the first call
	 * concurrently still get a single instance.
	 */
	private static HttpEngine mInstance;
	
	private HttpEngine(Context context){
		mContext = context;
	}
	
	/**
	 * Once the instance exists, the context argument is ignored; every caller shares the context
	 * from the first call.
	 */
	public static synchronized HttpEngine getInstance(Context context){
		if(mInstance == null){
			mInstance = new HttpEngine(context);
		}
		return mInstance;
	}
	
	/**
	 * 执行协议的get请求，并把解析结果设置到协议中
	 * @param protocol
	 * @return 成功时返回200，否则返回-1
	 */
	public <T> int executeGet(BaseProtocol<T> protocol){
		// The protocol builds the whole URL. The URL is trimmed below, because surrounding
		// whitespace would make the URI invalid.
		String url = protocol.makeRequest();
        LogManager.d(TAG, "get request ==================================>>");
        LogManager.d(TAG, url);
        LogManager.d(TAG, "<<================================== get request");
		AdvancedHttpClient client = AdvancedHttpClient.createDefaultClient(mContext);
		if(client == null) {
            LogManager.d(TAG, "null == client");
			return -1;
		}
        HttpGet request = new HttpGet(url.trim());
        HttpResponse response;
        try {
            response = client.execute(request);
            StatusLine statusLine = response.getStatusLine();
            // Stays -1 if the response has no status line, so that response falls through to the
            // failure return.
            int code = -1;
            if (statusLine != null) {
                code = statusLine.getStatusCode();
            }
            LogManager.d(TAG, "code : " + code);
            HttpEntity resultEntity = response.getEntity();
            // A non-200 code such as 404, or a 200 with no entity, skips parsing and returns -1,
            // leaving the protocol's result unchanged.
            if(code == HttpStatus.SC_OK && resultEntity != null) {
                // Reads the whole body into memory. The charset comes from the entity's
                // Content-Type, else UTF-8.
                String result = EntityUtils.toString(resultEntity, "UTF-8");
                LogManager.d(TAG, "get response ==================================>>");
                LogManager.d(TAG, url);
                LogManager.d(TAG, "<<================================== get response");
                
                // 处理响应数据
                T handleResponse = protocol.handleResponse(result);
                protocol.setResult(handleResponse);
                
				return code;
            }
        } catch (Exception e) {
            LogManager.e(TAG, e.getMessage());
        } finally {
            // Runs on every path, including early returns and exceptions. Each call has its own
            // client, so this closes only this request's connections.
            client.getConnectionManager().shutdown();
        }
		
		// Reached on any non-200 code, on a missing entity or after an exception.
		return -1;
	}
	
	/**
	 * 以inputstream的形式返回数据
	 * @param url
	 * @return 当code为200时，返回的是结果的inputstream；其它情况返回null
	 */
	public InputStream executeForInputStream(String url){
        LogManager.d(TAG, "get request ==================================>>");
        LogManager.d(TAG, url);
        LogManager.d(TAG, "<<================================== get request");
		AdvancedHttpClient client = AdvancedHttpClient.createDefaultClient(mContext);
		if(client == null) {
            LogManager.d(TAG, "null == client");
			return null;
		}
        HttpGet request = new HttpGet(url.trim());
        HttpResponse response;
        try {
            response = client.execute(request);
            StatusLine statusLine = response.getStatusLine();
            int code = -1;
            if (statusLine != null) {
                code = statusLine.getStatusCode();
            }
            LogManager.d("code : " + code);
            HttpEntity resultEntity = response.getEntity();
            // On success the client is not shut down, so the stream stays open and readable by the
            // caller.
            InputStream result;
            if(code == HttpStatus.SC_OK && resultEntity != null) {
                LogManager.d(TAG, "get response ==================================>>");
                LogManager.d(TAG, "<<================================== get response");
                result = resultEntity.getContent();
            } else {
            	result = null;
            	// There is no finally block in this method, so each failure branch must close the
            	// connections itself.
            	client.getConnectionManager().shutdown();
            }
            return result;
        } catch (Exception e) {
            LogManager.e(TAG, e.getMessage());
            // The exception path closes the client here for the same reason.
            client.getConnectionManager().shutdown();
            return null;
        }
	}
	
	/**
	 * Returns the entity's declared length for a 200 response, or -1 if the client is null, the
	 * status is not 200 or the request fails. The body is never read.
	 */
	public long getFileLength(String url) {
		long contentLength = -1;
		
		AdvancedHttpClient client = AdvancedHttpClient.createDefaultClient(mContext);
		if(client == null) {
			LogManager.e(TAG, "null == client");
			return contentLength;
		}
		HttpGet request = new HttpGet(url.trim());
		HttpResponse response;
		try {
			response = client.execute(request);
			StatusLine statusLine = response.getStatusLine();
			int code = -1;
			if (statusLine != null) {
				code = statusLine.getStatusCode();
			}
			LogManager.d(TAG, "getFileLength code : " + code);
			HttpEntity resultEntity = response.getEntity();
			if(code == HttpStatus.SC_OK && resultEntity != null) {
				// 根据响应头的长度来获取，有可能错误
				contentLength = resultEntity.getContentLength();
				
				return contentLength;
			}
		} catch (Exception e) {
			LogManager.e(TAG, e.getMessage());
		} finally {
			if (client != null) {
				// Idle expired connections are dropped, and then the manager is shut down,
				// whichever way the try block ended.
				client.getConnectionManager().closeExpiredConnections();
				client.getConnectionManager().shutdown();
			}
		}
		
		return contentLength;
	}
	
}
