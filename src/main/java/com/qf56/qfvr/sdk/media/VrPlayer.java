package com.qf56.qfvr.sdk.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.GestureDetector;
import android.view.Surface;
import android.view.View;

import com.qf56.qfvr.sdk.Interface.PlayerType;
import com.qf56.qfvr.sdk.widget.VRPlayerMode;
import com.qf56.qfvr.sdk.widget.VRVideoSurfaceView;
import com.qf56.qfvr.sohu.media.SystemPlayer;

/**
 * VR视频播放器：用SystemPlayer（android.media.MediaPlayer）播放，画面解码到VRVideoSurfaceView的视频纹理，
 * VR相关的调用转给这个view。
 */
public class VrPlayer extends SystemPlayer {

    /**
     * 播放库所在目录，由PlayerlibManager设置；MediaPlayer不需要加载它
     */
    private static String sSoLoadPath;

    private VRVideoSurfaceView mVRView;

    public VrPlayer(Context context, View playView) {
        super(context, playView);
        if (playView instanceof VRVideoSurfaceView) {
            mVRView = (VRVideoSurfaceView) playView;
            // 视频纹理建好后view把它的Surface交给本播放器（GL surface重建后也一样）；已建好的现在就取
            mVRView.setMediaPlayer(this);
            if (mVRView.getSurface() != null) {
                setSurface(mVRView.getSurface());
            }
        }
    }

    public static void setSoLoadPath(String path) {
        sSoLoadPath = path;
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    /**
     * MediaPlayer的缓冲开始/结束报给listener；seek完成后继续播放（同SDK的seek回调），也算缓冲结束
     */
    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        if (listener == null) {
            mPlayer.setOnInfoListener(null);
            mPlayer.setOnSeekCompleteListener(null);
            return;
        }

        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    listener.onBufferingStart(VrPlayer.this);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    listener.onBufferingEnd(VrPlayer.this);
                }
                return false;
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                VrPlayer.this.start();
                listener.onBufferingEnd(VrPlayer.this);
            }
        });
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.VR_TYPE;
    }

    @Override
    public void setVRPlayMode(VRPlayerMode vrPlayerMode) {
        if (mVRView != null) {
            mVRView.setVRMode(vrPlayerMode);
        }
    }

    @Override
    public VRPlayerMode getVRPlayMode() {
        return mVRView == null ? null : mVRView.getmCurrentPlayMode();
    }

    @Override
    public void setTouchEnable(boolean isTouch) {
        if (mVRView != null) {
            mVRView.setTouchEnable(isTouch);
        }
    }

    @Override
    public void setGestureListener(GestureDetector.SimpleOnGestureListener simpleOnGestureListener) {
        if (mVRView != null) {
            mVRView.setGestureListener(simpleOnGestureListener);
        }
    }

    /**
     * 视角复位：以当前朝向为正前方
     */
    @Override
    public void visualAngleReset() {
        if (mVRView != null) {
            mVRView.positionRefix(true);
        }
    }
}
