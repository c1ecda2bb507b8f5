/*
 * Builds the user-registration log entry. fillRarams gathers identity, version, partner, network,
 * SIM and device values into public string fields, and fillParams copies them into an ordered
 * parameter map. Every field starts as an empty string, and fillParams only reads fields, so
 * fillRarams has to run first or the map holds empty values. The item is marked for realtime
 * sending and not for heartbeat sending.
 */
package com.valsaro.player.statistic.bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.sohu.valsaro.control.jni.DCHelper;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.base.DeviceConstants;
import com.valsaro.player.config.Constants;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticItem;
import com.valsaro.player.util.NetworkUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户添加日志，用于生成相应的用户唯一标识，供给日志统计使用 1、api_key 2、poid 3、plat 4、sver 5、partner 6、sysver
 * 7、uid 8、gentype 9、nettype 10、netname 11、pid 12、unittype 13、sim 14、mfo 15、idfa
 */
public class AppendUsersLogItem extends StatisticItem {
    private static final long serialVersionUID = 1L;

	public String api_key = "";

	public String poid = "";

	public String plat = ""; //平台号

	public String sver = ""; //版本号

	public String partner = ""; //渠道号

	public String sysver = ""; //系统版本

	public String uid = ""; //用户id

	public String gentype = "";

	public String nettype = "";

	public String netname = "";

	public String pid = "";

	public String unittype = "";

	public String sim = "";

	public String mfo = "";

	public String idfa = "";

	public String subpartner = ""; //子渠道

	public String tkey = "";

	public AppendUsersLogItem() {
		// Tags the instance with the append-users type in the inherited mItemType field.
		this.mItemType = StatisticConstants.ITEM_TYPE_APPEND_USERS;
	}
	
	/**
	 * Overwrites every field that fillParams sends. Integer.parseInt on Constants.PLAT and
	 * Constants.POID in the tkey step throws NumberFormatException if either is not a decimal
	 * integer, and nothing here catches it. The exception would then leave the fields after
	 * subpartner unchanged.
	 */
	@Override
	public void fillRarams() {
	    setApi_key("YOUR_API_KEY");
        setPoid(Constants.POID);
        setPlat(Constants.PLAT);
        setSver("5.0.6");
        setPartner(Constants.getRealPartner());
        setSysver(Build.VERSION.RELEASE);
        setUid(DeviceConstants.getInstance().getmUID());
        // Appending "" turns the gen type into its string form.
        setGentype(DeviceConstants.getInstance().getGenType() + "");
        setNettype(getNetType());
        setNetname(getNetName());
        setPid(DeviceConstants.getInstance().mPID);
        setUnittype(getUnitType());
        // Uses the shared SIM helper, so sim is "-1", "0" or "1".
        setSim(getSimStateFromAppContext());
        setMfo(DeviceConstants.getInstance().getManufacturer());
        setSubpartner(Constants.SUB_PARTNER);
        //tkey生成
        setTkey(DCHelper.getKey(AppContext.getContext(), Integer.parseInt(Constants.PLAT), Integer
                .parseInt(Constants.POID), "5.0.6", Constants.getRealPartner(), DeviceConstants
                .getInstance().getmUID()));
	}
	
	@Override
	public Map<String, String> fillParams() {
		// A LinkedHashMap keeps insertion order, so the parameters come out in exactly the order
		// they are put below, from api_key first to tkey last.
		Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("api_key", getApi_key());
        params.put("poid", getPoid());
        params.put("plat", getPlat());
        params.put("sver", getSver());
        params.put("partner", getPartner());
        params.put("sysver", getSysver());
        params.put("uid", getUid());
        params.put("gentype", getGentype());
        params.put("nettype", getNettype());
        params.put("netname", getNetname());
        params.put("pid", getPid());
        params.put("unittype", getUnittype());
        params.put("sim", getSim());
        params.put("mfo", getMfo());
        params.put("subpartner", getSubpartner());
        params.put("tkey", getTkey());
        
		return params;

	}

	@Override
	public boolean needSendRealtime() {
		return true;
	}

	@Override
	public boolean needSendByHeartbeat() {
		return false;

	}

	/**
	 * A null or empty device name gives "". Otherwise every space character is removed, so "Model
	 * X 2" becomes "ModelX2"; tabs and other whitespace stay.
	 */
	private String getUnitType() {
		// 获取unittype
		String unittype = DeviceConstants.getInstance().mDeviceName;
		if (!TextUtils.isEmpty(unittype) ) {
			unittype = unittype.replaceAll(" ", "");
		} else {
			unittype = "";
		}
		return unittype;
	}

	private String getNetType() {
		// Any result from checkNetState other than NETWORK_WIFI gives "2", whatever checkNetState
		// returns for it.
		String netType = "1";
		int networkType = NetworkUtil.checkNetState(AppContext.getContext());
        // 网络状态为1时记为"1"，其余均记为"2"
        if (networkType != NetworkUtil.NETWORK_WIFI) {
            netType = "2";
        }
        return netType;
	}
	
	/**
	 * Returns "None" without a context. If the mobile network's extra info is non-empty, it
	 * returns that info lowercased, even when WiFi is the active connection, because only
	 * TYPE_MOBILE is queried. Every other case falls back to "WiFi".
	 */
	private String getNetName() {
		String netName = "WiFi";  
        if (AppContext.getContext() == null) {  
            return "None";  
        }
        else { 
            ConnectivityManager mag = 
                    (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mag != null) { 
                NetworkInfo net_info_mob = mag.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if(net_info_mob != null) { 
                	String netNameTemp = net_info_mob.getExtraInfo();
                    if(!TextUtils.isEmpty(netNameTemp)) {
                        return netNameTemp.toLowerCase();  
                    }
                }
            }
        }  
        return netName;
	}

	/**
	 * Plain accessors. A null passed to a setter reaches fillParams as a null map value, since a
	 * LinkedHashMap accepts nulls.
	 */
	public String getApi_key() {
		return api_key;
	}

	public void setApi_key(String api_key) {
		this.api_key = api_key;
	}

	public String getPoid() {
		return poid;
	}

	public void setPoid(String poid) {
		this.poid = poid;
	}

	public String getPlat() {
		return plat;
	}

	public void setPlat(String plat) {
		this.plat = plat;
	}

	public String getSver() {
		return sver;
	}

	public void setSver(String sver) {
		this.sver = sver;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSysver() {
		return sysver;
	}

	public void setSysver(String sysver) {
		this.sysver = sysver;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGentype() {
		return gentype;
	}

	public void setGentype(String gentype) {
		this.gentype = gentype;
	}

	public String getNettype() {
		return nettype;
	}

	public void setNettype(String nettype) {
		this.nettype = nettype;
	}

	public String getNetname() {
		return netname;
	}

	public void setNetname(String netname) {
		this.netname = netname;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getUnittype() {
		return unittype;
	}

	public void setUnittype(String unittype) {
		this.unittype = unittype;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getMfo() {
		return mfo;
	}

	public void setMfo(String mfo) {
		this.mfo = mfo;
	}

	public String getIdfa() {
		return idfa;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public String getSubpartner() {
		return subpartner;
	}

	public void setSubpartner(String subpartner) {
		this.subpartner = subpartner;
	}

	/**
	 * Only fillRarams assigns tkey, so reading it earlier returns the initial empty string.
	 */
	public String getTkey() {
		return tkey;
	}

	public void setTkey(String tkey) {
		this.tkey = tkey;
	}
	
}
