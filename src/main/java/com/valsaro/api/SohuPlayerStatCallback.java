package com.valsaro.api;

/**
 * <p>
 * 简介:播放统计回调接口,见ValsaRoPlayer.setSohuPlayerStatCallback
 * </p>
 */
public interface SohuPlayerStatCallback {

	/**
	 * <p>视频开始播放(VV)<p>
	 *
	 * @param playItemBuilder 当前播放项目
	 */
	public void onVV(SohuPlayerItemBuilder playItemBuilder);

	/**
	 * <p>视频真正开始播放(第一帧)<p>
	 *
	 * @param playItemBuilder 当前播放项目
	 * @param timeToRealVV 从开始加载到真正播放的时间
	 */
	public void onRealVV(SohuPlayerItemBuilder playItemBuilder, int timeToRealVV);

	/**
	 * <p>播放心跳<p>
	 *
	 * @param playItemBuilder 当前播放项目
	 * @param timePerHeartBeat 当前心跳时间
	 */
	public void onHeartBeat(SohuPlayerItemBuilder playItemBuilder, int timePerHeartBeat);

	/**
	 * <p>视频播放结束<p>
	 *
	 * @param playItemBuilder 当前播放项目
	 * @param timePlayed 已播放时长
	 * @param isPlayFinished 是否播放完毕
	 */
	public void onEnd(SohuPlayerItemBuilder playItemBuilder, int timePlayed, boolean isPlayFinished);
}
