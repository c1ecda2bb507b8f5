/*
 * Hands video playback to an external app, found by Constants.PACKAGENAME, and asks that app for
 * play history. Each play method first runs checkSohuApp with a minimum versionCode of 3400 and
 * sends a statistic log. It then starts an activity in a new task, either an ACTION_VIEW intent
 * whose custom-scheme URI carries query parameters plus a URL-encoded JSON "more" value, or a
 * START_SOHUTV intent whose extras list the paths of sibling segments. Any exception while
 * launching becomes RESULT_CODE_FAIL_OTHER. For a history request, a receiver is registered and a
 * broadcast is sent to the package. Either the reply or a 10-second timeout unregisters the
 * receiver and calls the listener.
 */
package com.valsaro.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.sohu.android.plugin.widget.PluginToast;
import com.sohu.sohuvideo.models.PlayHistoryExtra;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.Switch;
import com.valsaro.player.db.DownloadTable;
import com.valsaro.player.sohuvideoapp.SohuAppUtil;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.StringUtil;
import com.valsaro.player.util.TaskExecutor;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在其他应用中播放视频
 */
public class SohuPlayVideoByApp {

    private static final String TAG = "SohuPlayVideoByApp";

    /** 成功 */
    public final static int RESULT_CODE_SUCCESS = 0; 
    /** 失败，手机上没有安装sohu应用 */
    public final static int RESULT_CODE_FAIL_SOHUAPP_NOT_EXIT = 1; 
    /** 失败，手机上安装的sohu应用版本过低 */
    public final static int RESULT_CODE_FAIL_SOHUAPP_VERSON_LOW = 2; 
    /** 失败，其他 */
    public final static int RESULT_CODE_FAIL_OTHER = 3; 
    
	/** 进入ID */
    private static final String ENTERID = "5";
    /** 请求Action */
    private static final String REQUEST_ACTION = "com.sohu.sohuvideo.action.GET_PLAYHISTORY";
    /** 响应Action */
    private static final String RECEIVE_ACTION = "com.sohu.sohuvideo.action.RECEIVE_PLAYHISTORY";
    
    /**
     * 功能：在sohu应用中打开视频详情页<br>
     * @param c Context : 调用API的context
     * @param aid String : 专辑ID
     * @param vid String : 视频id
     * @param site String : 站点
     * @param cid String : 分类id
     * @param cateCode String : 分类码
     * @param level String : 视频清晰度级别：1：标清，2：高清，4：超清, 8：原画
     * @param position String : 稍后管理位置序号
     * @return int : 失败时返回错误码，成功时返回{@link #RESULT_CODE_SUCCESS}，参见{@link #RESULT_CODE_SUCCESS}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_NOT_EXIT}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_VERSON_LOW}<br>
     *               {@link #RESULT_CODE_FAIL_OTHER}
     */
    public static int playValsaRoInDetail(Context c, String aid, String vid, String site, 
    										String cid, String cateCode, String level, String position) {
    	LogManager.d(TAG, "playValsaRoInDetail");
		// Every play method passes the same minimum versionCode of 3400, so changing the
		// requirement means editing each call. The launch is attempted only when the check returns
		// RESULT_CODE_SUCCESS.
		int result = checkSohuApp(c, 3400);
    	if (result == RESULT_CODE_SUCCESS) {
    		try {
    			StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_PLAYVIDEO_INAPP_DETAIL, vid, site, "");
    			// cid, aid, vid, site and cateCode are inserted as given, so they must already be
    			// safe inside a URI. Only "more" arrives encoded from getMoreString. enterid joins
    			// ENTERID and the channel id with an underscore, giving "5_" followed by
    			// CHANNELID. The appname comes from getAppNameForAD, so it follows the AD switch
    			// rather than the video switch.
    			String data = "valsaro://action.cmd?action=1.1&cid=" + cid + "&sid="
    			              + aid + "&vid=" + vid + "&ex3=" + site + "&cateCode=" + cateCode
    			              + "&enterid=" + ENTERID + "_" + Constants.CHANNELID 
    			              + "&more=" + getMoreString(level, position)
    			              + "&appname=" + getAppNameForAD(c);
    			LogManager.d(TAG, "playValsaRoInDetail data=" + data);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(data));
				// NEW_TASK is needed because c may be an application or service context, and
				// starting an activity from such a context without this flag throws.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(intent);
			} catch (Exception e) {
				result = RESULT_CODE_FAIL_OTHER;
			}
    	}
		return result;
    }
    
    /**
     * 功能：在sohu应用中全屏播放miniSDK下载的本地视频<br>
     * 播放路径为DownloadInfo.getSaveDir()+"/"+DownloadInfo.getSaveFileName()
     * @param context Context : 调用API的context
     * @param downloadInfo DownloadInfo : 下载的视频信息
     * @param position String : 稍后管理位置序号
     * @return int : 失败时返回错误码，成功时返回{@link #RESULT_CODE_SUCCESS}，参见{@link #RESULT_CODE_SUCCESS}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_NOT_EXIT}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_VERSON_LOW}<br>
     *               {@link #RESULT_CODE_FAIL_OTHER}
     */
    public static int playLocalVideoForMiniSDK(Context context, DownloadInfo downloadInfo, String position) {
    	int result = checkSohuApp(context, 3400);
    	if (result == RESULT_CODE_SUCCESS) {
    		try {
    			StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_PLAYVIDEO_INAPP_FULL, "", "", "");
    			// String.valueOf turns a null title into the text "null" before encoding. The file
    			// path is saveDir + "/" + saveFileName with no segment name appended. It is
    			// encoded as ex3, and "more" gets no level because null is passed.
    			String data = "valsaro://action.cmd?action=1.17&ex1=4&ex2=" + URLEncoder.encode(String.valueOf(downloadInfo.getTitle()), "utf-8")
    					      + "&enterid=" + ENTERID + "_" + Constants.CHANNELID + "&ex3="
    			              + URLEncoder.encode(downloadInfo.getSaveDir()+"/"+downloadInfo.getSaveFileName(), "utf-8")
    			              + "&more=" + getMoreString(null, position)
    			              + "&appname=" + getAppNameForVideo(context);
    			LogManager.d(TAG, "playLocalVideoForMiniSDK data=" + data);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(data));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				result = RESULT_CODE_FAIL_OTHER;
			}
    	}
		return result;
    }
    
    /**
     * 功能：miniSDK下载的本地视频播放<br>
     * 清晰度为22时按单个文件播放，否则把同一sid下的其他分段一起传给sohu应用
     * @param c Context : 调用API的context
     * @param downloadInfoID long : 下载任务id
     * @param position String : 稍后管理位置序号
     * @return int : 失败时返回错误码，成功时返回{@link #RESULT_CODE_SUCCESS}，参见{@link #RESULT_CODE_SUCCESS}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_NOT_EXIT}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_VERSON_LOW}<br>
     *               {@link #RESULT_CODE_FAIL_OTHER}
     */
    public static int playDownloadVideoForMiniSDK(Context c, long downloadInfoID, String position) {
    	LogManager.d(TAG, "playDownloadVideoForMiniSDK");
    	int result = checkSohuApp(c, 3400);
    	LogManager.d(TAG, "checkSohuApp "+result);
    	if (result == RESULT_CODE_SUCCESS) {
    		try {
    			DownloadInfo downloadInfo = DownloadTable.getInstatnce(c).getDownloadInfoById(downloadInfoID);
    			if(downloadInfo!=null){
    				StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_PLAYVIDEO_INAPP_FULL, ""+downloadInfo.getVid(), ""+downloadInfo.getSite(), "");
    				// Segment playback addresses a file as saveDir/saveFileName/sohuTVName. The
    				// same pattern is rebuilt for each sibling below so that the current file can
    				// be recognised by string equality.
    				String uri = downloadInfo.getSaveDir()+"/"+downloadInfo.getSaveFileName()+"/"+downloadInfo.getSohuTVName();
    				if(!StringUtil.isEmpty(uri)){
    					// Definition 22 skips the segment list and delegates to
    					// playLocalVideoForMiniSDK. That method runs the app check and the
    					// statistic log again and uses saveDir/saveFileName without sohuTVName.
    					if(downloadInfo.getDefinition()==22){
    						result = playLocalVideoForMiniSDK(c, downloadInfo, position);
    						return result;
    					}
    					String url_path;
    					// Collects every other record with the same sid, dropping the current one
    					// by comparing paths. For example, with segments A, B and C and B chosen,
    					// videopath is B and videopath_list is [A, C], in the order
    					// getDownloadInfosbySid returns them.
    					List<DownloadInfo> infos = DownloadTable.getInstatnce(c).getDownloadInfosbySid(downloadInfo.getSid());
    					ArrayList<String> urls = new ArrayList<String>();
    					for(int i=0;i<infos.size();i++){
    						url_path = infos.get(i).getSaveDir()+"/"+infos.get(i).getSaveFileName()+"/"+infos.get(i).getSohuTVName();
    						if(!url_path.equals(uri)) {
    							LogManager.d(TAG, "url["+i+"] = "+url_path);
    							urls.add(url_path);
    						}
    					}
    					// Whether the file exists is only logged. The intent is sent whether or
    					// not the file is present.
    					LogManager.d(TAG, "playDownloadVideoForMiniSDK ready to rise sohuTV,uri: "+uri+" exist: "+(new File(uri)).exists());
    					Intent intent = new Intent("android.intent.action.START_SOHUTV");
    					intent.putExtra("channelid", String.valueOf(Constants.CHANNELID));  
    					intent.putExtra("videopath", uri);
    					intent.putExtra("enterid", String.valueOf(ENTERID));
    					intent.putExtra("appname", getAppNameForVideo(c));
    					intent.putExtra("position", String.valueOf(position));
    					// Converts the stored download definition to the target's level scale
    					// through getPlayLever. For example, definition 2 becomes "3" and
    					// definition 22 becomes "0".
    					intent.putExtra("playlever", getPlayLever(downloadInfo.getDefinition()));
    					intent.putStringArrayListExtra("videopath_list", urls);
    					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					c.startActivity(intent);
    				}
    			}
    		} catch (Exception e) {
    			result = RESULT_CODE_FAIL_OTHER;
    		}
    	}
    	return result;
    }

    /**
     * 功能：miniSDK下载视频全屏播放本地视频<br>
     * @param c Context : 调用API的context
     * @param downloadInfoID long : 下载任务id
     * @param position String : 稍后管理位置序号
     * @return int : 失败时返回错误码，成功时返回{@link #RESULT_CODE_SUCCESS}，参见{@link #RESULT_CODE_SUCCESS}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_NOT_EXIT}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_VERSON_LOW}<br>
     *               {@link #RESULT_CODE_FAIL_OTHER}
     */
    public static int playDownloadVideoInFullScreen(Context c, long downloadInfoID, String position) {
    	LogManager.d(TAG, "playDownloadVideoInFullScreen");
    	int result = checkSohuApp(c, 3400);
    	LogManager.d(TAG, "checkSohuApp "+result);
    	if (result == RESULT_CODE_SUCCESS) {
			try {
				DownloadInfo downloadInfo = DownloadTable.getInstatnce(c).getDownloadInfoById(downloadInfoID);
				if(downloadInfo!=null){
					StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_PLAYVIDEO_INAPP_FULL, ""+downloadInfo.getVid(), ""+downloadInfo.getSite(), "");
					String uri = downloadInfo.getSaveDir()+"/"+downloadInfo.getSaveFileName()+(downloadInfo.getDownloadVideoType()==DownloadInfo.DOWNLOAD_TYPE_MP4 ? "" : "/"+downloadInfo.getSohuTVName());
					if(!StringUtil.isEmpty(uri)){
						String url_path;
						// A record that is not a full MP4 is launched as a segment list through
						// START_SOHUTV. A full MP4 goes to playLocalVideoInFullScreen, whose
						// result code replaces this one.
						if(!downloadInfo.isFullMp4()){
							List<DownloadInfo> infos = DownloadTable.getInstatnce(c).getDownloadInfosbySid(downloadInfo.getSid());
							ArrayList<String> urls = new ArrayList<String>();
							for(int i=0;i<infos.size();i++){
								url_path = infos.get(i).getSaveDir()+"/"+infos.get(i).getSaveFileName()+(infos.get(i).getDownloadVideoType()==DownloadInfo.DOWNLOAD_TYPE_MP4 ? "" : "/"+infos.get(i).getSohuTVName());
								if(!url_path.equals(uri)) {
									LogManager.d(TAG, "url["+i+"] = "+url_path);
									urls.add(url_path);
								}
							}
							LogManager.d(TAG, "ready to rise sohuTV,uri: "+uri+" exist: "+(new File(uri)).exists());
							Intent intent = new Intent("android.intent.action.START_SOHUTV");
							intent.putExtra("channelid", String.valueOf(Constants.CHANNELID));  
							intent.putExtra("videopath", uri);
							intent.putExtra("enterid", String.valueOf(ENTERID));
							intent.putExtra("appname", getAppNameForVideo(c));
							intent.putExtra("position", String.valueOf(position));
							intent.putExtra("playlever", getPlayLever(downloadInfo.getDefinition()));
							intent.putStringArrayListExtra("videopath_list", urls);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							c.startActivity(intent);
						}else{
							result = playLocalVideoInFullScreen(c, uri, downloadInfo.getTitle(), position);
						}
					}
				}else{
					// When no record matches downloadInfoID, a short toast is shown and nothing is
					// launched.
					PluginToast.makeText(c, "this video does not exits~", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				result = RESULT_CODE_FAIL_OTHER;
			}
		}
    	return result;
    }
    
    /**
     * 功能：全屏播放sohu视频<br>
     * @param c Context : 调用API的context
     * @param vid String : 视频id
     * @param cid String : 分类id
     * @param level String : 视频清晰度级别：1：标清，2：高清，4：超清, 8：原画
     * @param position String : 稍后管理位置序号
     * @return int : 失败时返回错误码，成功时返回{@link #RESULT_CODE_SUCCESS}，参见{@link #RESULT_CODE_SUCCESS}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_NOT_EXIT}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_VERSON_LOW}<br>
     *               {@link #RESULT_CODE_FAIL_OTHER}
     */
    public static int playValsaRoInFullScreen(Context c, String vid, String cid, String level, String position) {
    	LogManager.d(TAG, "playValsaRoInFullScreen");
    	int result = checkSohuApp(c, 3400);
    	if (result == RESULT_CODE_SUCCESS) {
			try {
				StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_PLAYVIDEO_INAPP_FULL, vid, "", "");
				// ex1=1 with vid and cid selects online playback by video id. The level string is
				// mapped inside getMoreString, so "4" and "8" both become level 4.
				String data = "valsaro://action.cmd?action=1.17&ex1=1&vid=" + vid
							  + "&enterid=" + ENTERID + "_" + Constants.CHANNELID + "&cid=" + cid
							  + "&more=" + getMoreString(level, position)
							  + "&appname=" + getAppNameForVideo(c);
				LogManager.d(TAG, "playValsaRoInFullScreen data=" + data);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(data));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(intent);
			} catch (Exception e) {
				result = RESULT_CODE_FAIL_OTHER;
			}
		}
    	return result;
    }
    
    /**
     * 功能：全屏播放本地视频<br>
     * @param c Context : 调用API的context
     * @param url String : 本地视频路径（传给sohu应用前会urlencode）
     * @param title String : 视频标题
     * @param position String : 稍后管理位置序号
     * @return int : 失败时返回错误码，成功时返回{@link #RESULT_CODE_SUCCESS}，参见{@link #RESULT_CODE_SUCCESS}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_NOT_EXIT}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_VERSON_LOW}<br>
     *               {@link #RESULT_CODE_FAIL_OTHER}
     */
    public static int playLocalVideoInFullScreen(Context c, String url, String title, String position) {
    	int result = checkSohuApp(c, 3400);
    	if (result == RESULT_CODE_SUCCESS) {
			try {
				StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_PLAYVIDEO_INAPP_FULL, "", "", "");
				// The title and the local path are both URL-encoded, as ex2 and ex3, so spaces and
				// non-ASCII characters in either survive Uri.parse. A null title is sent as the
				// text "null".
				String data = "valsaro://action.cmd?action=1.17&ex1=4&ex2=" + URLEncoder.encode(String.valueOf(title), "utf-8")
							  + "&enterid=" + ENTERID + "_" + Constants.CHANNELID
				              + "&ex3=" + URLEncoder.encode(url, "utf-8")
							  + "&more=" + getMoreString(null, position)
				              + "&appname=" + getAppNameForVideo(c);
				LogManager.d(TAG, "playLocalVideoInFullScreen data=" + data);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(data));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(intent);
			} catch (Exception e) {
				result = RESULT_CODE_FAIL_OTHER;
			}
		}
    	return result;
    }
    
    /**
     * 功能：全屏播放直播视频<br>
     * @param c Context : 调用API的context
     * @param tvid String : 直播视频id
     * @param cid String : 分类id
     * @param url String : 视频url（传给sohu应用前会urlencode）
     * @return int : 失败时返回错误码，成功时返回{@link #RESULT_CODE_SUCCESS}，参见{@link #RESULT_CODE_SUCCESS}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_NOT_EXIT}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_VERSON_LOW}<br>
     *               {@link #RESULT_CODE_FAIL_OTHER}
     */
    public static int playLiveVideoInFullScreen(Context c, String tvid, String cid, String url) {
    	LogManager.d(TAG, "playLiveVideoInFullScreen");
    	int result = checkSohuApp(c, 3400);
    	if (result == RESULT_CODE_SUCCESS) {
			try {
				StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_PLAYVIDEO_INAPP_FULL, "", "", "");
				// The live id goes raw into ex2 and the stream url is encoded into ex3.
				// getMoreString(null, null) yields only the channel and enterid fields.
				String data = "valsaro://action.cmd?action=1.17&ex1=3&cid=" + cid
							  + "&ex2=" + tvid
							  + "&enterid=" + ENTERID + "_" + Constants.CHANNELID 
					          + "&ex3=" + URLEncoder.encode(url, "utf-8")
							  + "&more=" + getMoreString(null, null)
					          + "&appname=" + getAppNameForVideo(c);;
				LogManager.d(TAG, "playLiveVideoInFullScreen data=" + data);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(data));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(intent);
			} catch (Exception e) {
				result = RESULT_CODE_FAIL_OTHER;
			}
		}
    	return result;
    }
    
    /**
     * 功能：是否安装sohu应用<br>
     * @param c Context : 调用API的context
     * @param versionRequire int : 需要的最低versionCode
     * @return int : 失败时返回错误码，成功时返回{@link #RESULT_CODE_SUCCESS}，参见{@link #RESULT_CODE_SUCCESS}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_NOT_EXIT}<br>
     *               {@link #RESULT_CODE_FAIL_SOHUAPP_VERSON_LOW}<br>
     *               {@link #RESULT_CODE_FAIL_OTHER}<br>
     */
    private static int checkSohuApp(Context c, int versionRequire) {
    	// The result starts at NOT_EXIT, so a NameNotFoundException or a null PackageInfo leaves
    	// that code. A null context gives FAIL_OTHER instead. For example, an installed
    	// versionCode of 3399 returns VERSON_LOW and 3400 returns SUCCESS.
    	int result = RESULT_CODE_FAIL_SOHUAPP_NOT_EXIT;
    	if (c == null) {
    		result = RESULT_CODE_FAIL_OTHER;
    	}else {
			try {
				PackageManager pm = c.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(Constants.PACKAGENAME, 0);
				if (pi != null) {
					if (pi.versionCode < versionRequire) {
						result = RESULT_CODE_FAIL_SOHUAPP_VERSON_LOW;
					}else {
						result = RESULT_CODE_SUCCESS;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return result;
    }
    
    /**
     * 功能：把下载清晰度转换为sohu应用的播放清晰度<br>
     * @param definition int : 下载清晰度
     * @return String : 播放清晰度，无法识别时为0
     * 
     */
    private static String getPlayLever(int definition) {
    	// Maps download definitions to the same scale getMoreString uses for level strings: 1→1,
    	// 2→3, 4 and 8→4. Any other value, such as 22, gives "0".
    	int lever = 0;
    	switch (definition) {
    	case 1:
    		lever = 1;
    		break;
    	case 2:
    		lever = 3;
    		break;
    	case 4:
    	case 8:
    		lever = 4;
    		break;
    	default:
    		break;
    	}
    	return String.valueOf(lever);
    }
    
    /**
     * 功能：获取more参数内容<br>
     * @param level String : 清晰度，参见 {@link #playValsaRoInFullScreen} 
     * @param position String : 稍后管理位置序号
     * @return String : urlencode后的more参数值
     * 
     */
    private static String getMoreString(String level, String position) {
    	// Any value without a branch stays at 0: empty, unrecognised ("3"), or non-numeric ("abc",
    	// whose NumberFormatException is swallowed). A level of 0 is then left out of the JSON.
    	int curLevel = 0;
		try {
			if (TextUtils.isEmpty(level)) {
				curLevel = 0;
			}else if (Integer.parseInt(level) == 1) {
				curLevel = 1;
			}else if (Integer.parseInt(level) == 2) {
				curLevel = 3;
			}else if (Integer.parseInt(level) == 4
					|| Integer.parseInt(level) == 8) {
				curLevel = 4;
			}
		} catch (Exception e) {
		}
    	
    	// more starts as an empty string, so an exception while building or encoding makes the
    	// method return "".
    	String more = "";
    	try {
    		String levelData = "";
    		if (curLevel == 0) {
    			levelData = "";
			}else {
				levelData = ",\"level\":" + curLevel;
			}
			String positionData = "";
			if (TextUtils.isEmpty(position)) {
				positionData = "";
			}else {
				positionData = ",\"position\":" + position;
			}
			// The JSON is assembled by hand. position is appended unquoted, so it must be a number
			// for the result to stay valid JSON. For example, level "2" and position "7" give
			// {"sourcedata":{"channeled":<CHANNELID>,"enterid":5,"level":3,"position":7}} before
			// URL encoding.
			more = "{\"sourcedata\":{" + "\"channeled\"" + ":" + 
					Constants.CHANNELID +
					",\"enterid\"" + ":" + ENTERID +
					levelData + positionData +
					"}}";
			LogManager.d(TAG, "getMoreString = " + more);
			more = URLEncoder.encode(more, "utf-8");
    	} catch (Exception e) {
    	}
    	return more;
    }
    
    /**
     * 功能：获取全屏播放后返回时显示的应用名<br>
     * @param c Context : 调用API的context
     * @return String : 应用名，未开启返回提示时为none，context为空时为空串
     * 
     */
    private static String getAppNameForVideo(Context c) {
    	// The app's own label is sent only when the back-with-dialog switch is on. Otherwise the
    	// literal "none" is sent. Every play path except the detail page uses this variant.
    	String appnamefinal = "none";
    	if (c == null) {
    		appnamefinal = "";
		}else {
			if (Switch.getInstance(c).getBackWithDialog()) {
	    		appnamefinal = c.getApplicationInfo().loadLabel(c.getPackageManager()).toString();
			}
		}
    	return appnamefinal;
    }
    
    /**
     * 功能：获取广告播放后返回时显示的应用名<br>
     * @param c Context : 调用API的context
     * @return String : 应用名，未开启返回提示时为none，context为空时为空串
     * 
     */
    private static String getAppNameForAD(Context c) {
    	// This matches getAppNameForVideo except that it reads the AD switch flag. Only
    	// playValsaRoInDetail calls it.
    	String appnamefinal = "none";
    	if (c == null) {
    		appnamefinal = "";
		}else {
			if (Switch.getInstance(c).getBackWithDialogForAD()) {
	    		appnamefinal = c.getApplicationInfo().loadLabel(c.getPackageManager()).toString();
			}
		}
    	return appnamefinal;
    }
    
    /**
     * 功能：获取调用sohu视频应用的包名<br>
     * @return String : Sohu视频的包名
     * 
     */
    public static String getSohuPackageName() {
    	LogManager.d(TAG, "getSohuPackageName");
    	return Constants.PACKAGENAME;
    }
    
    /**
     * 功能：请求sohu视频应用中视频的播放历史<br>
     * @param vidLst List<Long> : 请求的视频id
     * @param mOnSohuAppHistoryListener OnSohuAppHistoryListener : 请求结果回调的listener
     * @param context Context : 调用API的context
     * 
     */
    public static void requestSohuAppHistory(List<Long> vidLst, final OnSohuAppHistoryListener mOnSohuAppHistoryListener, final Context context) {
    	LogManager.d(TAG, "requestSohuAppHistory");
    	// The receiver is registered on the application context, so it stays valid after the
    	// calling activity goes away. The timeout and onReceive both unregister it through that
    	// same context.
    	final BroadcastReceiver receiver = new SohuAppBroadcastReceiver(mOnSohuAppHistoryListener);
    	IntentFilter intent = new IntentFilter(RECEIVE_ACTION);
		context.getApplicationContext().registerReceiver(receiver, intent);

		// 超时：若接收器仍未注销，则注销并回调失败
		TaskExecutor.getInstance().executeOnUIThreadDelayed(new Runnable() {
			@Override
			public void run() {
				// Whichever of the reply and the timeout comes first unregisters the receiver. If
				// the reply already did, unregisterReceiver throws IllegalArgumentException here
				// and the catch skips the failure callback, so the listener is not called twice.
				// The delayed task itself is never cancelled.
				try {
					context.getApplicationContext().unregisterReceiver(receiver);
					mOnSohuAppHistoryListener.onSohuAppHistory(false, null);
				} catch (Exception e) {
				}
			}
		}, 10 * 1000);

		// The receiver and the timeout are set up before the broadcast goes out, so an immediate
		// reply cannot be missed. The ids are sent as strings, and setPackage limits delivery to
		// the target package.
		Intent intent2 = new Intent(REQUEST_ACTION);
		ArrayList<String> stringArray  = new ArrayList<String>();
		for (Long vid : vidLst) {
			stringArray.add(String.valueOf(vid));
		}
		intent2.putStringArrayListExtra("vidArray", stringArray);
		intent2.setPackage(Constants.PACKAGENAME);
		context.sendBroadcast(intent2);
    }
    
    /**
     * sohu视频应用播放历史请求结果的回调接口<br>
     */
    public interface OnSohuAppHistoryListener{
    	/**
    	 * 功能：请求sohu视频应用播放历史的结果<br>
    	 * @param isSuccess boolean : 请求结果，返回true表示请求成功，false表示失败或超时
    	 * @param playedHistoryMap Map<Long, Integer> : 请求到的视频播放历史<vid, 播放位置>
    	 * 
    	 */
    	void onSohuAppHistory(boolean isSuccess, Map<Long, Integer> playedHistoryMap);
    }
    
    /**
     * sohu视频应用响应的广播接收器<br>
     */
	private static class SohuAppBroadcastReceiver extends BroadcastReceiver {
		/**
		 * The listener is fixed at construction and is called once from onReceive.
		 */
		private OnSohuAppHistoryListener mOnSohuAppHistoryListener;
		public SohuAppBroadcastReceiver(OnSohuAppHistoryListener onSohuAppHistoryListener){
			mOnSohuAppHistoryListener = onSohuAppHistoryListener;
		}
		@SuppressWarnings("unchecked")
		public void onReceive(Context c, Intent intent) {
			LogManager.e(TAG, "SohuAppBroadcastReceiver onReceive");

			// A missing or empty array is reported as failure. Otherwise each entry becomes a
			// vid-to-playedTime pair, and a repeated vid keeps the last value. Both branches
			// unregister, which makes the pending timeout's unregister fail quietly.
			ArrayList<PlayHistoryExtra> playHistoryArray = intent.getParcelableArrayListExtra("playHistoryArray");
			if(playHistoryArray==null || playHistoryArray.size()==0){
				LogManager.e(TAG, "SohuAppBroadcastReceiver onReceive, but got nothing");
				mOnSohuAppHistoryListener.onSohuAppHistory(false, null);
				c.unregisterReceiver(this);
			}else{
				Map<Long, Integer> playHistoryMap = new HashMap<Long, Integer>();
				for (PlayHistoryExtra playHistoryExtra : playHistoryArray) {
					long vid = playHistoryExtra.getVid();
					int playedTime = playHistoryExtra.getPlayedTime();
					playHistoryMap.put(vid, playedTime);
				}
				mOnSohuAppHistoryListener.onSohuAppHistory(true, playHistoryMap);
				c.unregisterReceiver(this);
			}
		}
	}

	/**
     * 功能：获取已下载的sohu视频apk路径<br>
     * @param context Context : 调用API的context
     * @return String : apk文件路径，不存在时为空串
     */
    public static String getDownloadAPKPath(Context context){
        if (context == null) {
            return "";
        }
        
        // AppContext is initialised with the application context before the statistic and path
        // helpers below are called.
        AppContext.init(context.getApplicationContext());
        
        StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTIONID_USEAPI_GETAPKPATH, "0", "0", "");
        String filePath = SohuAppUtil.getAPKFilePath();
        String APK_FILE_NAME = "sohu_video.apk";
        
        // The returned path is filePath with the file name appended directly, without adding a
        // separator. Only an existing apk file yields a non-empty result.
        if (SohuAppUtil.checkApkFileExit(filePath, APK_FILE_NAME)) {
            return filePath + APK_FILE_NAME;
        } else {
            return "";
        }
    }

}
