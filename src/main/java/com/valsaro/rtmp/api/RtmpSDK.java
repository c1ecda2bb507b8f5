package com.valsaro.rtmp.api;

import android.content.Context;

import com.valsaro.player.util.LogManager;
import com.valsaro.rtmp.qianfanapp.QianfanSwitch;

/**
 * 直播部分的初始化, 由AppContext.init调用
 */
public class RtmpSDK {
	private static final String TAG = "RtmpSDK";

	/**
	 * 请求千帆开关(是否下载千帆apk). AppContext.init may run several times in a process; the switch
	 * request itself is made at most once every two hours.
	 *
	 * @param context Context
	 */
	public static void init(Context context) {
		LogManager.d(TAG, "init");
		QianfanSwitch.getInstance(context).requestQianfanSwitch();
	}
}
