/*
 * Stand-in for the ad SDK (com.sohu.news.ads.sdk), which can't be had: its factory and loader.
 * No ad service is rebuilt. The loader answers as an ad SDK with no advert to give does: a front
 * advert request reports a load error to the error listeners (posted on the main looper, as an
 * answer from the network would come), the pause advert opens with onOpenResult(false), and the
 * download task notices do nothing.
 */
package com.sohu.news.ads.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.sohu.news.ads.sdk.exception.SdkException;
import com.sohu.news.ads.sdk.iterface.IAdErrorEventListener;
import com.sohu.news.ads.sdk.iterface.IAdsLoadedError;
import com.sohu.news.ads.sdk.iterface.IAdsLoadedListener;
import com.sohu.news.ads.sdk.iterface.ILoader;
import com.sohu.news.ads.sdk.iterface.PopWindowCallback;
import com.sohu.news.ads.sdk.model.RequestComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SdkFactory {

    private static final SdkFactory INSTANCE = new SdkFactory();

    public static SdkFactory getInstance() {
        return INSTANCE;
    }

    public ILoader createAdsLoader(Context context) throws SdkException {
        return new Loader();
    }

    private static class Loader implements ILoader {

        private final List<IAdErrorEventListener> errorListeners = new ArrayList<IAdErrorEventListener>();
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void addAdsLoadedListener(IAdsLoadedListener listener) {
            // No advert is ever loaded.
        }

        @Override
        public void addAdErrorListener(IAdErrorEventListener listener) {
            errorListeners.add(listener);
        }

        @Override
        public void setDeviceType(int type) {
        }

        @Override
        public void setTimeOut(int timeout) {
        }

        @Override
        public void setAdCountDown(boolean countDown) {
        }

        @Override
        public void requestAds(RequestComponent component, HashMap<String, String> params) throws SdkException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A loader destroyed before the answer reports nothing.
                    for (IAdErrorEventListener listener : new ArrayList<IAdErrorEventListener>(errorListeners)) {
                        listener.onAdsLoadedError(new IAdsLoadedError() {
                            @Override
                            public String getErrorMessage() {
                                return "no advert";
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void requestPauseAd(Context context, ViewGroup container, HashMap<String, String> params, PopWindowCallback callback) {
            callback.onOpenResult(false);
        }

        @Override
        public void removePauseAd() {
        }

        @Override
        public void destory() {
            errorListeners.clear();
        }

        @Override
        public void onDownloadTaskStarted(HashMap<String, String> params) throws SdkException {
        }

        @Override
        public void onDownloadTaskDeleted(String vid) throws SdkException {
        }
    }
}
