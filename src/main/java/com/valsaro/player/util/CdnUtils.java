/*
 * Appends fixed CDN query parameters to an http URL that has no prod parameter, with pg 0 for
 * download and 1 for playback; any other input is returned unchanged.
 */
package com.valsaro.player.util;

import android.text.TextUtils;

import com.valsaro.player.config.Constants;

public class CdnUtils {
 
	
	public static String fillCdnparameter(String src,boolean isDownload)
	{
		if(src!=null && !TextUtils.isEmpty(src)&&!src.contains("&prod=")&&src.startsWith("http"))
		{
		if(!src.contains("?"))
			src=src+"?";
			int pt;
			if(Constants.PLAT=="6")
				pt=5;
			else
				pt=4;
			String prod="mdk";
			String cv="5.0.6";
			String qd="130001";
			src += "&pt=" + pt + "&prod=" + prod + "&pg=" + (isDownload?0:1)/* 0:下载；1：播放 */ + "&cv=" + cv + "&qd=" + qd;
		}
		return src;
	}
}
