/* Stand-in for the ad SDK (com.sohu.news.ads.sdk), which can't be had: the advert loader. */
package com.sohu.news.ads.sdk.iterface;

import android.content.Context;
import android.view.ViewGroup;

import com.sohu.news.ads.sdk.exception.SdkException;
import com.sohu.news.ads.sdk.model.RequestComponent;

import java.util.HashMap;

public interface ILoader {

    void addAdsLoadedListener(IAdsLoadedListener listener);

    void addAdErrorListener(IAdErrorEventListener listener);

    void setDeviceType(int type);

    void setTimeOut(int timeout);

    void setAdCountDown(boolean countDown);

    void requestAds(RequestComponent component, HashMap<String, String> params) throws SdkException;

    void requestPauseAd(Context context, ViewGroup container, HashMap<String, String> params, PopWindowCallback callback);

    void removePauseAd();

    void destory();

    void onDownloadTaskStarted(HashMap<String, String> params) throws SdkException;

    void onDownloadTaskDeleted(String vid) throws SdkException;
}
