/*
 * Gives the player a base listener for playback lifecycle events: preparing, play state, errors,
 * buffering and cache progress, item changes, skipped header or tail, definition and decode
 * switches, and taps on the player view. Each default body only writes the event name and its
 * arguments to a debug log under TAG. A caller therefore subclasses it and overrides just the
 * events it needs; an override that does not call super loses that log line.
 */
package com.valsaro.api;

import com.valsaro.player.util.LogManager;

/**
 * <p>
 * 简介:搜狐视频播放器播放流程监听接口
 * </p>
 */
public class SohuPlayerMonitor {
	
	/**
	 * Tag for every default log line below; it is public and static, so subclasses can log under
	 * the same tag.
	 */
	public static final String TAG = "SohuPlayerMonitor";

    /**
     * <p>准备开始,还没有真正开始网络请求<p>
     */
	public void onPreparing() {
		LogManager.d(TAG, "onPreparing");
	}

    /**
     * <p>准备成功,已经可以调用start播放<p>
     */
	public void onPrepared() {
		LogManager.d(TAG, "onPrepared");
	}

    /**
     * <p>播放<p>
     */
	public void onPlay() {
		LogManager.d(TAG, "onPlay");
	}
	
	/**
     * <p>暂停<p>
     */
	public void onPause() {
		LogManager.d(TAG, "onPause");
	}
	
    /**
     * <p>停止<p>
     */
	public void onStop() {
		LogManager.d(TAG, "onStop");
	}

    /**
     * <p>播放错误<p>
     *
     * @param error 监听到的错误码,查看SohuPlayerError
     */
	public void onError(SohuPlayerError error) {
		// String concatenation calls the error's toString, so a null error logs as "onError:null"
		// instead of throwing.
		LogManager.d(TAG, "onError:" + error);
	}

    /**
     * <p>开始缓冲<p>
     */
	public void onStartLoading() {
		LogManager.d(TAG, "onStartLoading");
	}

    /**
     * <p>缓冲成功<p>
     */
	public void onLoadSuccess() {
		LogManager.d(TAG, "onLoadSuccess");
	}

    /**
     * <p>缓冲失败<p>
     *
     * @param errorCode 失败错误码，查阅SohuPlayerLoadFailure
     */
	public void onLoadFail(SohuPlayerLoadFailure errorCode) {
		LogManager.d(TAG, "onLoadFail:" + errorCode);
	}

    /**
     * <p>缓冲进度监听<p>
     *
     * @param percent 缓冲百分比
     */
	public void onBuffering(int percent) {
		// The percent is logged as given; no range check is made here, so values outside 0 to 100
		// pass through unchanged.
		LogManager.d(TAG, "onBuffering:" + percent);
	}

    /**
     * <p>将所有视频播放完毕<p>
     */
	public void onComplete() {
		LogManager.d(TAG, "onComplete");
	}
	
	/**
	 * <p>在暂停过程中展示软件中不跟正片相关的广告<p>
	 */
	public void onPausedAdvertShown() {
		LogManager.d(TAG, "onPausedAdvertShown");
	}

    /**
     * <p>播放进度监听<p>
     *
     * @param position 当前位置
     * @param duration 视频总时长
     */
	public void onProgressUpdated(int position, int duration) {
		// Both values are logged raw and no ratio is computed, so their unit is whatever the
		// caller supplies.
		LogManager.d(TAG, "onProgressUpdated:" + position + ",duration:" + duration);
	}

    /**
     * <p>视频缓冲进度监听<p>
     *
     * @param cachePosition int 当前缓冲进度
     */
	public void onCacheProgressUpdated(int cachePosition){
		LogManager.d(TAG, "onCacheProgressUpdated: cachePosition:"+cachePosition);
	}
	
	/**
	 * <p>播放项目切换监听<p>
	 *
	 * @param playItemBuilder 当前播放项目
	 * @param index 当前在选集中的位置
	 */
	public void onPlayItemChanged(SohuPlayerItemBuilder playItemBuilder, int index) {
		// Unlike the other handlers, this one calls toString explicitly, so a null playItemBuilder
		// throws NullPointerException before anything is logged.
		LogManager.d(TAG, "onPlayItemChanged:[index][" + index + "]" + playItemBuilder.toString());
	}

	/**
	 * <p>正片片头跳过通知<p> 
	 */
	public void onSkipHeader() {
		LogManager.d(TAG, "onSkipHeader");
	}
	
	/**
	 * <p>正片片尾跳过通知<p>
	 */
	public void onSkipTail() {
		LogManager.d(TAG, "onSkipTail");
	}
	
	/**
	 * <p>视频前后是否有切换<p>
	 *
	 * @param hasPrevious 如果true,表示当前视频前面有视频，否则前面没有视频
	 * @param hasNext 如果true,表示当前视频后面有视频，否则后面没有视频
	 */
	public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext) {
		LogManager.d(TAG, "onPreviousNextStateChange:previous="+ hasPrevious +",next:"+ hasNext);
	}

    /**
     * <p>清晰度切换成功<p>
     */
	public void onDefinitionChanged() {
		LogManager.d(TAG, "onDefinitionChanged");
	}
	
	/**
	 * <p>一个视频播放完毕回调<p>
	 */
	public void onPlayOver(SohuPlayerItemBuilder playItemBuilder) {
		LogManager.d(TAG, "onPlayOver");
	}
	/**
	 * 
	 * <p>
	 * 视频播放解码方式切换
	 * </p>
	 * 
	 * @param isHardware 
	 *            true当前为硬解码，false 当前为软解码
	 * @param requestHard
	 *            请求的解码方式
	 * @param errorCode
	 *            切换原因
	 */
	public void onDecodeChanged(boolean isHardware, int requestHard, int errorCode) {
		// The log line labels requestHard as "action" and errorCode as "reason", which matters
		// when searching logs for decode switches.
		LogManager.d(TAG, "onDecodeChanged isHardware:" + isHardware + ", action:"
				+ requestHard + ",reason:" + errorCode);
	}
	
	/**
	 * <p>App核心播放器启动播放<p>
	 */
    public void onAppPlayStart() {
		LogManager.d(TAG, "onAppPlayStart");        
    }
    
	/**
	 * <p>App核心播放器播放结束
	 * <p>
	 */
    public void onAppPlayOver() {
		LogManager.d(TAG, "onAppPlayOver");        
    }
	
	/**
	 * <p>单击播放器视图<p>
	 */
	public void onSingleTap() {
		LogManager.d(TAG, "onSingleTap");
	}
	
	/**
	 * <p>双击播放器视图<p>
	 */
	public void onDoubleTap() {
		LogManager.d(TAG, "onDoubleTap");
	}
}
