/*
 * Mutable settings object that the caller fills and passes to TeaMediaLive.init, which reads its
 * flags and hands it to native live_init. The constructor sets the core stream parameters: preview
 * size code, camera side, bitrates, base time, view and callback. Frame rate, video size, encoder
 * mode, filter, mirror, beauty and quality come from setters or public fields and stay 0 or false
 * until set. DataCallBack is how encoded output and notifications are delivered.
 */
package com.sohu.teamedialive;

import android.view.SurfaceView;

public class TeaMediaLiveInfo {
	
	/**
	 * Codes stored in preview_type; each name gives the preview width x height.
	 */
	public static final int PREVIEW_TYPE_640x480 = 1;
	public static final int PREVIEW_TYPE_1280x720 = 2;
	public static final int PREVIEW_TYPE_1280x960 = 3;
	public static final int PREVIEW_TYPE_720x480 = 4;
	public static final int PREVIEW_TYPE_960x640 = 5;
	public static final int PREVIEW_TYPE_1920x1080 = 6;
	
	/**
	 * Codes stored in cam_pos.
	 */
	public static final int CAM_POS_BACK = 1;
	public static final int CAM_POS_FRONT = 2;
	
	/**
	 * Set only by the constructor; this class has no getter or setter for it.
	 */
	private long basetime;
	private int preview_type;
	private int cam_pos;
	private DataCallBack callback;
	private int video_bitrate;
	private int audio_bitrate;
	private int iFrameInterval;
	public int frameRate;
	private SurfaceView view;
	public int videoWidth;
	public int videoHeight;
	/**
	 * TeaMediaLive.init overwrites this with 1 on one specific device model.
	 */
	public int softEncode;
	public boolean isOpenFilter;
	public boolean isMirrorMode;
	/**
	 * Defaults to false, and TeaMediaLive.init then enables the camera's own beauty.
	 */
	public boolean isUseSTBeauty = false;
	public int quality; // 1表示最清晰，5表示最流畅，建议1/2/3

	
	public TeaMediaLiveInfo(int preview_type, int cam_pos, int video_bitrate, int audio_bitrate, long basetime, SurfaceView view, DataCallBack callback){
		this.preview_type = preview_type;
		this.cam_pos = cam_pos;
		this.callback = callback;
		this.video_bitrate = video_bitrate;
		this.audio_bitrate = audio_bitrate;
		this.view = view;
		this.basetime = basetime;
	}

	public int getPreview_type(){
		return preview_type;
	}
	public void setPreview_type(int preview_type){
		this.preview_type = preview_type;
	}
	public int getCam_pos(){
		return cam_pos;
	}
	public void setCam_pos(int cam_pos){
		this.cam_pos = cam_pos;
	}
	public DataCallBack getCallback(){
		return callback;
	}
	public void setCallback(DataCallBack callback){
		this.callback = callback;
	}
	public void setIFrameInterval(int s){
		iFrameInterval = s;
	}
	public void setFrameRate(int frameRate){
		this.frameRate = frameRate;
	}
	
	public SurfaceView getView(){
		return view;
	}
	public void setView(SurfaceView view){
		this.view = view;
	}
	public void setVideoWidth(int width){
		this.videoWidth = width;
	}
	public void setVideoHeight(int height){
		this.videoHeight = height;
	}
	public void setSoftEncode(int softEncode){
		this.softEncode = softEncode;
	}
	public void setOpenFilter(boolean isOpenFilter){
		this.isOpenFilter = isOpenFilter;
	}
	public void setMirrorMode(boolean isMirrorMode){
		this.isMirrorMode = isMirrorMode;
	}
	public void setUseSTBeauty(boolean isUseSTBeauty){
		this.isUseSTBeauty = isUseSTBeauty;
	}
	
	public void setQuality(int quality){
		this.quality = quality;
	}

	/**
	 * Receiver for encoded video and audio frames, each with its timestamp and frame type, plus
	 * type/value notifications.
	 */
	public interface DataCallBack {
		
		/**
		 * 返回编码好的video视频数据
		 * @param data 视频数据buf
		 * @param pts 时间戳
		 * @param frameType 帧类型
		 */
		void EncodedVideoDataCallBack(byte[] data, long pts, long frameType);
		/**
		 * 返回编码好的audio声频数据
		 * @param data 声频数据buf
		 * @param pts 时间戳
		 * @param frameType 帧类型
		 */
		void EncodedAudioDataCallBack(byte[] data,  long pts, long frameType);  

		void onMessageNotify(long msgType, long msgValue);

	}
}
