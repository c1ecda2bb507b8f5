/*
 * Builds the request URL for the app's switch configuration and parses the server reply into the
 * object returned by Switch.getInstance. makeRequest appends a fixed platform query plus the OS
 * release and the partner from Constants.getSwitchPartner(). handleResponse walks the sections of
 * the "data" object in a fixed order. Along the way it turns each 0/1 integer into a boolean and
 * stores counts and durations as given. The doorChain value also goes to M3U8Util, and any
 * exception during the walk makes the method return null.
 */
package com.valsaro.player.net.protocol;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valsaro.player.base.DeviceConstants;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.Switch;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.M3U8Util;

import org.json.JSONObject;

/**
 * App开关控制接口访问协议
 *
 * @see Switch
 */
public class SwitchProtocol extends BaseProtocol<Switch> {

    private static final String TAG = "SwitchProtocol";

    private static final String URL = "http://api.video.example/mobile/control/switch.json";
    private static final String TEST_URL = "http://dev.video.example/v4/mobile/control/switch.json";

    public SwitchProtocol(Context context) {
        super(context);
    }

    @Override
    public String makeRequest() {
        // Only sysver and partner vary between calls; every other query value is fixed text
        // appended to the production address.
        String url = URL;
        //request params
        String params = "?plat=6&poid=16&api_key=YOUR_API_KEY&sver=5.0.6&sysver="
                + Build.VERSION.RELEASE + "&partner="
                + Constants.getSwitchPartner();
        url += params;

        return url;
    }

    @Override
    public Switch handleResponse(String response) {
        LogManager.d(TAG, "response " + response);
        // Fields are written into this object one by one as they are parsed, so a failure partway
        // through leaves the earlier fields updated even though null is returned.
        Switch mSwitch = Switch.getInstance(mContext);
        try {
            JSONObject rootJSON = new JSONObject(response);
            // getJSONObject throws a JSONException when "data" is absent, and the catch below
            // turns that into a null result.
            JSONObject dataJSON = rootJSON.getJSONObject("data");
            //视频播放规则
            JSONObject videoPlayModes_JSON = dataJSON.optJSONObject("videoPlayModes");
            // videoPlayModes_JSON comes from optJSONObject, so if the section is absent it is null
            // and this call throws a NullPointerException, which also ends in a null result. Each
            // flag is true only when the value is exactly 1; 2 or -1 give false. The fallback
            // differs per key: 1 here, 0 for breakOnlinePlay.
            int partnerContinuedPlay = videoPlayModes_JSON.optInt("partnerContinuedPlay", 1);
            mSwitch.setPartnerContinuedPlay((partnerContinuedPlay == 1) ? true : false);
            int breakOnlinePlay = videoPlayModes_JSON.optInt("breakOnlinePlay", 0);
            mSwitch.setBreakOnlinePlay((breakOnlinePlay == 1) ? true : false);
            int breakLocalPlay = videoPlayModes_JSON.optInt("breakLocalPlay", 0);
            mSwitch.setBreakLocalPlay((breakLocalPlay == 1) ? true : false);
            int breakLivePlay = videoPlayModes_JSON.optInt("breakLivePlay", 0);
            mSwitch.setBreakLivePlay((breakLivePlay == 1) ? true : false);
            int continuedPlay = videoPlayModes_JSON.optInt("continuedPlay", 0);
            mSwitch.setContinuedPlay((continuedPlay == 1) ? true : false);
            int limitPlayMode = videoPlayModes_JSON.optInt("limitPlayMode", 0);
            mSwitch.setLimitPlayMode((limitPlayMode == 1) ? true : false);
            int isAllowURLPlay = videoPlayModes_JSON.optInt("isAllowURLPlay", 1);
            mSwitch.setIsAllowURLPlay((isAllowURLPlay == 1) ? true : false);
            int playDownloadInApp = videoPlayModes_JSON.optInt("playDownloadInApp", 0);
            mSwitch.setPlayDownloadInApp((playDownloadInApp == 1) ? true : false);
            int playDownloadInExitApp = videoPlayModes_JSON.optInt("playDownloadInExitApp", 0);
            mSwitch.setPlayDownloadInExitApp((playDownloadInExitApp == 1) ? true : false);
            int playOnliveInExitApp = videoPlayModes_JSON.optInt("playOnliveInExitApp", 0);
            mSwitch.setPlayOnliveInExitApp((playOnliveInExitApp == 1) ? true : false);

            //应用内指定类型邻近播放对话框展示设置
            int showInstallDialogOnline = videoPlayModes_JSON.optInt("installDialogOnline", 0);
            mSwitch.setInstallDialogOnline((showInstallDialogOnline == 1) ? true : false);
            int showInstallDialogOffline = videoPlayModes_JSON.optInt("installDialogOffline", 0);
            mSwitch.setInstallDialogOffline((showInstallDialogOffline == 1) ? true : false);
            //应用内指定类型邻近播放对话框展示次数
            int installDialogCount = videoPlayModes_JSON.optInt("installDialogCount", 3);
            // Stored as a plain count, with 3 used when the key is absent.
            mSwitch.setInstallDialogCount(installDialogCount);

            //SDK应用相关控制
            JSONObject sdkAppConfig_JSON = dataJSON.optJSONObject("sdkAppConfig");

            //应用更新版本号检查策略设置
            int checkAPPVersion = sdkAppConfig_JSON.optInt("checkAPPVersion", 4100);
            // Kept as an integer with 4100 as the fallback; no range check is applied.
            mSwitch.setCheckAppVersion(checkAPPVersion);

            // Every boolean flag in sdkAppConfig except isRequestNotification falls back to 1, so
            // a missing key leaves that switch on. sdkAppConfig_JSON comes from optJSONObject, so
            // an absent section fails on the first read above.
            int installAPKExist = sdkAppConfig_JSON.optInt("installAPKExist", 1);
            mSwitch.setInstallAPKExist((installAPKExist == 1) ? true : false);
            int backWithDialog = sdkAppConfig_JSON.optInt("backWithDialog", 1);
            mSwitch.setBackWithDialog((backWithDialog == 1) ? true : false);
            int backWithDialogForAD = sdkAppConfig_JSON.optInt("backWithDialogForAD", 1);
            mSwitch.setBackWithDialogForAD((backWithDialogForAD == 1) ? true : false);
            int serverOADClickFull = sdkAppConfig_JSON.optInt("serverOADClickFull", 1);
            mSwitch.setServerOADClickFull((serverOADClickFull == 1) ? true : false);
            int serverPADClickFull = sdkAppConfig_JSON.optInt("serverPADClickFull", 1);
            mSwitch.setServerPADClickFull((serverPADClickFull == 1) ? true : false);
            int needAwakeAPP = sdkAppConfig_JSON.optInt("needAwakeAPP", 1);
            mSwitch.setNeedAwakeAPP((needAwakeAPP == 1) ? true : false);
            int installSilentAPKCount = sdkAppConfig_JSON.optInt("installSilentAPKCount", 5);
            mSwitch.setInstallSilentAPKCount(installSilentAPKCount);
            int isRequestNotification = sdkAppConfig_JSON.optInt("isRequestNotification", 0);
            mSwitch.setRequestNotification((isRequestNotification == 1) ? true : false);

            //OfflineDoor和live door的差值设置
            JSONObject doorChains_JSON = dataJSON.optJSONObject("doorChains");
            // doorChains is also read with optJSONObject, so a missing section throws here in the
            // same way; a missing doorChain key gives 21600.
            int doorChain = doorChains_JSON.optInt("doorChain", 21600);
            mSwitch.setDoorChain(doorChain);
            // The same value goes to M3U8Util as well as to the Switch object. M3U8Util keeps it
            // even if a later section fails and null is returned.
            M3U8Util.setDoorChain(doorChain);

            //是否支持3g网络投放广告
            JSONObject advertise3gs_JSON = rootJSON.getJSONObject("data").getJSONObject("advertise3gs");
            int advertise3gs = advertise3gs_JSON.optInt("advertise3g",0);
            mSwitch.setAdvertise3g((advertise3gs == 1) ? true : false);

            //应用内开机大图前贴片广告相关开关
            JSONObject frontAdvertises_JSON = rootJSON.getJSONObject("data").getJSONObject("frontAdvertises");
            //是否开启图片前贴片广告
            int openfrontAds = frontAdvertises_JSON.optInt("openfrontAds", 0);
            mSwitch.setOpenfrontAds((openfrontAds == 1) ? true : false);
            //表示大图前贴片广告的展示时长，默认5秒
            int frontAdsTime = frontAdvertises_JSON.optInt("frontAdsTime", 5);
            mSwitch.setFrontAdsTime(frontAdsTime);
            //前贴片广告的时间限制，默认71
            int frontAdsTimeLimit = frontAdvertises_JSON.optInt("frontAdsTimeLimit", 71);
            mSwitch.setFrontAdsTimeLimit(frontAdsTimeLimit);
            
            //服务器返回广告开关 及广告联盟相关设置
            JSONObject advertises_JSON = rootJSON.getJSONObject("data").getJSONObject("advertises");
            //广告开关的服务器端控制
            int advert = advertises_JSON.optInt("advert", 0);
            // The raw comma-separated model list is stored whether or not it is applied below.
            String noADSPhonetype = advertises_JSON.optString("noADSPhonetype", "");
            mSwitch.setNoADSPhonetype(noADSPhonetype);
 
            // A server value of 1 can still be overridden by model. Each comma-separated entry is
            // tested as a substring of the device name after its spaces are removed and its commas
            // become underscores. Example: list "X1,Y2" and device "Y2 Pro" gives the name
            // "Y2Pro"; "X1" misses, "Y2" matches, so advert becomes 0. Entries are not trimmed, so
            // an entry containing a space can never match the space-free name.
            if(advert == 1){
                if(!TextUtils.isEmpty(noADSPhonetype)){
                    String[] noADSPhonetypes = noADSPhonetype.split(",");
                    String mDeviceName = DeviceConstants.getInstance().getmDeviceName();
                    mDeviceName = mDeviceName.replaceAll(" ", "");
                    mDeviceName = mDeviceName.replaceAll(",", "_");
                    for(int i=0;i < noADSPhonetypes.length;i++){
                        if(mDeviceName.contains(noADSPhonetypes[i])){
                            advert = 0;
                            break;
                        }else if(i == (noADSPhonetypes.length -1)){
                            advert = 1;
                        }
                    }
                }else{
                    advert = 1;
                }
            }
            
            // When the server sent anything other than 1, the model list is not consulted and
            // advert keeps that value, which maps to false.
            mSwitch.setAdvert((advert == 1) ? true : false);
            //客户端控制安装apk的开关，1 ------ 开启，0------关闭
            int installApk = advertises_JSON.optInt("installApk", 0);
            mSwitch.setInstallApk((installApk == 1) ? true : false);
            //从服务器返回的可显示的广告数量的控制
            int serverOADsCountLimit = advertises_JSON.optInt("serverOADsCountLimit", 5);
            mSwitch.setServerOADsCountLimit(serverOADsCountLimit);
            //是否开启直播广告
            int openliveAds = advertises_JSON.optInt("openliveAds", 0);
            mSwitch.setOpenliveAds((openliveAds == 1) ? true : false);
            //控制广告缓冲的时间
            int advertiesTimeOut = advertises_JSON.optInt("advertiesTimeOut", 5);
            mSwitch.setAdvertiesTimeOut(advertiesTimeOut);
            //控制是否用服务端的广告数据，1为用，0为不用，默认为不用
            int serverPAD = advertises_JSON.optInt("serverPAD", 0);
            mSwitch.setServerPAD((serverPAD == 1) ? true : false);
            //是否开启加载本地上贴片广告图标策略
            int openlocalAds = advertises_JSON.optInt("openlocalAds", 0);
            mSwitch.setOpenlocalAds((openlocalAds == 1) ? true : false);
            //是否开启暂停浮层广告
            int openbannerAds = advertises_JSON.optInt("openbannerAds", 0);
            mSwitch.setOpenbannerAds((openbannerAds == 1) ? true : false);
            //广告联盟相关设置
            int partnerAds = advertises_JSON.optInt("partnerAds", 0);
            mSwitch.setPartnerAds((partnerAds == 1) ? true : false);
            
            //控制是否用服务端的广告数据，1为用，0为不用，默认为不用
            int serverOAD = advertises_JSON.optInt("serverOAD", 0);
            mSwitch.setServerOAD((serverOAD == 1) ? true : false);
            
            // Among the advertises flags, only this one falls back to 1.
            int sohuAds = advertises_JSON.optInt("sohuAds", 1);
            mSwitch.setSohuAds((sohuAds == 1) ? true : false);
            //是否开启后台下载market 的开关
            int downloadAPK = advertises_JSON.optInt("downloadAPK", 0);
            mSwitch.setDownloadAPK((downloadAPK == 1) ? true : false);
            //是否开启后台推送下载的开关
            int quietDownloadAPK = advertises_JSON.optInt("quietDownloadAPK", 0);
            mSwitch.setQuietDownloadAPK((quietDownloadAPK == 1) ? true : false);
            //控制广告在不同渠道的显示与否
            JSONObject ads_JSONObject = rootJSON.getJSONObject("data").optJSONObject("adswithChanneled");
            // The channel rules are kept as raw JSON text rather than parsed here. optJSONObject
            // returns null when the key is absent, so toString then throws and the result is null.
            mSwitch.setAdsWithChanneled(ads_JSONObject.toString());
            //停止广告浮层相关设置
            JSONObject stopAdvertises_JSON = rootJSON.getJSONObject("data").getJSONObject("stopAdvertises");
            int openstopAds = stopAdvertises_JSON.optInt("openstopAds", 0);
            mSwitch.setOpenstopAds((openstopAds == 1) ? true : false);
            //硬件解码器相关设置
            JSONObject hardwarePlayer_JSON = rootJSON.getJSONObject("data").getJSONObject("hardwarePlayer");
            int defaultSetting = hardwarePlayer_JSON.optInt("defaultSetting", 0);
            mSwitch.setDefaultSetting((defaultSetting == 1) ? true : false);
            // isUseSystemPlayer falls back to 1, while defaultSetting falls back to 0.
            int isUseSystemPlayer = hardwarePlayer_JSON.optInt("isUseSystemPlayer", 1);
            mSwitch.setIsUseSystemPlayer((isUseSystemPlayer == 1) ? true : false);
            
            JSONObject download_JSON = rootJSON.getJSONObject("data").getJSONObject("download");
            // Both download switches fall back to 0, so a reply without these keys disables them.
            int videodownload = download_JSON.optInt("videodownload", 0);
            mSwitch.setVideodownload((videodownload == 1) ? true : false);
            int sohuappdownload = download_JSON.optInt("sohuappdownload", 0);
            mSwitch.setSohuappdownload((sohuappdownload == 1) ? true : false);

            
        } catch (Exception e) {
            LogManager.e(TAG, "json resolve error" + e.getMessage());
            // The caller receives null, not a partly filled object, although the fields set before
            // the failure remain on the instance from Switch.getInstance.
            mSwitch = null;
        }

        return mSwitch;
    }

    @Override
    protected void handleError(int errorCode) {
    }

}
