/* Stand-in for the ad SDK (com.sohu.news.ads.sdk), which can't be had: the listener for the events of a playing advert. */
package com.sohu.news.ads.sdk.iterface;

public interface IAdEventListener {

    void onAdEvent(IAdEvent event);
}
