/*
 * Singleton front end to a native live-streaming engine and the shared TeaMediaCamera singleton.
 * init stores the config, replaces the worker thread, copies filter, mirror and beauty choices
 * into the camera and calls native live_init. start launches the worker thread and then native
 * live_start. stop halts both and leaves a fresh unstarted thread for the next start, and uninit
 * releases the native side. isInitOK and isStartOK turn a repeated init, stop or uninit into a
 * no-op, and camera controls are passed straight to TeaMediaCamera.
 */
package com.sohu.teamedialive;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class TeaMediaLive {
    private static final String TAG = "TeaMediaLive";
    /**
     * Created lazily by the synchronized getInstance, so concurrent first callers still share a
     * single object.
     */
    private static TeaMediaLive instance = null;
    /**
     * True only after live_start returned 0 and until the next stop; stop checks it before doing
     * anything.
     */
    private boolean isStartOK = false;
    /**
     * Set when live_init returns 0 and cleared by uninit, so a second init fails until uninit has
     * run.
     */
    private boolean isInitOK = false;
    /**
     * start schedules the periodic encoder restart only when this is true.
     */
    private boolean isRestartVideoCodecTimer = false;
    /**
     * Timer period in milliseconds: with delay 0 the restart task runs at once and then every 10
     * s.
     */
    private static final int RestartTimerMS = 10000;
    private String deviceModel = null;
    private TeaMediaLiveEncode vEncode = null;
	private TeaMediaThread mThread = null;
    private TeaMediaLiveInfo info = null;
    private Activity mActivity = null;
    private Timer mRestartVideoCodecTimer = null;
    private RestartVideoCodecTimerTask mRestartVideoCodecTimerTask = null;

	static public synchronized TeaMediaLive getInstance() {
		if(instance == null) {
			instance = new TeaMediaLive();
		}
		return instance;
	}

    public void setVideoEncode(TeaMediaLiveEncode codec) {
        vEncode = codec;
    }

    public boolean getIsStartOK() {
        return isStartOK;
    }

    /**
     * Always true, so start always launches the worker thread when one exists.
     */
    public boolean getAsyncEncode() {
        return true;
    }

    public TeaMediaThread getMediaThread() {
        return mThread;
    }

    public TeaMediaLiveInfo getLiveInfo() {
        return info;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
        TeaMediaCamera.getInstance().setActivity(activity);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void rotateCamera() {
        TeaMediaCamera.getInstance().rotateCamera();
    }

    public int getValidCamera() {
        return TeaMediaCamera.getInstance().getValidCamera();
    }

    public boolean isCanUse(){
        return TeaMediaCamera.getInstance().isCanUse();
    }

    public int getCameraPosition() {
        return TeaMediaCamera.getInstance().getCameraPosition();
    }

    public int isSupport720p(int camPosition) {
        return TeaMediaCamera.getInstance().isSupport720p(camPosition);
    }

    public void  toggleCameraFlashLight() {
        TeaMediaCamera.getInstance().toggleCameraFlashLight();
    }

    public void toggleFilterMode() {
        TeaMediaCamera.getInstance().toggleFilterMode();
    }

    public void setPreviewMirrorMode(boolean bMirrorMode) {
        TeaMediaCamera.getInstance().setMirrorMode(bMirrorMode);
    }

    /**
     * Returns true only when live_init returns 0; if already initialised it returns false and
     * leaves the stored info unchanged.
     */
    public boolean init(TeaMediaLiveInfo c){
        Log.e(TAG, "call init");
        boolean rst = false;
        if(isInitOK) {
            Log.e(TAG, "call init failed, already init");
        } else {
            info = c;

            // A Thread can be started only once, so any earlier worker is stopped and replaced by
            // a new one before start calls Thread.start.
            if(mThread != null) {
                mThread.stopSend();
                mThread = null;
            }
            mThread = new TeaMediaThread();

            deviceModel = android.os.Build.MODEL;
            // Forces setSoftEncode(1) on the caller's info object for this one model, before
            // live_init receives it.
            if(deviceModel.equals("8692-A00")){
                c.setSoftEncode(1);
            }

            TeaMediaCamera.getInstance().setShowBeautyFace(c.isOpenFilter);
            TeaMediaCamera.getInstance().setDefaultMirrorMode(c.isMirrorMode);
            // The camera's own beauty is enabled exactly when isUseSTBeauty is false.
            TeaMediaCamera.getInstance().setUseOurBeauty(!c.isUseSTBeauty);

            Log.e(TAG, "live_init start");
            long initRst = live_init(c);
            Log.e(TAG, "live_init end, initRst:"+initRst);
            if(initRst == 0){
                isInitOK = true;
                rst = true;
            }
        }

        return rst;
    }

    /**
     * Returns live_start's code, 0 meaning success. Because the worker thread is started here,
     * calling start again without a stop in between would start the same Thread twice, which Java
     * rejects with an exception.
     */
    public long start(){
        Log.e(TAG, "call start");
        if(TeaMediaLive.getInstance().getAsyncEncode()){
            if(mThread != null)
                TeaMediaLive.getInstance().mThread.start();
        }

        long rst = live_start();
        if(rst == 0){
            isStartOK = true;

            if(isRestartVideoCodecTimer)
                startRestartVideoCodecTimer();
        }

        return rst;
    }

    /**
     * Acts only after a successful start. The stopped worker is replaced by a new unstarted thread
     * so the next start has one to launch, and the timer is cancelled before native live_stop.
     */
    public void stop(){
        Log.e(TAG, "call stop");
        if(isStartOK) {
            isStartOK = false;
            mThread.stopSend();
            mThread = new TeaMediaThread();
            stopRestartVideoCodecTimer();
            live_stop();
        }
    }

    /**
     * The camera is switched to record mode before the native call, whose result code is returned
     * unchanged.
     */
    public int record(String path){
        Log.e(TAG, "call record");
        int rst = 0;
        TeaMediaCamera.getInstance().setRecord();
        rst = live_record(path);
        return rst;
    }

    public int save(){
        Log.e(TAG, "call save");
        int rst = 0;
        TeaMediaCamera.getInstance().setSave();
        rst = live_save();
        return rst;
    }

    /**
     * Clearing the flag lets a later init run again.
     */
    public void uninit(){
        Log.e(TAG, "call uninit");
        if(isInitOK) {
            isInitOK = false;
            live_uninit();
        }
    }

    private native long live_init(TeaMediaLiveInfo liveinfo);
    private native long live_start();
    private native void live_stop();
    private native int live_record(String path);
    private native int live_save();
    private native void live_uninit();
    public native void live_detach_publish_thread();

    public String getDeviceModel() {
        return deviceModel;
    }

    private boolean isStartRestartVideoCodecTimer() {
        boolean rst = false;
        deviceModel = android.os.Build.MODEL;

        Log.e(TAG, "deviceModel:" + deviceModel);
        return rst;
    }

    /**
     * The Timer runs the task on its own background thread, not on the caller's thread.
     */
    private void startRestartVideoCodecTimer() {
        mRestartVideoCodecTimer = new Timer();
        mRestartVideoCodecTimerTask = new RestartVideoCodecTimerTask();
        mRestartVideoCodecTimer.schedule(mRestartVideoCodecTimerTask, 0, RestartTimerMS);
    }

    /**
     * Cancels the task, then purges and drops the timer so a later start creates fresh ones.
     */
    private void stopRestartVideoCodecTimer() {
        if(mRestartVideoCodecTimerTask != null) {
            mRestartVideoCodecTimerTask.cancel();
            mRestartVideoCodecTimerTask = null;
        }
        if(mRestartVideoCodecTimer != null){
            mRestartVideoCodecTimer.purge();
            mRestartVideoCodecTimer = null;
        }
    }

    /**
     * Runs on the Timer thread and restarts the encoder given through setVideoEncode.
     */
    class RestartVideoCodecTimerTask extends TimerTask {
        @Override
        public void run() {

            Log.e(TAG, "RestartVideoCodecTimerTask run");
            vEncode.restart();
        }
    }
}
