/* Stand-in for the ad SDK (com.sohu.news.ads.sdk), which can't be had: the player the SDK drives to play an advert video. */
package com.sohu.news.ads.sdk.iterface;

import com.sohu.news.ads.sdk.model.VideoProgressUpdate;

public interface IVideoAdPlayer {

    void addCallback(IVideoAdPlayerCallback callback);

    void removeCallback(IVideoAdPlayerCallback callback);

    VideoProgressUpdate getProgress();

    void loadAd(String url, int timeToSeek);

    void playAd();

    void pauseAd();

    void resumeAd();

    void stopAd();

    void onAdPlayTime(int time);

    void onBufferedComplete();
}
