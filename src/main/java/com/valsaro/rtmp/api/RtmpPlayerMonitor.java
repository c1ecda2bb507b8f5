package com.valsaro.rtmp.api;

public class RtmpPlayerMonitor {

	private static final String TAG = RtmpPlayerMonitor.class.getSimpleName();

	/**
	 * 播放器state改变的时候调用
	 * 
	 * @param state
	 *            播放器状态
	 */
	public void onStateChanged(int state) {

	}

	/**
	 * 播放器初始化完成 ，以后可以播放
	 */
	public void onPreparedListener() {

	}

	/**
	 * 播放完成时候调用
	 */
	public void onCompletionListener() {

	}

	/**
	 * 视频卡顿统计结束的时候调用
	 * 
	 * @param info
	 *            卡顿统计信息字符串
	 */
	public void onCatonAnalysisListener(String info) {

	}

	public void onError(int error, int extra) {
	}

	/**
	 * 视频尺寸变化时调用。
	 */
	public void onRtmpVideoSizeChanged(int width, int height) {
	}

	/**
	 * 返回VideoView缓冲的进度 和实时速度。
	 * 
	 * @param percent
	 *            （0~100）缓冲百分比
	 * @param NetSpeed
	 *            网络的实时速度
	 */
	public void onRtmpBuffered(int percent, int NetSpeed) {
	}

	/**
	 * 当第一帧渲染结束之后回调
	 */
	public void onRenderFirstFrame() {
	}

	/**
	 * 当前设置了不支持的音视频编码格式
	 */
	public void onNoSupportSohuPlayer() {
	}

	/**
	 * 播放失败时调用
	 * 
	 * @param playState
	 *            错误状态
	 */
	public void onFail(String playState) {
	}
}
