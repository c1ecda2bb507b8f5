/*
 * Records from the camera through the TeaMediaLive singleton and writes the encoded output through
 * the static TeaMediaMuxer, under one shared recorder instance. Setters store settings in fields;
 * setSurfaceView or start folds them into a TeaMediaLiveInfo and initializes the engine, which
 * then calls back with encoded video and audio that are forwarded to the muxer. The expected order
 * is getInstance, setters, setSurfaceView, setOutFilePath, start, then stop, which uninitializes
 * the engine and restores default settings. setSurfaceView, start, stop and the camera toggles do
 * nothing when the native player library reported no support at construction.
 */
package com.sohu.teamedialive;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;

import com.sohu.player.SohuMediaPlayer;

import java.net.URLDecoder;
import java.util.Date;

public class SohuMediaRecorder implements TeaMediaLiveInfo.DataCallBack{

private static final String TAG = SohuMediaRecorder.class.getSimpleName();
   
/**
 * Created on the first getInstance call and kept for the life of the process.
 */
private static SohuMediaRecorder mInstance;

private TeaMediaLiveInfo liveInfo;

private static final int DEFAULT_I_FRAME_INTERVAL = 15;
private static final int DEFAULT_FRAME_RATE = 15;
private static final int DEFAULT_VIDEO_WIDTH = 720;
private static final int DEFAULT_VIDEO_HEIGHT = 720; 
private static final int DEFAULT_VIDEO_BITRATE = 600;  
private static final int DEFAULT_AUDIO_BITRATE = 50000;
private static final int DEFAULT_SAMPLE_RATE = 44100;
private static final int DEFAULT_CHANNEL_NUMS = 2;
/**
 * isSupport720p receives cameraPosition - 1, so the default passes 1.
 */
private static final int DEFAULT_CAMERA_POSITION = 2;
private int iFrameInterval  = DEFAULT_I_FRAME_INTERVAL;
private int frameRate = DEFAULT_FRAME_RATE;
private int videoWidth = DEFAULT_VIDEO_WIDTH;
private int videoHeight = DEFAULT_VIDEO_HEIGHT; 
private int video_bitrate = DEFAULT_VIDEO_BITRATE;
private int audio_bitrate = DEFAULT_AUDIO_BITRATE;
private int sample_rate = DEFAULT_SAMPLE_RATE;
private int channel_nums = DEFAULT_CHANNEL_NUMS;
private int cameraPosition = DEFAULT_CAMERA_POSITION;
private boolean isBeautyFilter = false;

private TeaMediaLive media_live  = null;

private String mPath;

/**
 * Static and set once in the constructor after the native library loads; it gates most engine
 * calls.
 */
private static boolean supportMediaRecorder = false;

private SohuMediaRecorder(){
    SohuMediaPlayer.loadSo();
    
    supportMediaRecorder = SohuMediaPlayer.isSupportSohuPlayer();
}

public void setIFrameInterval(int iframeinterval){
    this.iFrameInterval = iframeinterval;
}

public void setFrameRate(int framerate){
    this.frameRate = framerate;
}

public void setVideoWidthHeight(int width,int height){
    // Rounds each side down to a multiple of 16, e.g. 650 becomes 640 and 1000 becomes 992;
    // anything below 16 becomes 0 and the call is ignored.
    width = width >> 4<<4;
    height = height >>4<<4;
    if (width != 0 && height != 0){
        // Only width picks the bitrate: 640 or less gives 600, wider gives 800.
        if (width <= 640){
            this.video_bitrate = 600;
        }else if(width > 640){
            this.video_bitrate = 800;
        }
        videoWidth = width;
        videoHeight = height;
    }
}

public void setAudioBitrate(int audiobitrate){
    this.audio_bitrate = audiobitrate;
}

public void setBeautyFilter(boolean isfilter){
    this.isBeautyFilter = isfilter;
}
public void setActivity(Activity activty){
	TeaMediaLive.getInstance().setActivity(activty);
}
private SurfaceView m_SurfaceView;
/**
 * Holds the result of the last engine init; start repeats the init while this is false.
 */
boolean initOk = false;
public boolean setSurfaceView(SurfaceView SurfaceView){
    if(SohuMediaRecorder.supportMediaRecorder){
	    m_SurfaceView = SurfaceView;
	    media_live = TeaMediaLive.getInstance();
	    // Current time in milliseconds times 1000, i.e. microseconds, passed to the live info as
	    // its base time.
	    long basetime = new Date().getTime() * 1000;
	    
	    int sdk_version = Build.VERSION.SDK_INT;
	    // A result of 1 selects the 1280x720 preview; any other value selects 640x480 and forces
	    // the output to 480x480, overriding setVideoWidthHeight.
	    int camera_type = media_live.isSupport720p(cameraPosition-1);
	        if (camera_type == 1)
	            liveInfo = new TeaMediaLiveInfo(TeaMediaLiveInfo.PREVIEW_TYPE_1280x720, cameraPosition, video_bitrate, 24,
	                    basetime, m_SurfaceView,this);
	        else {
	            liveInfo = new TeaMediaLiveInfo(TeaMediaLiveInfo.PREVIEW_TYPE_640x480, cameraPosition, video_bitrate, 24,
	                    basetime, m_SurfaceView,this);
	           this.videoWidth = 480;
	           this.videoHeight = 480;
	        }
	        
	        liveInfo.setIFrameInterval(iFrameInterval);
	        liveInfo.setFrameRate(frameRate);
	        liveInfo.setVideoWidth(this.videoWidth);
	        liveInfo.setVideoHeight(this.videoHeight);
	        liveInfo.setSoftEncode(1);
	        liveInfo.setOpenFilter(isBeautyFilter);
	        // API level 17 and below get quality 2.
	        if (sdk_version <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	            liveInfo.setQuality(2);
	        }
	        Log.e("sohuMediaRecord","in setSurfaceView width:"+videoWidth+" height:"+this.videoHeight);
	         initOk = media_live.init(liveInfo);
    }
    // Without support this returns initOk unchanged, which is false until an init succeeds.
    return initOk;
}

public void setOutFilePath(String outFilePath){
   this.mPath = toURLDecoded(outFilePath);
}

public void rotateCamera(){
    if(SohuMediaRecorder.supportMediaRecorder && media_live!=null)
        media_live.rotateCamera();
}

public int getValidCamera(){
    // This replaces media_live even without support. start() still runs its init branch while
    // initOk is false.
    media_live = TeaMediaLive.getInstance();
    return media_live.getValidCamera();
}

public boolean isCanUse(){
    media_live = TeaMediaLive.getInstance();
    return media_live.isCanUse();
}

/**
 * Needs media_live set by setSurfaceView, start, getValidCamera or isCanUse and not yet cleared by
 * stop, or it throws NullPointerException.
 */
public int getCameraPosition(){
    return media_live.getCameraPosition();
}

public void toggleCameraFlashLight(){
    if(SohuMediaRecorder.supportMediaRecorder && media_live!=null){
        media_live.toggleCameraFlashLight();
    }
}

public void toggleFilterMode(){
    if(SohuMediaRecorder.supportMediaRecorder && media_live!=null){
        media_live.toggleFilterMode();
    }
}

/*
 * The requested mode is ignored; preview mirroring is always switched off.
 */
public void setPreviewMirrorMode(boolean isMirror){
    if(media_live != null)
        media_live.setPreviewMirrorMode(false);
}

public static SohuMediaRecorder getInstance(){
    if(mInstance == null){
        mInstance = new SohuMediaRecorder(); 
    }
  
    return mInstance;
}

/**
 * If the engine was never initialized or init failed, it repeats setSurfaceView's setup with the
 * stored surface; either way the muxer is initialized with the current path and size before the
 * engine starts.
 */
public void start(){
    if(SohuMediaRecorder.supportMediaRecorder){
        if(media_live == null || !initOk){
			media_live = TeaMediaLive.getInstance();
	    	long basetime = new Date().getTime() * 1000;

	        int sdk_version = Build.VERSION.SDK_INT;
	        int camera_type = media_live.isSupport720p(cameraPosition-1);
	        if (camera_type == 1)
	            liveInfo = new TeaMediaLiveInfo(TeaMediaLiveInfo.PREVIEW_TYPE_1280x720, cameraPosition, video_bitrate, 24,
	                    basetime, m_SurfaceView,this);
	        else {
	            liveInfo = new TeaMediaLiveInfo(TeaMediaLiveInfo.PREVIEW_TYPE_640x480, cameraPosition, video_bitrate, 24,
	                    basetime, m_SurfaceView,this);
	           this.videoWidth = 480;
	           this.videoHeight = 480;
	        }
	        
	        liveInfo.setIFrameInterval(iFrameInterval);
	        liveInfo.setFrameRate(frameRate);
	        liveInfo.setVideoWidth(this.videoWidth);
	        liveInfo.setVideoHeight(this.videoHeight);
	        liveInfo.setSoftEncode(1);
	        liveInfo.setOpenFilter(isBeautyFilter);
	        if (sdk_version <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	            liveInfo.setQuality(2);
	        }
	        initOk = media_live.init(liveInfo );
	        // The muxer is set up after the preview choice so it receives the same 480x480 size
	        // the engine was given.
	        TeaMediaMuxer.init(this.mPath,this.videoWidth, this.videoHeight,this.frameRate, sample_rate, channel_nums);
	        media_live.start();
        }else{
            TeaMediaMuxer.init(this.mPath,this.videoWidth, this.videoHeight,this.frameRate, sample_rate, channel_nums);
            media_live.start();
        }
    }
}

/**
 * The engine is stopped before uninit and then dropped so the next start re-initializes; the muxer
 * is stopped even when no engine existed, and reset keeps cameraPosition and mPath.
 */
public void stop(){
    if(SohuMediaRecorder.supportMediaRecorder){
        if(media_live != null){
            media_live.stop();
            media_live.uninit();
            this.initOk = false;
            media_live = null;
        }
        TeaMediaMuxer.stop();
        reset();
    }
}

/**
 * record and save delegate to the engine and need media_live to be non-null.
 */
public int record(String filepath){
    return media_live.record(filepath);
}

public int save(){
	return media_live.save();
}

public void setCameraPosition(int cposition){
    this.cameraPosition = cposition;
}

public void reset(){
    this.iFrameInterval = DEFAULT_I_FRAME_INTERVAL;
    this.frameRate = DEFAULT_FRAME_RATE ;
    this.videoWidth = DEFAULT_VIDEO_WIDTH;
    this.videoHeight = DEFAULT_VIDEO_HEIGHT; 
    this.video_bitrate = DEFAULT_VIDEO_BITRATE;
    this.audio_bitrate = DEFAULT_AUDIO_BITRATE;
    this.sample_rate = DEFAULT_SAMPLE_RATE;
    this.channel_nums = DEFAULT_CHANNEL_NUMS;
    this.isBeautyFilter = false;
}


/**
 * URL-decodes the path, so "%20" and "+" both become spaces; any exception, including a null path,
 * yields an empty string.
 */
@SuppressWarnings("finally")
private String toURLDecoded(String path)
  {
    String str = "";
    try{
        str = URLDecoder.decode(new String(path.getBytes(), "UTF-8"), "UTF-8");
    }catch(Exception e){
    }
    return str;
  }

@Override
public void EncodedVideoDataCallBack(byte[] buffer,long size,long pts) {
    TeaMediaMuxer.writeSampleVideoData(buffer, (int)size, pts);
}

@Override
public void EncodedAudioDataCallBack(byte[] buffer,long size,long pts) {
    TeaMediaMuxer.writeSampleAudioData(buffer, (int)size);
}

@Override
public void onMessageNotify(long what,long msg) {
    
}

}
