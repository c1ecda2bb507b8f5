/* Stand-in for the ad SDK (com.sohu.news.ads.sdk), which can't be had: the load error handed to IAdErrorEventListener. */
package com.sohu.news.ads.sdk.iterface;

public interface IAdsLoadedError {

    String getErrorMessage();
}
