package com.valsaro.player.playermanager.datasource;

import com.valsaro.player.playermanager.DataProvider.LoadingStateListener.BizzType;

/**
 * 播放项目数据请求的业务监听器，由PlayItem的runnable*方法在工作线程中回调
 */
public interface BizzListener {

    /** 业务请求开始 */
    public void onStart(BizzType bizz);

    /**
     * 业务请求失败
     * 
     * @param code 错误码，见DataProvider.LoadingStateListener
     */
    public void onFailed(BizzType bizz, int code, String msg);

    /**
     * 播放流程开始
     * 
     * @param logMode 0 在线播放, 1 本地缓存播放
     */
    public void onPlayflowStart(PlayItem item, int logMode);
}
