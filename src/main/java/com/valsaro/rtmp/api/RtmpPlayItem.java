package com.valsaro.rtmp.api;

/**
 * The rtmp link played by RtmpVideoPlayer.
 */
public class RtmpPlayItem {

    private String mRtmpUrl;
    private boolean mAdaptScreen;

    /**
     * @param rtmpUrl the rtmp link
     * @param adaptScreen whether the video size changes are reported to RtmpPlayerMonitor
     *            (onRtmpVideoSizeChanged) so the app can adapt its screen
     */
    public RtmpPlayItem(String rtmpUrl, boolean adaptScreen) {
        this.mRtmpUrl = rtmpUrl;
        this.mAdaptScreen = adaptScreen;
    }

    public String getRtmpUrl() {
        return mRtmpUrl;
    }

    public boolean isAdaptScreen() {
        return mAdaptScreen;
    }
}
