/* Stand-in for the ad SDK (com.sohu.news.ads.sdk), which can't be had: the advert player's progress. */
package com.sohu.news.ads.sdk.model;

public class VideoProgressUpdate {

    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    private final int currentMs;
    private final int durationMs;

    public VideoProgressUpdate(int currentMs, int durationMs) {
        this.currentMs = currentMs;
        this.durationMs = durationMs;
    }
}
