/*
 * Static entry points that set up and tear down the SDK. init stores an optional version name and
 * hands the application context to AppContext. close stops the log service and shuts down the task
 * executor, and two switches turn on debug output. init must run first, since close only stops
 * LogService when AppContext already holds a context.
 */
package com.valsaro.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.net.protocol.LibVersionProtocol;
import com.valsaro.player.net.protocol.VersionProtocol;
import com.valsaro.player.statistic.LogService;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.MyException;
import com.valsaro.player.util.TaskExecutor;

/**
 * 提供对SDK日志流程、播放器配置接口的操作
 */
public class SohuPlayerSDK {
	
	private static final String TAG = "SohuPlayerSDK"; 
	
	/**
	 * 
	 * <p>SDK初始化,在调用其他方法之前必须先初始化</p>
	 * @param context Context
	 * @throws MyException 如果context为null
	 */
	public static final void init(Context context)  {
		LogManager.d(TAG, "init");
		// Delegates with a null version name, so the existing Constants.QIANFAN_VERSION_NAME is
		// kept.
		init(context, null);
	}
	
	/**
	 * <p> 提供各个app自定义version Name </p>
	 * @param context  Context
	 * @param qianfan_version  类似：1.1.3.01
	 */
	public static final void init(Context context,String qianfan_version) {
	  long start = System.currentTimeMillis(); 
        LogManager.d(TAG, "init -1="+start);
        
        // A null context is rejected with MyException before any global state is touched, so the
        // failed call leaves Constants and AppContext as they were.
        if(null == context) {
        	Log.e(TAG, "U cannot give us a null context for initSDK, are u kidding me ?");
        	throw new MyException("U cannot give us a null context for initSDK, are u kidding me ?");
        }
        LogManager.d(TAG, "SohuPlayerSDK init--packName = "+context.getPackageName());
        if(!TextUtils.isEmpty(qianfan_version)){
        	Constants.QIANFAN_VERSION_NAME = qianfan_version;
        }
        AppContext.init(context.getApplicationContext());
        LogManager.d(TAG, "init -2="+start);
	}
	
	/**
	 * <p>保留的接口,不做任何操作</p>
	 * @param context Context
	 */
	public static final void initWithPlayer(Context context) {
	}
	
	/**
	 * <p>保留的接口,不做任何操作</p>
	 * @param context Context
	 * @param pluginFlag 播放器的标识
	 */
	public static final void initWithPlayer(Context context, String pluginFlag)  {
	}
	
	/**
	 * <p>保留的接口,不做任何操作</p>
	 * @param context Context
	 * @param pluginFlag 播放器的标识
	 * @param qianfanVersion SDK的version
	 */
	 public static final void initWithPlayer(Context context, String pluginFlag, String qianfanVersion)  {
    }

    /**
     * 释放SDK资源：停止日志服务并关闭任务线程池
     */
    public static final void close() {
    	LogManager.d(TAG, "close");
        // Without a prior init there is no context to build the Intent from, so the service step
        // is skipped but the executor is still shut down.
        if (null != AppContext.getContext()) {
            Intent intent = new Intent(AppContext.getContext(), LogService.class);
            AppContext.getContext().stopService(intent);
        }
        TaskExecutor.getInstance().shutdown(true);
    }

    /**
     * 打开调试日志
     */
    public static void changeDebugLog() {
    	// Both flags are only set to true here; this class offers no call to turn them off again.
    	LibVersionProtocol.setDebug(true);
    	Constants.DEBUG = true;
    }
    
	/**
	 * 允许更改获取版本的开关状态
	 * @param state  true 打开  false 关闭
	 */
	public static void changeVersionDebug(boolean state){
		VersionProtocol.setDebug(state);
	}
}
