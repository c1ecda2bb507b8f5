/*
 * Classifies the device's current connection into integer codes and text labels. It also reads
 * related device data such as the device ID, MAC and IP addresses, and fixed hosts chosen by
 * mobile APN name. Most methods ask ConnectivityManager for the active network, then consult
 * WifiManager or TelephonyManager for detail. getNetworkType stores its result in the shared
 * static NETWORK_CURRENT, and isWifi, isMobile and getHostbyWAP build on it. A static block fills
 * the APN name lists at class load, and initApplicationContext keeps a Context in a static field
 * for later retrieval.
 */
package com.valsaro.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    public static final String NET_UNAVAILABLE = "None";
    public static final String NET_TYPE_WIFI = "WiFi";
    public static final String TYPE_MOBILE = "Mobile";
    public static final String UNKNOWN = "Unknown";
    public static final String G2 = "2G";
    public static final String G3 = "3G";
    public static final String G4 = "4G";
    /**
     * Same value as NET_UNAVAILABLE, so hasAvailableNetwork treats the None label from
     * getAccessPoint as having no access point.
     */
    public static final String INVALID_ACCESS_POINT = NET_UNAVAILABLE;

    /**
     * Codes returned by getNetworkType and checkNetState. isMobile depends on every mobile-family
     * code being 2 or higher.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_UNKNOWN = -1;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_2G = 3;
    public static final int NETWORK_3G = 4;
    public static final int NETWORK_4G = 5;

    /**
     * Last result of getNetworkType called with a non-null context; it stays NETWORK_UNKNOWN until
     * that happens.
     */
    public static int NETWORK_CURRENT = NETWORK_UNKNOWN;

    public static final String CMWAP = "cmwap"; // WAP
    public static final String CMNET = "cmnet"; // NET
    public static final String CTWAP = "ctwap"; // 天翼代理
    public static final String CTNET = "ctnet"; // 天翼
    public static final String UNIWAP = "uniwap"; // 联通WAP
    public static final String UNICOM_UNINET = "uninet"; // 联通NET
    /**
     * Same string as UNIWAP, so list_2g_wap and the UNIWAP check in getHostbyWAP match the same
     * name.
     */
    public static final String UNICOM_UNIWAP = "uniwap"; // 联通super wap
    public static final String UNICOM_3GNET = "3gnet"; // 联通3gnet
    public static final String UNICOM_3GWAP = "3gwap"; // 联通3g wap
    
    /**
     * Same string as UNICOM_3GWAP.
     */
    public static final String WAP_3G = "3gwap"; // 联通3g wap

    /**
     * Content URI of the preferred APN; being public and non-final, it can be reassigned.
     */
    public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    public static Context context;
  
    //3G网络apn列表
    public static final ArrayList<String> list_3g = new ArrayList<String>();
    //2G网络apn列表
    public static final ArrayList<String> list_2g = new ArrayList<String>();
    
    public static final ArrayList<String> list_3g_net = new ArrayList<String>();
    public static final ArrayList<String> list_2g_net = new ArrayList<String>();
    public static final ArrayList<String> list_3g_wap = new ArrayList<String>();
    public static final ArrayList<String> list_2g_wap = new ArrayList<String>();
    
    public static final ArrayList<String> list_3gnet_not_permit = new ArrayList<String>();
    public static final ArrayList<String> list_2gnet_not_permit = new ArrayList<String>();
    
    static {
        list_3g_net.add(UNICOM_3GNET);
        list_3g_net.add(CTNET);
        list_3g_net.add(CMNET);
        
        list_3g_wap.add(UNICOM_3GWAP);
        list_3g_wap.add(CTWAP);
        list_3g_wap.add(CMWAP);
        
        list_3g.addAll(list_3g_net);
        list_3g.addAll(list_3g_wap);

        
        list_2g_net.add(UNICOM_UNINET);
        
        list_2g_wap.add(UNICOM_UNIWAP);
        
        list_2g.addAll(list_2g_net);
        list_2g.addAll(list_2g_wap);
    }

    /**
     * 获得当前网络类型
     * <p/>
     * -1：未知 0：没有网络 1：WIFI网络 2：移动网络 3：2G 4：3G 5：4G
     */
    public static int getNetworkType(Context context) {
        // A null context returns NETWORK_UNKNOWN without touching NETWORK_CURRENT.
        int netType = NETWORK_UNKNOWN;
        if (context == null) {
        } else {
            ConnectivityManager mConnectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mConnectivity.getActiveNetworkInfo();

            // No active network, or one reported as unavailable, gives NETWORK_NONE.
            if (info == null || !info.isAvailable()) {
                netType = NETWORK_NONE;
            } else {
                // Type names are compared in lower case. A type other than wifi or mobile keeps
                // NETWORK_UNKNOWN, which is still stored in NETWORK_CURRENT.
                if (info.getTypeName().toLowerCase(Locale.ROOT).equals("wifi")) {
                    netType = NETWORK_WIFI;
                } else if (info.getTypeName().toLowerCase(Locale.ROOT).equals("mobile")) {
                    netType = NETWORK_MOBILE;
                    TelephonyManager mTelephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);

                    // Subtypes not listed below, unknown ones included, leave the plain
                    // NETWORK_MOBILE code.
                    int subType = mTelephonyManager.getNetworkType();
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = NETWORK_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: // 12
                            netType = NETWORK_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE: // 13
                            netType = NETWORK_4G;
                            break;

                        default:
                            break;
                    }
                }
            }
            NETWORK_CURRENT = netType;
        }
        return netType;
    }

    public static String getNetworkStringByType(int netType) {
        // Any unmatched code, NETWORK_UNKNOWN included, yields UNKNOWN.
        String netTypeString = UNKNOWN;
        switch (netType) {
            case NETWORK_NONE:
                netTypeString = NET_UNAVAILABLE;
                break;
            case NETWORK_WIFI:
                netTypeString = NET_TYPE_WIFI;
                break;
            case NETWORK_MOBILE:
                netTypeString = TYPE_MOBILE;
                break;
            case NETWORK_2G:
                netTypeString = G2;
                break;
            case NETWORK_3G:
                netTypeString = G3;
                break;
            case NETWORK_4G:
                netTypeString = G4;
                break;
            default:
                break;
        }
        return netTypeString;
    }

    /**
     * @param context
     * @return <br/>
     *         <br/>
     *         false 表示不可用<br/>
     *         true 表示可用<br/>
     */
    public static boolean checkNetworkAvalible(Context context) {
        boolean networkAvalible = false;
        if (context == null) {
            LogManager.e("[NetTools|checkNetworkAvalible]Error, context is null!");
        } else {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // True only when the Wi-Fi radio is enabled and the active network is available. The
            // active network need not be Wi-Fi, and with Wi-Fi off the result is false even over
            // mobile data.
            if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                // 仅在wifi打开时检查当前网络是否可用
                ConnectivityManager cManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cManager.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isAvailable()) {
                        networkAvalible = true;
                    }
                }
            }
        }
        return networkAvalible;
    }

    public static String getDeviceId(Context context) {
        // Starts as an empty string, which is returned when the service is missing or getDeviceId
        // throws, for example a SecurityException without the phone-state permission.
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
                return imei;
            }
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * @param context
     * @return WLAN连接的MAC地址，取不到连接信息时返回空串
     */
    public static String getLocalMacAddress(Context context) {
        WifiInfo info = null;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            info = wifi.getConnectionInfo();
        }
        // Empty string when the Wi-Fi service or its connection info cannot be obtained.
        return info != null ? info.getMacAddress() : "";
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address in interface enumeration order, which may be
            // IPv6. Returns null when there is none or when the interfaces cannot be listed.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
            return null;
        } catch (SocketException ex) {
            return null;
        }
    }

    /**
     * @param context
     * @return <br/>
     *         NET_UNAVAILABLE = "None";<br/>
     *         NET_TYPE_WIFI = "WiFi";<br/>
     *         TYPE_MOBILE = "Mobile";<br/>
     */
    public static String getNetType(Context context) {
        String ret_val = NET_UNAVAILABLE;

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // An unavailable network keeps NET_UNAVAILABLE. Any available type other than Wi-Fi, not
        // just cellular, is labelled TYPE_MOBILE.
        if (info == null || !info.isAvailable()) {
        } else {
            int netType = info.getType();
            if (ConnectivityManager.TYPE_WIFI == netType) {
                ret_val = NET_TYPE_WIFI;
            } else {
                ret_val = TYPE_MOBILE;
            }
        }
        return ret_val;
    }

    public static String getAccessPoint(Context context) {
        String mobAp = NET_UNAVAILABLE;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // Requires the CONNECTED state, which is stricter than isAvailable; anything else gives
        // NET_UNAVAILABLE.
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            mobAp = info.getTypeName();
            // For types other than Wi-Fi, non-empty extra info replaces the type name. A mobile
            // network with extra info cmnet yields cmnet, while Wi-Fi yields its own type name.
            if (mobAp != null && !mobAp.equalsIgnoreCase("WIFI")) {
                String mobiName = info.getExtraInfo();
                mobAp = (mobiName == null || mobiName.equals("")) ? mobAp : mobiName;
            }
        } else {
            mobAp = NET_UNAVAILABLE;
        }
        return mobAp;
    }

    public static boolean hasAvailableNetwork(Context context) {
        boolean bRet;
        if (context == null) {
            bRet = false;
        } else {
            String apn_net = getAccessPoint(context);
            // Any non-empty access point other than the None label counts as available, so a
            // connected Wi-Fi network gives true.
            if (TextUtils.isEmpty(apn_net) || apn_net.equals(INVALID_ACCESS_POINT)) {
                bRet = false;
            } else {
                bRet = true;
            }
        }

        return bRet;
    }

    public static boolean isNetAvailable(int network_flag) {
        // A pure code check with no system query: true for the WIFI, 3G, 2G and MOBILE codes and
        // false for every other value.
        return network_flag == NetworkUtil.NETWORK_WIFI ||
                network_flag == NetworkUtil.NETWORK_3G ||
                network_flag == NetworkUtil.NETWORK_2G ||
                network_flag == NetworkUtil.NETWORK_MOBILE;
    }

    public static int checkNetState(Context context) {
        int state = NetworkUtil.NETWORK_NONE;

        // A null context gives NETWORK_UNKNOWN. A missing manager or no active network gives
        // NETWORK_NONE.
        if (context == null) {
            state = NETWORK_UNKNOWN;
        } else {
            WifiManager wifi_manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager c_manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (wifi_manager == null || c_manager == null) {
                state = NetworkUtil.NETWORK_NONE;
            } else {
                NetworkInfo info = c_manager.getActiveNetworkInfo();
                if (info == null) {
                    state = NetworkUtil.NETWORK_NONE;
                } else {
                    // Wi-Fi is reported only when the radio is enabled and the active network is
                    // Wi-Fi; otherwise the cellular branch decides.
                    if (wifi_manager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
                            && info.getType() == ConnectivityManager.TYPE_WIFI) {
                        state = NETWORK_WIFI;
                    } else {
                        // 3G/2G
                        TelephonyManager mTelephonyManager = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        if (mTelephonyManager == null) {
                            state = NetworkUtil.NETWORK_NONE;
                        } else {
                            try {
                                int simStatus = mTelephonyManager.getSimState();
                                // Needs a ready SIM and an available network. EDGE and GPRS map to
                                // NETWORK_2G, and every other subtype, LTE included, maps to
                                // NETWORK_3G, so this method never returns NETWORK_MOBILE or
                                // NETWORK_4G.
                                if (simStatus == TelephonyManager.SIM_STATE_READY
                                        && info.isAvailable()) {
                                    int subType = mTelephonyManager.getNetworkType();
                                    if (subType == TelephonyManager.NETWORK_TYPE_EDGE
                                        || subType == TelephonyManager.NETWORK_TYPE_GPRS) {
                                        state = NETWORK_2G;
                                    } else {
                                        state = NETWORK_3G;
                                    }
                                } else {
                                    state = NetworkUtil.NETWORK_NONE;
                                }
                            } catch (Exception ex) {
                                state = NetworkUtil.NETWORK_NONE;
                            }

                        }
                    }
                }
            }
        }
        return state;
    }

    /**
     * Stores the given Context in the shared static field; getApplicationContext returns null
     * until this has been called.
     */
    public static void initApplicationContext(Context _context) {
        context = _context;
    }

    public static Context getApplicationContext() {
        return context;
    }
    
    public static String getMobileNetworkClass(Context context){
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
        // The current subtype is passed as the int argument to the method looked up below.
        int ntype = tm.getNetworkType();      
        
        String mobileNetworkClass = UNKNOWN;
        try {
            String methodName = "getNetworkClass";
        
            // getNetworkClass is looked up by reflection; getMethod finds public methods only. Any
            // lookup or invocation failure is logged and leaves UNKNOWN.
            Method method = tm.getClass().getMethod(methodName,int.class);
            int ret_val = (Integer) method.invoke(tm, ntype);
            
            // Results 1, 2 and 3 map to G2, G3 and G4; any other value keeps UNKNOWN.
            switch(ret_val){
                case 1:
                    mobileNetworkClass = G2;
                    break;
                case 2:
                    mobileNetworkClass = G3;
                    break;
                case 3:
                    mobileNetworkClass = G4;
                    break;
                default:
                    break;
            }
        } catch (NoSuchMethodException e) {
            LogManager.e(TAG, e.toString());
        } catch (IllegalArgumentException e) {
            LogManager.e(TAG, e.toString());
        } catch (IllegalAccessException e) {
            LogManager.e(TAG, e.toString());
        } catch (InvocationTargetException e) {
            LogManager.e(TAG, e.toString());
        }   
        
        LogManager.d("NetworkUtil", "MobileNetworkClass:" + mobileNetworkClass);

        return mobileNetworkClass;
    }
    
	/**
	 * 判断手机是否正在使用wifi网络
	 */
	public static boolean isWifi(Context context) {
		// Calls getNetworkType, so it also refreshes NETWORK_CURRENT; a null context gives false.
		return getNetworkType(context) == NetworkUtil.NETWORK_WIFI;
	}
	/**
	 * 判断手机是否正在使用数据网络
	 * <br>NetworkUtil.NETWORK_NONE = 0;
	 * <br>NetworkUtil.NETWORK_WIFI = 1;
	 * <br>NetworkUtil.NETWORK_MOBILE = 2;
	 * <br>NetworkUtil.NETWORK_2G = 3;
	 * <br>NetworkUtil.NETWORK_3G = 4;
	 * <br>NetworkUtil.NETWORK_4G = 5;
	 */
	public static boolean isMobile(Context context) {
		// Relies on the code order: MOBILE, 2G, 3G and 4G are 2 to 5, while NONE is 0, WIFI is 1
		// and UNKNOWN is -1.
		return getNetworkType(context) >= NetworkUtil.NETWORK_MOBILE;
	}
	public static String getHostbyWAP(Context context) {
		// Stays null for a null context, on Wi-Fi, or when the mobile network's extra info matches
		// none of the checked names.
		String host = null;
        // WIFI下不需要代理
        if (context == null) {
            return host;
        }
        if (isWifi(context)) {
        	return host;
        }
        try {              
        	ConnectivityManager mag = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        	if (mag != null){
	        	// Reads the mobile network's info directly rather than the active network's.
	        	NetworkInfo mobInfo = mag.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	            if (mobInfo != null){                         
	            	String extrainfo = mobInfo.getExtraInfo();
	            	if (extrainfo != null) {
	            		extrainfo = extrainfo.toLowerCase(Locale.ROOT);
	            		// An exact lower-case match against CMWAP, WAP_3G or UNIWAP picks the
	            		// first fixed host. Otherwise, extra info containing CTWAP picks the
	            		// second. Any exception is swallowed and leaves null.
	            		if (extrainfo.equals(CMWAP) || extrainfo.equals(WAP_3G) || extrainfo.equals(UNIWAP)) {
	            			host= "10.0.0.172"; 
	            		} else 
	            		if (extrainfo.toLowerCase(Locale.ROOT).contains(CTWAP.toLowerCase(Locale.ROOT))){
	            			host= "10.0.0.200"; 
	            		}
	            	}
	            }
        	}
            
        } catch (Exception e) {
        }
       
    	return host;
	}
	public static String getIpAddress(Context context) { 
    	WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        final int ipAddress = wifiInfo.getIpAddress();
        String ip = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));

        return ip;
    }
}
