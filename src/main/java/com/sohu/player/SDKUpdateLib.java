/*
 * Holds process-wide settings in static fields: four path, prefix and suffix pairs for the decoder
 * and library, and a platform choice. Public setters store these values and the package-private
 * getters read them back. Every setter turns null into an empty string, so no getter ever returns
 * null.
 */
package com.sohu.player;

public class SDKUpdateLib {
	
	private static String decSOPath = "";
	private static String decPrefix = "";
	private static String decSuffix = "";
	private static String libPath 	= "";
	private static String libPrefix	= "";
	private static String libSuffix	= "";
	// so所在平台
	private static boolean x86 = false;
	private static boolean mips = false;
	
	/**
	 * Only a case-insensitive "x86" or "mips" changes the flags, and each match clears the other
	 * flag, so both are never true at once. Any other value, including null, keeps the previous
	 * choice.
	 */
	public static void setPlatform(String platform){
		if("x86".equalsIgnoreCase(platform)){
			x86 = true;
			mips = false;
		}else if("mips".equalsIgnoreCase(platform)){
			x86 = false;
			mips = true;
		}
	}

	static boolean isX86(){
		return x86;
	}
	
	static boolean isMips(){
		return mips;
	}
	
	/**
	 * Null is stored as an empty string, and the other five setters follow the same rule.
	 */
	public static void setDecSOPath(String dec){
		if(dec == null)
			decSOPath = "";
		else
			decSOPath = dec;
	}
	
	public static void setDecPrefix(String prefix){
		if(prefix == null)
			decPrefix = "";
		else
			decPrefix = prefix;
	}
	
	public static void setDecSuffix(String suffix){
		if(suffix == null)
			decSuffix = "";
		else
			decSuffix = suffix;
	}
	
	public static void setLibPath(String path){
		if(path == null)
			libPath = "";
		else
			libPath = path;
	}
	
	public static void setLibPrefix(String prefix){
		if(prefix == null)
			libPrefix = "";
		else
			libPrefix = prefix;
	}
	
	static void setLibSuffix(String suffix){
		if(suffix == null)
			libSuffix = "";
		else
			libSuffix = suffix;
	}
	
	static String getLibPath(){
		return libPath;
	}
	
	static String getLibPrefix(){
		return libPrefix;
	}
	
	static String getLibSuffix(){
		return libSuffix;
	}

	static String getDecPrefix(){
		return decPrefix;
	}
	
	static String getDecSuffix(){
		return decSuffix;
	}
	
	static String getDecSOPath(){
		return decSOPath;
	}
}
