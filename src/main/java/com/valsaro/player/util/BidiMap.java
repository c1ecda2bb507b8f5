package com.valsaro.player.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 双向Map，key和value都唯一。
 */
public class BidiMap<K, V> {
	private final Map<K, V> mKeyToValue = new HashMap<K, V>();
	private final Map<V, K> mValueToKey = new HashMap<V, K>();

	public synchronized void put(K key, V value) {
		V oldValue = mKeyToValue.remove(key);
		if (oldValue != null) {
			mValueToKey.remove(oldValue);
		}
		K oldKey = mValueToKey.remove(value);
		if (oldKey != null) {
			mKeyToValue.remove(oldKey);
		}
		mKeyToValue.put(key, value);
		mValueToKey.put(value, key);
	}

	public synchronized V getValue(K key) {
		return mKeyToValue.get(key);
	}

	public synchronized K getKey(V value) {
		return mValueToKey.get(value);
	}
}
