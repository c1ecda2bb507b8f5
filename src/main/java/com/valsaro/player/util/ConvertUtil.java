/*
 * Maps each player definition level to a numeric video type and back through a two-way map:
 * FLUENCY 1, HIGH 2, SUPER 4, ORIGINAL 8, UNCERTAINTY 0.
 */
package com.valsaro.player.util;

import com.valsaro.player.playermanager.datasource.MediaResource;

public class ConvertUtil {
	
	private static BidiMap<MediaResource.Definition, Integer> sDefinitionMap = new BidiMap<MediaResource.Definition, Integer>();

	static {
		sDefinitionMap.put(MediaResource.Definition.FLUENCY, 1);
		sDefinitionMap.put(MediaResource.Definition.HIGH, 2);
		sDefinitionMap.put(MediaResource.Definition.SUPER, 4);
		sDefinitionMap.put(MediaResource.Definition.ORIGINAL, 8);
		sDefinitionMap.put(MediaResource.Definition.UNCERTAINTY, 0);
	}

	public static int getDefinition(MediaResource.Definition definition) {
		// The Integer result is unboxed, so a lookup that yields null throws NullPointerException.
		return sDefinitionMap.getValue(definition);
	}

	public static MediaResource.Definition videoType2Definition(int videoType) {
		return sDefinitionMap.getKey(videoType);
	}
}
