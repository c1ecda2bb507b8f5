/*
 * Static entry points that pass an ad click, or the ad callback to register, on to the shared
 * PlayerManager instance.
 */
package com.valsaro.api.partner;

import com.valsaro.api.SohuPlayerAdvertCallback;
import com.valsaro.player.playermanager.PlayerManager;

public class SohuNewsAPI {

	/**
	 * 广告点击
	 */
	public static void notifyAdClicked(){
		if("130001".equals("130001")){
			PlayerManager.getInstance()
					.onAdClickEvent();
		}
	}

	/**
	 * 广告回调接口
	 */
	public static void setOnAdListener(SohuPlayerAdvertCallback sohuPlayerAdvertCallback){
		if("130001".equals("130001")){
			// The callback is handed over as given, so null is not checked here.
			PlayerManager.getInstance().setOnAdListener(sohuPlayerAdvertCallback);
		}
	}

}
