package com.valsaro.player.widget;

import android.content.Context;

import com.qf56.qfvr.sdk.widget.VRVideoSurfaceView;

/**
 * 全景(VR)播放器的渲染视图，即VRVideoSurfaceView。它总是填满SohuScreenView
 */
public class SohuVrView extends VRVideoSurfaceView implements SohuDisPlayView {

    public SohuVrView(Context context) {
        super(context);
    }

    /**
     * VR视图填满窗口(MATCH_PARENT)，不需要按视频大小布局
     */
    @Override
    public void setLayoutSize(int width, int height, boolean needClip) {
    }
}
