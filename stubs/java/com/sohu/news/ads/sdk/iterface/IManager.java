/* Stand-in for the ad SDK (com.sohu.news.ads.sdk), which can't be had: the manager of loaded adverts. */
package com.sohu.news.ads.sdk.iterface;

public interface IManager {

    void init(IVideoAdPlayer player);

    void start();

    void destroy();

    String getAdURL();
}
