/*
 * Collects device identifiers and screen facts once into a lazily built singleton and derives
 * stable IDs from them. getInstance builds the object under a class lock, and init fills the
 * fields in a fixed order. The UID comes first, either read back from preferences or derived from
 * telephony IDs plus CPU and hardware serials. The telephony device ID, MAC, model, manufacturer,
 * version strings, SIM state and screen size follow. The telephony helpers fall back to "" when
 * the service is missing or throws, and formatParamString turns raw values into URL-encoded text.
 * generateGID builds a separate ID on each call, with a four-character flag block recording which
 * sources were present.
 */
package com.valsaro.player.base;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.sohu.valsaro.control.jni.DCHelper;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.util.FileUtil;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.MD5Utils;
import com.valsaro.player.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

/**
 * device information.
 */
public class DeviceConstants {

    private final static String TAG = DeviceConstants.class.getSimpleName();

    /**
     * Matches a value made only of zeros; each CPU serial reader treats such a serial as absent
     * and returns "" instead.
     */
    private static final String REGEX_ONE_MORE_ZERO = "0+";
    /**
     * Fixed segments joined into the string generateGID returns: OSTYPE leads, followed by
     * MODELTYPE and then APPID.
     */
    private final static String APPID = "1074";
    private final static String OSTYPE = "02";
    private final static String MODELTYPE = "ffff";

    /**
     * 生成UID方式――产品手册：随机生成
     */
    public static final int UID_GEN_TYPE_RANDOM = 0;
    /**
     * 生成UID方式――产品手册：确定性生成，根据手机设备信息生成
     */
    public static final int UID_GEN_TYPE_DEVICE = 1;

    /**
     * 生成UID方式――产品手册：已经生成过了的，下次继续利用保存下的UID
     */
    public static final int UID_GEN_TYPE_LOCAL_SAVED = 2;
    
    /**
     * Set once by init from AppContext.getContext(); getAndroidId returns "" while it is null.
     */
    private Context mContext;
    /**
     * Volatile so that a thread seeing a non-null reference in getInstance's unlocked check also
     * sees every field init wrote before the assignment.
     */
    private static volatile DeviceConstants mInstance = null;

    /**
     * Overwritten by init with the default display's pixel metrics.
     */
    public int mScreenWidth = 480;
    public int mScreenHeight = 800;
    public String mMac;
    /**
     * Filled by generateUID with the value stored in preferences, an MD5 of device data, or an MD5
     * of a random UUID; read it through getmUID.
     */
    private String mUID;
    /**
     * Filled lazily by getmTkey and cached there while non-empty.
     */
    public String mTKey;
    public String mDeviceName;
    private String mManufacturer;
    public String mAppVersion;
    public String mSystemVersion;
    public String mPID;
    /**
     * Holds "0" or "1" from getSimState, or "" when the SIM state could not be read.
     */
    public String mHasSim;
    /**
     * Records which UID_GEN_TYPE_* path produced mUID; generateUID sets it, and setGenType lets
     * callers overwrite it afterwards.
     */
    private int mGenType = UID_GEN_TYPE_RANDOM;

    private DeviceConstants() {
    }

    /**
     * setContext must run first, because generateUID reads mContext for the telephony service
     * rather than using its argument.
     */
    private void init(final Context act) {
        this.setContext(act);
        Context context = getContext();
        generateUID(context);
        mPID = getDeviceId(context);
        mMac = getLocalMacAddress(context);
        mDeviceName = formatParamString(android.os.Build.MODEL);
        mManufacturer = formatParamString(android.os.Build.MANUFACTURER);
        mAppVersion = getAppVersion(context);
        mSystemVersion = android.os.Build.VERSION.RELEASE;
        mHasSim = getSimState(context);
        
        // Reads the default display's current metrics, replacing the 480x800 defaults with the
        // real width and height in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    /**
     * init runs on a local object that is assigned to mInstance only after it completes, so other
     * threads never see a half-filled instance; the first call uses AppContext.getContext().
     */
    public static DeviceConstants getInstance() {
        if (mInstance == null) {
            synchronized (DeviceConstants.class) {
                if (mInstance == null) {
                    DeviceConstants instance = new DeviceConstants();
                    instance.init(AppContext.getContext());
                    mInstance = instance;
                }
            }
        }

        return mInstance;
    }

    private void setContext(final Context context) {
        this.mContext = context;
    }

    private Context getContext() {
        return mContext;
    }

    public String getmUID() {
        return mUID;
    }

    /**
     * Computes the key through DCHelper.getKey from the platform code, fixed numeric and version
     * arguments and the UID. An empty result is not cached, so the next call tries again.
     */
    public String getmTkey() {
        if (TextUtils.isEmpty(mTKey)) {
            mTKey = DCHelper.getKey(AppContext.getContext(), Integer.parseInt(Constants.PLAT), Integer.parseInt("27"),
                    "5.0.6", "130001", getmUID());
            LogManager.d(TAG, " getmTkey, empty = " + TextUtils.isEmpty(mTKey));
        }
        LogManager.d(TAG, " return = mTKey, empty = " + TextUtils.isEmpty(mTKey));
        return mTKey;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public int getGenType() {
        return mGenType;
    }

    public void setGenType(int genType) {
        mGenType = genType;
    }

    /**
     * Normalizes an identifier for concatenation: null or empty becomes "", otherwise outer
     * whitespace and every space are removed, so " 12 34 " becomes "1234".
     */
    private String checkDeviceParam(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        } else {
            return data.trim().replaceAll(" ", "");
        }
    }

    /**
     * Joins manufacturer and model, both already passed through formatParamString, with an
     * underscore; for example, model "Abc 1" shows up as "..._Abc-1".
     */
    public String getDeviceInfomation() {
        return mManufacturer + "_" + mDeviceName;
    }

    public String getmDeviceName() {
        return mDeviceName;
    }

    /**
     * A UID saved earlier in preferences wins and marks the type LOCAL_SAVED. Otherwise IMEI,
     * IMSI, CPU serial and hardware serial are cleaned and concatenated. A non-empty concatenation
     * is MD5-hashed with type DEVICE; an empty one falls back to a hashed random UUID with type
     * RANDOM.
     */
    private void generateUID(Context context) {
        String uid = PreferencesUtil.getInstance(context).getUid();

        if (!TextUtils.isEmpty(uid)) {
            mUID = uid;
            setGenType(UID_GEN_TYPE_LOCAL_SAVED);
        } else {
            String deviceId = null;
            String subscriberId = null;
            // Telephony reads can throw, for example a SecurityException without the phone
            // permission; the failure is only logged, and both IDs stay null, which
            // checkDeviceParam turns into "".
            try {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

                if (tm != null) {
                    deviceId = tm.getDeviceId();
                    subscriberId = tm.getSubscriberId();
                }
            } catch (Exception e) {
                LogManager.w(TAG, "initUID() TelephonyManager error");
            }

            String cpuId = getCPUSerialNumber();
            String hwserialnum = getHWSerialNumber();
            // Any single source is enough: with only a CPU serial "abc123", the hash input is
            // "abc123", because each missing piece contributes "".
            String deviceInfo = checkDeviceParam(deviceId) + checkDeviceParam(subscriberId) + checkDeviceParam(cpuId) + checkDeviceParam(hwserialnum);
            if (!TextUtils.isEmpty(deviceInfo)) {
                uid = StringUtil.toMD5(deviceInfo);

                Log.d(TAG, "sdk uid frome device info, uid=" + uid);
                setGenType(UID_GEN_TYPE_DEVICE);
            } else {
                uid = StringUtil.toMD5(UUID.randomUUID().toString());

                Log.d(TAG, "sdk uid frome random, uid=" + uid);
                setGenType(UID_GEN_TYPE_RANDOM);
            }

            mUID = uid;

            // Persisting here is what makes a device-derived or random UID reused on later runs
            // through the first branch.
            PreferencesUtil.getInstance(context).setUid(mUID);
        }
    }

    /**
     * Returns the telephony device ID as reported, which may be null, or "" if the service is
     * missing or the call throws.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                return tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Same pattern as getImei, returning the subscriber ID.
     */
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                return tm.getSubscriberId();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Unlike getImei, this passes the value through formatParamString, so a null ID becomes "" and
     * the result is URL-encoded.
     */
    public static String getDeviceId(final Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception ex) {

        }
        return formatParamString(deviceId);
    }

    /**
     * Returns a fixed version string; the context argument is not read.
     */
    public static String getAppVersion(final Context act) {
        return "5.0.6";
    }

    /**
     * Spaces and commas are not expected in a MAC, but URLEncoder encodes each ':' as %3A, so
     * "aa:bb" comes back as "aa%3Abb". The result is "" when there is no Wi-Fi service, no
     * connection info or no address.
     */
    public static String getLocalMacAddress(final Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;

        if (wifiMgr != null) {
            info = wifiMgr.getConnectionInfo();
        }

        String mac = "";
        if (info != null) {
            mac = info.getMacAddress();
        }

        return formatParamString(mac);
    }

    /**
     * Same lookup as getLocalMacAddress, but it returns the raw MAC without formatting, so a null
     * address stays null.
     */
    public static String getUserIdMacAddress(final Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        if (wifiMgr != null) {
            info = wifiMgr.getConnectionInfo();
        }
        String mac = "";
        if (info != null) {
            mac = info.getMacAddress();
        }
        return mac;
    }

    /**
     * A null manager raises an exception that is caught here like any other, leaving three
     * outcomes: "0" for an absent SIM, "1" for any other state, and "" when unknown.
     */
    public static String getSimState(Context c) {
        String hasSim = "";
        try {
            TelephonyManager manager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                hasSim = "0";
            } else {
                hasSim = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasSim;
    }

    /**
     * null becomes "". Otherwise spaces and commas each turn into '-' before URL encoding, so "Abc
     * 4, XL" becomes "Abc-4--XL".
     */
    private static String formatParamString(String param) {
        if (param == null) {
            return "";
        }
        try {
            param = param.replaceAll(" ", "-");
            param = param.replaceAll(",", "-");
            param = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }
        return param;
    }

    /**
     * The result is OSTYPE, MODELTYPE, APPID, four flag characters and then a lowercase
     * 32-character MD5, 46 characters in all. Flags 0 to 2 are '1' when IMEI, IMSI or MAC is
     * non-empty after cleaning; with only IMEI and MAC the flags read "1010".
     */
    public String generateGID(Context context) {

        char[] bmp = { '0', '0', '0', '0' };
        String deviceId = null;
        String subscriberId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
                subscriberId = tm.getSubscriberId();
            }
        } catch (Exception ex) {
        }
        String mac = getLocalMacAddress(context);
        if (!TextUtils.isEmpty(checkDeviceParam(deviceId))) {
            bmp[0] = '1';
        }
        if (!TextUtils.isEmpty(checkDeviceParam(subscriberId))) {
            bmp[1] = '1';
        }
        if (!TextUtils.isEmpty(checkMacParam(mac))) {
            bmp[2] = '1';
        }

        String deviceInfo = checkDeviceParam(deviceId) + checkDeviceParam(subscriberId) + checkMacParam(mac);
        String result = MODELTYPE + APPID;

        // Flag 3 becomes '1' only when all three sources are empty and a random UUID is hashed
        // instead, so in that case every call returns a different ID.
        if (!TextUtils.isEmpty(deviceInfo)) {
            bmp[3] = '0';
            result = OSTYPE + result + String.valueOf(bmp) + MD5Utils.getMD5Lower(deviceInfo);
        } else {
            bmp[3] = '1';
            String uuid = UUID.randomUUID().toString();
            result = OSTYPE + result + String.valueOf(bmp) + MD5Utils.getMD5Lower(uuid);
        }
        return result;
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, or "" when the context is unset, the value is blank, or
     * the lookup fails; Errors are caught as well as Exceptions.
     */
    public String getAndroidId() {
        if (mContext == null) {
            LogManager.d("getAndroidId", "context can't be null");
            return "";
        }
        try {
            String aid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (StringUtil.isBlank(aid)) {
                aid = "";
            }
            return aid;
        } catch (Exception e) {
            LogManager.e("getAndroidId", e.getMessage());
            return "";
        } catch (Error e) {
            LogManager.e("getAndroidId", e.getMessage());
            return "";
        }
    }

    /**
     * null or empty gives ""; otherwise the value is trimmed and every colon dropped, so
     * "aa:bb:cc" becomes "aabbcc".
     */
    private String checkMacParam(String mac) {

        if (TextUtils.isEmpty(mac)) {
            return "";
        } else {
            return mac.trim().replaceAll(":", "");
        }
    }

    /**
     * Returns the user limit's area code as text, or "" when AppContext holds no user limit.
     */
    public String getAreaCode() {
        String areacode = "";
        if (AppContext.getInstance().getUserLimit() != null) {
            areacode = String.valueOf(AppContext.getInstance().getUserLimit().getAreacode());
        }
        return areacode;
    }

    /**
     * 获取cpu序列号
     */
    public String getCPUSerialNumber(){
        // Tries three readers of /proc/cpuinfo in turn and stops at the first non-empty result: a
        // list-based file read, a line-by-line stream read, and then the output of running cat.
        // Each reader already maps an all-zero serial to "".
        String serialnum = getCPUSerialNumberFromFile();
        LogManager.d(TAG, "getCPUSerialNumberFromFile(), cpuSerial=" + serialnum);
        if(TextUtils.isEmpty(serialnum)){
            serialnum = getCPUSerialNumberFromCpuInfo();
            LogManager.d(TAG, "getCPUSerialNumberFromCpuInfo(), cpuSerial=" + serialnum);
        }
        if(TextUtils.isEmpty(serialnum)){
            serialnum = getCPUSerialNumberByCmd();
            LogManager.d(TAG, "getCPUSerialNumberByCmd(), cpuSerial=" + serialnum);
        }
        return serialnum;
    }

    /**
     * Two line shapes are handled. A line starting with Serial yields everything after its first
     * colon, trimmed, so "Serial : 00abc" gives "00abc". A line containing Serial elsewhere yields
     * the 17 characters after ": ", and a shorter tail throws and the scan moves on to the next
     * line.
     */
    private static String getCPUSerialNumberFromFile() {
        String strSerial = "";

        List<String> content = null;
        try {
            content = FileUtil.readFileToList(
                    "/proc/cpuinfo", "UTF-8");
        } catch (Exception ex) {
            LogManager.w(TAG, "getCPUSerialNumberFromFile()");
            strSerial = "";
        }
        if (content != null) {
            for (String str : content) {
                str = str.trim();
                if (str.startsWith("Serial")) {
                    try {
                        strSerial = str.substring(str.indexOf(":", "Serial".length()) + 1).trim();
                        break;
                    } catch (Exception e) {
                    }
                } else {
                    int index = str.indexOf("Serial");
                    if (index != -1) {
                        try {
                            int begin = str.indexOf(": ", index) + 2;
                            int end = begin + 17;
                            strSerial = str.substring(begin, end);
                            break;
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(strSerial)) {
            // Line breaks are removed before the zero test, so "0000000000000000" counts as no
            // serial.
            strSerial = strSerial.trim().replace("\n", "").replace("\r", "");
            if (strSerial.matches(REGEX_ONE_MORE_ZERO)) {
                strSerial = "";
            }
        }
        return strSerial;
    }

    /**
     * Same parsing as getCPUSerialNumberFromFile, but it reads through a BufferedReader using the
     * default charset and closes the readers in finally.
     */
    public String getCPUSerialNumberFromCpuInfo() {
        String cpuSerialNumInfo = "";

        File cpuInfoFile = new File("/proc/cpuinfo");
        FileInputStream fs = null;
        InputStreamReader fr = null;
        BufferedReader br = null;
        try {
            fs = new FileInputStream(cpuInfoFile);
            fr = new InputStreamReader(fs);
            br = new BufferedReader(fr);

            while (true) {
                String tempCpuSerialStr = br.readLine();
                if (null == tempCpuSerialStr) {
                    break;
                }
                tempCpuSerialStr = tempCpuSerialStr.trim();
                if (tempCpuSerialStr.startsWith("Serial")) {
                    try {
                        cpuSerialNumInfo = tempCpuSerialStr.substring(
                                tempCpuSerialStr.indexOf(":", "Serial".length()) + 1).trim();
                        break;
                    } catch (Exception e) {
                    }
                } else {
                    int index = tempCpuSerialStr.indexOf("Serial");
                    if (index != -1) {
                        try {
                            int begin = tempCpuSerialStr.indexOf(": ", index) + 2;
                            int end = begin + 17;
                            cpuSerialNumInfo = tempCpuSerialStr.substring(begin, end);
                            break;
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogManager.w(TAG, "getCPUSerialNumberFromCpuInfo()-1");
            cpuSerialNumInfo = "";
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException ex) {
                LogManager.w(TAG, "getCPUSerialNumberFromCpuInfo()-2");
            }
        }
        
        if (!TextUtils.isEmpty(cpuSerialNumInfo)) {
            cpuSerialNumInfo = cpuSerialNumInfo.trim().replace("\n", "").replace("\r", "");
            if (cpuSerialNumInfo.matches(REGEX_ONE_MORE_ZERO)) {
                cpuSerialNumInfo = "";
            }
        }
        return cpuSerialNumInfo;
    }

    /**
     * Runs cat on /proc/cpuinfo in a child process and collects its output in 1024-byte chunks
     * decoded with the default charset. The process is destroyed in finally whether or not the
     * read succeeded.
     */
    private String getCPUSerialNumberByCmd() {
        String cpuSerialNumInfo = "";
        String result = "";

        InputStream in = null;
        Process pp = null;
        try {
            String[] command = { "/system/bin/cat", "/proc/cpuinfo" };
            ProcessBuilder cmd = new ProcessBuilder(command);
            pp = cmd.start();
            in = pp.getInputStream();

            byte[] re = new byte[1024];
            int len = 0;
            while ((len = in.read(re)) != -1) {
                cpuSerialNumInfo += new String(re, 0, len);
            }
        } catch (Exception ex) {
            LogManager.w(TAG, "getCPUSerialNumberByCmd()--1");
            result = "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (pp != null) {
                    pp.destroy();
                }
            } catch (IOException ex) {
                LogManager.w(TAG, "getCPUSerialNumberByCmd()--2");
            }
        }
        
        // The whole output is one string here, so the first "Serial" occurrence wins; fewer than
        // 17 characters after ": " throw and leave result "".
        try {
            int index = cpuSerialNumInfo.indexOf("Serial");
            if (index != -1) {
                int begin = cpuSerialNumInfo.indexOf(": ", index) + 2;
                int end = begin + 17;
                result = cpuSerialNumInfo.substring(begin, end);
            }
        } catch (Exception e) {
            LogManager.w(TAG, "getCPUSerialNumberByCmd()--3");
        }
        
        if (!TextUtils.isEmpty(result)) {
            result = result.trim().replace("\n", "").replace("\r", "");
            if (result.matches(REGEX_ONE_MORE_ZERO)) {
                result = "";
            }
        }
        return result;
    }

    /**
     * Reads ro.serialno by reflection through SystemProperties, defaulting to Build.UNKNOWN. A
     * known serial is prefixed with the last '-' part of the space-stripped model. When both
     * together exceed 20 characters, the prefix is cut so the total is 20: model "AB-X100" with an
     * 18-character serial gives "X1" plus the serial.
     */
    private String getHWSerialNumber() {
        String serialnum = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));
            if (!Build.UNKNOWN.equals(serialnum)) {
                String[] ida = android.os.Build.MODEL.replaceAll(" ", "").split("-");
                String deviceId = ida[ida.length - 1];
                int did_len = deviceId.length();
                int sn_len = serialnum.length();
                // A serial longer than 20 characters makes the substring bound negative; the
                // exception is swallowed, and the unprefixed serial is what gets formatted.
                if ((did_len + sn_len) > 20) {
                    serialnum = deviceId.substring(0, 20 - sn_len) + serialnum;
                } else {
                    serialnum = deviceId + serialnum;
                }
            }
        } catch (Exception e) {
        }
        // If reflection fails before get returns, serialnum stays "" and passes through
        // formatParamString unchanged.
        if (Build.UNKNOWN.equals(serialnum)) {
            return "";
        } else {
            return formatParamString(serialnum);
        }
    }

}
