package com.valsaro.api;

/**
 * <p>
 * 简介:广告播放回调接口,见SohuNewsAPI.setOnAdListener
 * </p>
 */
public interface SohuPlayerAdvertCallback {

	/**
	 * <p>广告播放结束(完成,出错或超时),随后开始播放正片<p>
	 */
	public void onAdsCompleted();

	/**
	 * <p>广告开始播放<p>
	 *
	 * @param url 广告地址
	 */
	public void onFetchAdUrl(String url);

	/**
	 * <p>广告播放进度<p>
	 *
	 * @param current 当前进度
	 * @param duration 广告总时长
	 */
	public void onAdProgressUpdate(int current, int duration);
}
