/* Stand-in for the ad SDK (com.sohu.news.ads.sdk), which can't be had: an advert request's container and player. */
package com.sohu.news.ads.sdk.model;

import android.view.ViewGroup;

import com.sohu.news.ads.sdk.iterface.IVideoAdPlayer;

public class RequestComponent {

    private final ViewGroup adContainer;
    private final IVideoAdPlayer player;

    public RequestComponent(ViewGroup adContainer, IVideoAdPlayer player) {
        this.adContainer = adContainer;
        this.player = player;
    }
}
