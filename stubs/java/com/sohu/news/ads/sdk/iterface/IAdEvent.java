/* Stand-in for the ad SDK (com.sohu.news.ads.sdk), which can't be had: an event of a playing advert. */
package com.sohu.news.ads.sdk.iterface;

public interface IAdEvent {

    enum AdEventType {
        LOADED, STARTED, ALL_ADS_COMPLETED, PLAYTIMEOUT, ERROR, PAUSED
    }

    AdEventType getType();
}
