package com.valsaro.player.util;

import com.valsaro.player.base.AppContext;
import com.valsaro.player.net.entity.UserLimit;
import com.valsaro.player.net.entity.VideoInfo;

/**
 * 版权(IP)限制判断
 */
public class IPLimitUtil {

	/**
	 * 视频有ip限制(ip_limit为1)且服务端判定当前用户受限(AppContext取到的UserLimit)时为受限
	 *
	 * @param videoInfo 视频信息, 可为null
	 * @return 受限返回true; videoInfo、AppContext或UserLimit为null时返回false
	 */
	public static boolean isIPLimit(VideoInfo videoInfo) {
		if (videoInfo == null || videoInfo.getIp_limit() != 1) {
			return false;
		}
		AppContext appContext = AppContext.getInstance();
		UserLimit userLimit = appContext == null ? null : appContext.getUserLimit();
		return userLimit != null && userLimit.isIPLimit();
	}
}
