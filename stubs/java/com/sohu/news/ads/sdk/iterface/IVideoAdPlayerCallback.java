/* Stand-in for the ad SDK (com.sohu.news.ads.sdk), which can't be had: the SDK's callback on the advert player's events. */
package com.sohu.news.ads.sdk.iterface;

public interface IVideoAdPlayerCallback {

    void onPlay();

    void onPause();

    void onResume();

    void onEnded();

    void onError();

    void adClicked();
}
