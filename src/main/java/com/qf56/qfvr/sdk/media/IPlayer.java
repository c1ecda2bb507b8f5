package com.qf56.qfvr.sdk.media;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.qf56.qfvr.sdk.Interface.DecoderType;
import com.qf56.qfvr.sdk.Interface.PlayerType;
import com.qf56.qfvr.sdk.widget.VRPlayerMode;

import java.io.IOException;

/**
 * 播放器接口，由SohuPlayerSelector按PlayerType创建
 */
public interface IPlayer {

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void reset() throws IllegalStateException;

    void release() throws IllegalStateException;

    void seekTo(int msec) throws IllegalStateException;

    void setDataSource(Context context, String path, DecoderType decodeType, int seekPos,
                       int isStartServer, int isOverlap) throws IOException,
            IllegalArgumentException, IllegalStateException;

    void setSurface(Surface surface);

    void setDisplay(View playView);

    void setVolume(float volume);

    void setDisplayCallback(SurfaceHolder.Callback callback);

    void setAudioStreamType(int streamtype);

    void setScreenOnWhilePlaying(boolean screenOn);

    void prepareAsync() throws IllegalStateException;

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    int getDuration();

    int getCurrentPosition();

    DecoderType getDecodeType();

    PlayerType getPlayerType();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnUpdatePositionListener(OnUpdatePositionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnCachingUpdateListener(OnCachingUpdateListener listener);

    void setOnCatonListener(OnCatonListener listener);

    void setOnDecoderStatusAnalysisListener(OnDecoderStatusAnalysisListener listener);

    void afterChangeOrientation();

    void setGestureListener(GestureDetector.SimpleOnGestureListener listener);

    void setVRPlayMode(VRPlayerMode mode);

    VRPlayerMode getVRPlayMode();

    void visualAngleReset();

    void setTouchEnable(boolean enable);

    interface OnPreparedListener {
        void onPrepared(IPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IPlayer mp, int width, int height);
    }

    interface OnCompletionListener {
        void onCompletion(IPlayer mp);
    }

    interface OnUpdatePositionListener {
        void onUpdatePosition(int position);
    }

    /**
     * 返回值表示错误是否已处理
     */
    interface OnErrorListener {
        boolean onError(IPlayer mp, int errorCode);
    }

    interface OnBufferingUpdateListener {
        void onBufferingStart(IPlayer mp);

        void onBufferingUpdate(IPlayer mp, int percent, int speed);

        void onBufferingEnd(IPlayer mp);
    }

    interface OnCachingUpdateListener {
        void onCachingUpdate(IPlayer player, int percent);
    }

    interface OnCatonListener {
        void onCatonAnalysis(IPlayer mp, String info);
    }

    interface OnDecoderStatusAnalysisListener {
        void onDecoderStatusReportInfo(IPlayer mp, int bitFlag, String report);
    }
}
