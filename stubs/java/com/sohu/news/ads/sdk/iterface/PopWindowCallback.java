/* Stand-in for the ad SDK (com.sohu.news.ads.sdk), which can't be had: the callback of the pause advert window. */
package com.sohu.news.ads.sdk.iterface;

public interface PopWindowCallback {

    void onOpenResult(boolean result);

    void onClosed();
}
