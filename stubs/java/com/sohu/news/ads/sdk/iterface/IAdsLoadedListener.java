/* Stand-in for the ad SDK (com.sohu.news.ads.sdk), which can't be had: the listener for a loaded advert. */
package com.sohu.news.ads.sdk.iterface;

public interface IAdsLoadedListener {

    void onAdsManagerLoaded(ILoadedEvent event);
}
