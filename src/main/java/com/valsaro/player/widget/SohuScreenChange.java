package com.valsaro.player.widget;

import com.valsaro.player.playermanager.datasource.PlayItem;
import com.valsaro.player.util.LogManager;

/**
 * 记录播放窗口大小与开始播放的视频。同一个视频因窗口变化(如横竖屏切换)重新开始播放时，跳过前贴广告
 */
public class SohuScreenChange {
    private static final String TAG = "SohuScreenChange";

    private static SohuScreenChange mInstance;

    private int mHeight = 0;
    private int mWidth = 0;

    private PlayItem mVideo;
    private int mVideoHeight = 0;// 上次开始播放时的窗口高
    private int mVideoWidth = 0;// 上次开始播放时的窗口宽
    private boolean mJumpAD = false;

    private SohuScreenChange() {
    }

    public static synchronized SohuScreenChange getInstance() {
        if (mInstance == null) {
            mInstance = new SohuScreenChange();
        }
        return mInstance;
    }

    /**
     * 记录播放窗口大小
     */
    public synchronized void setmScreen(int height, int width) {
        LogManager.d(TAG, "setmScreen, height:" + height + ", width:" + width);
        mHeight = height;
        mWidth = width;
    }

    /**
     * 记录开始播放的视频，并判断是否为窗口变化后重新播放同一个视频
     */
    public synchronized void setVideo(PlayItem item) {
        mJumpAD = item != null && item == mVideo && (mHeight != mVideoHeight || mWidth != mVideoWidth);
        mVideo = item;
        mVideoHeight = mHeight;
        mVideoWidth = mWidth;
    }

    /**
     * @return true 跳过前贴广告
     */
    public synchronized boolean isJumpAD() {
        return mJumpAD;
    }
}
