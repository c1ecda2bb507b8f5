package com.valsaro.player.net.protocol;

import android.content.Context;

import com.valsaro.player.net.HttpEngine;

import org.apache.http.HttpStatus;

/**
 * 协议基类: makeRequest() 给出请求地址, handleResponse() 解析服务端返回的数据.
 * Callers build a protocol and call {@link #request()} on a worker thread.
 *
 * @param <T> 解析结果的类型
 */
public abstract class BaseProtocol<T> {

	protected Context mContext;

	private T mResult;

	public BaseProtocol(Context context) {
		mContext = context;
	}

	/**
	 * @return 请求的完整url
	 */
	public abstract String makeRequest();

	/**
	 * @param response 服务端返回的数据
	 * @return 解析结果, 解析失败时为null
	 */
	public abstract T handleResponse(String response);

	/**
	 * @param errorCode 请求失败时HttpEngine给出的返回码
	 */
	protected abstract void handleError(int errorCode);

	public void setResult(T result) {
		mResult = result;
	}

	/**
	 * 同步执行get请求, 不能在UI线程调用
	 *
	 * @return 解析结果; 请求失败(handleError已收到返回码)或解析失败时为null
	 */
	public T request() {
		mResult = null;
		int code = HttpEngine.getInstance(mContext).executeGet(this);
		if (code != HttpStatus.SC_OK) {
			handleError(code);
			return null;
		}
		return mResult;
	}
}
