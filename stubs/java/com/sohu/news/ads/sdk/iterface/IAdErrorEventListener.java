/* Stand-in for the ad SDK (com.sohu.news.ads.sdk), which can't be had: the listener for an advert that could not be loaded. */
package com.sohu.news.ads.sdk.iterface;

public interface IAdErrorEventListener {

    void onAdsLoadedError(IAdsLoadedError error);
}
