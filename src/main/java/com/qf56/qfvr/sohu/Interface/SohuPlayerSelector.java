/*
 * Builds the IPlayer that matches a PlayerType and binds it to the play view. SOHU_TYPE gives a
 * SohuPlayer, VR_TYPE gives a VrPlayer, and any other type gives a SystemPlayer; the short
 * overload always asks for VR_TYPE.
 */
package com.qf56.qfvr.sohu.Interface;

import android.content.Context;
import android.view.View;

import com.qf56.qfvr.sdk.Interface.PlayerType;
import com.qf56.qfvr.sdk.media.IPlayer;
import com.qf56.qfvr.sdk.media.VrPlayer;
import com.qf56.qfvr.sdk.utils.LogManager;
import com.qf56.qfvr.sohu.media.SohuPlayer;
import com.qf56.qfvr.sohu.media.SystemPlayer;

public class SohuPlayerSelector {

	public static IPlayer createMediaPlayer(Context context,
			PlayerType playerType, View playView) {
		IPlayer player = null;
		
		// Each player receives the application context, so SohuPlayer never takes its
		// Activity-only screen-metrics branch when it is created here.
		Context mContext = context.getApplicationContext();

		switch (playerType) {
		case SOHU_TYPE:
			LogManager.i("SohuPlayerSelector SOHU_TYPE");
			 player = new SohuPlayer(mContext,playView);
			break;
		case VR_TYPE: 
			LogManager.i("SohuPlayerSelector VR_TYPE");
			player = new VrPlayer(mContext, playView);
			break;
		default:
		{
			LogManager.i("SohuPlayerSelector SYSTEM_TYPE");
			player = new SystemPlayer(mContext, playView);
		}
			break;
		}
		return player;
	}
	
	/**
	 * 新建播放器，默认为VR播放类型
	 * @param context
	 * @param playView
	 * @return
	 */
	public static IPlayer createMediaPlayer(Context context, View playView) {
		IPlayer player = null;
		
		// VR_TYPE is used so that the result matches the view from SohuPlayViewSelector's default
		// overload.
		player = createMediaPlayer(context, PlayerType.VR_TYPE, playView);
		return player;
	}

}
