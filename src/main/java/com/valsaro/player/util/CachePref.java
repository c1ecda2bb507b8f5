/*
 * Process-wide singleton that reads and writes typed values in a private SharedPreferences file
 * named by SP_NAME, keeping an in-memory map of every value read or successfully written. Getters
 * serve the map first and fall back to the preferences, caching whatever they return, including
 * the default for an absent key. Setters commit synchronously and update the map only when the
 * commit succeeds, so the map never holds an unpersisted value. All public methods are
 * synchronized on the single instance.
 */
package com.valsaro.player.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class CachePref {
	private static final String TAG = "CachePref";
	private static final String SP_NAME = "sohu_player";
	private SharedPreferences mPref;
	private Context mContext;
	private static CachePref mInstance;
	private Map<String, Object> mValueCache;

	private CachePref(Context context) {
		// getInstance ignores its argument once the instance exists, so the first caller's context
		// serves all later calls.
		mContext = context;
		mValueCache = new HashMap<String, Object>();
	}

	public static synchronized CachePref getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CachePref(context);
		}
		return mInstance;
	}

	public synchronized boolean getBoolean(String key, boolean defValue) {
		boolean value;
		// A key must be read with the type it was cached under; otherwise this cast throws
		// ClassCastException.
		if (mValueCache.containsKey(key) && mValueCache.get(key) != null)
			value = ((Boolean) mValueCache.get(key)).booleanValue();
		else {
			// The default is cached too, so for a missing key getBoolean("k", true) stores true
			// and a later getBoolean("k", false) also returns true.
			value = getSharedPreferences().getBoolean(key, defValue);
			mValueCache.put(key, Boolean.valueOf(value));
		}
		return value;
	}

	public synchronized int getInt(String key, int defValue) {
		int value;
		if (mValueCache.containsKey(key) && mValueCache.get(key) != null)
			value = ((Integer) mValueCache.get(key)).intValue();
		else {
			value = getSharedPreferences().getInt(key, defValue);
			mValueCache.put(key, Integer.valueOf(value));
		}
		return value;
	}

	public synchronized String getString(String key, String defValue) {
		String value;
		if (mValueCache.containsKey(key) && mValueCache.get(key) != null)
			value = (String) mValueCache.get(key);
		else {
			value = getSharedPreferences().getString(key, defValue);
			// A null result is cached, but the null check above treats it as a miss, so such keys
			// are reread from the preferences on every call.
			mValueCache.put(key, value);
		}
		return value;
	}

	public synchronized float getFloat(String key, float defValue) {
		float value;
		if (mValueCache.containsKey(key) && mValueCache.get(key) != null)
			value = ((Float) mValueCache.get(key)).floatValue();
		else {
			value = getSharedPreferences().getFloat(key, defValue);
			mValueCache.put(key, Float.valueOf(value));
		}
		return value;
	}

	public synchronized long getLong(String key, long defValue) {
		long value;
		if (mValueCache.containsKey(key) && mValueCache.get(key) != null)
			value = ((Long) mValueCache.get(key)).longValue();
		else {
			value = getSharedPreferences().getLong(key, defValue);
			mValueCache.put(key, Long.valueOf(value));
		}
		return value;
	}

	public synchronized boolean putFloat(String key, float value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putFloat(key, value);
		// commit writes to disk before returning and reports false on failure, in which case the
		// cached value is left unchanged.
		boolean result = editor.commit();
		LogManager.d(TAG, new StringBuilder().append("putFloat key: ")
				.append(key).append(" ,value: ").append(value)
				.append(" ,result: ").append(result).toString());
		if (result)
			mValueCache.put(key, Float.valueOf(value));
		return result;
	}

	public synchronized boolean putBoolean(String key, boolean value) {
		// Logged both before and after the commit, so a hang or crash during commit shows up as a
		// missing second line.
		LogManager.d(TAG, new StringBuilder().append("putBoolean key: ")
				.append(key).append(" ,value: ").append(value).toString());
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(key, value);
		boolean result = editor.commit();
		LogManager.d(TAG, new StringBuilder().append("putBoolean key: ")
				.append(key).append(" ,value: ").append(value)
				.append(" ,result: ").append(result).toString());
		if (result)
			mValueCache.put(key, Boolean.valueOf(value));
		return result;
	}

	public synchronized boolean putInt(String key, int value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putInt(key, value);
		boolean result = editor.commit();
		LogManager.d(TAG, new StringBuilder().append("putInt key: ")
				.append(key).append(" ,value: ").append(value)
				.append(" ,result: ").append(result).toString());
		if (result)
			mValueCache.put(key, Integer.valueOf(value));
		return result;
	}

	public synchronized boolean putString(String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		// On Android, a null value here removes the key; the cached null is then treated as a miss
		// by getString.
		editor.putString(key, value);
		boolean result = editor.commit();
		LogManager.d(TAG, new StringBuilder().append("putString key: ")
				.append(key).append(" ,value: ").append(value)
				.append(" ,result: ").append(result).toString());
		if (result)
			mValueCache.put(key, value);
		return result;
	}

	public synchronized boolean putLong(String key, long value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putLong(key, value);
		boolean result = editor.commit();
		LogManager.d(TAG, new StringBuilder().append("putLong key: ")
				.append(key).append(" ,value: ").append(value)
				.append(" ,result: ").append(result).toString());
		if (result)
			mValueCache.put(key, Long.valueOf(value));
		return result;
	}

	/**
	 * Not synchronized itself; it relies on being called only from the synchronized getters and
	 * setters.
	 */
	private SharedPreferences getSharedPreferences() {
		if (mPref == null) {
			// The preferences object is fetched on first use.
			mPref = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return mPref;
	}

}
