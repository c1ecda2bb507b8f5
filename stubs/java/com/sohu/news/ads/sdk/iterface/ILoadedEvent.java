/* Stand-in for the ad SDK (com.sohu.news.ads.sdk), which can't be had: the event handed to IAdsLoadedListener. */
package com.sohu.news.ads.sdk.iterface;

public interface ILoadedEvent {

    IManager getAdsManager();
}
