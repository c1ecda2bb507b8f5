package com.valsaro.api;

import com.valsaro.player.config.Constants;
import com.valsaro.player.config.PlayerSettings;

/**
 * <p>简介：提供播放器对外设置接口</p>
 */
public class SohuPlayerSetting {
	
	/**
	 * 提供合作方使用时的dev参数
	 *
	 * @param partner String 合作方提供的dev参数
     */
	public static final void setSubPartner(String partner){
		// This is a static field, so the value applies to the whole process. It is stored as
		// given, including null, with no validation.
		Constants.SUB_PARTNER = partner;
	}
	
	/**
	 * 获取dev码
	 *
	 * @return 返回dev码
     */
	public static final String getSubPartner(){
		return Constants.SUB_PARTNER;
	}
	
	/**
	 * <p>设置播放器是否需要跳过正片片头,true:跳过,false:不跳过</p>
	 */
	public static final void setNeedSkipHeader(boolean needSkipHeader) {
		PlayerSettings.setNeedSkipHeader(needSkipHeader);
	}
	
	/**
	 * <p>获取播放器跳过片头设置信息<p>
	 * @return true:跳过,false:不跳过
	 */
	public static final boolean getNeedSkipHeader() {
		return PlayerSettings.getNeedSkipHeader();
	}
	
	/**
	 * <p>设置播放器是否需要跳过正片片尾,true:跳过,false:不跳过</p>
	 */
	public static final void setNeedSkipTail(boolean needSkipTail) {
		PlayerSettings.setNeedSkipTail(needSkipTail);
	}
	
	/**
	 * <p>获取播放器跳过片尾设置信息<p>
	 * @return true:跳过,false:不跳过
	 */
	public static final boolean getNeedSkipTail() {
		return PlayerSettings.getNeedSkipTail();
	}
	
	/**
	 * <p>设置是否需要自动播放下一集内容,true:播放下一个,false:不播放下一集视频</p>
	 */
	public static final void setNeedAutoNext(boolean needAutoNext) {
		PlayerSettings.setNeedAutoNext(needAutoNext);
	}
	
	/**
	 * <p>获取播放下一集视频设置信息<p>
	 * @return true:需要播放,false:不需要播放下一集
	 */
	public static final boolean getNeedAutoNext() {
		return PlayerSettings.getNeedAutoNext();
	}

	/**
	 * 设置是否需要下载弹出対话框
	 *
	 * @param needDownloadDialog boolean ture 是，false 否
     */
	public static final void setNeedDownloadDialog(boolean needDownloadDialog) {
		PlayerSettings.setNeedDownloadDialog(needDownloadDialog);
	}
	
	/**
	 * <p>获取是否需要下载弹出対话框的设置<p>
	 */
	public static final boolean getNeedDownloadDialog() {
		return PlayerSettings.getNeedDownloadDialog();
	}
	
	/**
	 * 设置默认清晰度
	 *
	 * @param definition 对应的清晰度码,取值0到8
	 * @throws IllegalArgumentException 参数错误
     */
	public static final void setPreferDefinition(int definition) {
		// The range is inclusive: 0 and 8 are accepted. A value such as -1 or 9 throws before
		// PlayerSettings is touched, so the stored definition stays as it was.
		if (definition < 0 || definition > 8){
			throw new IllegalArgumentException("Invalid deinition value");
		}
		PlayerSettings.setPreferDefinition(definition);
	}
	
	/**
	 * 获取默认清晰度
	 *
	 * @return 默认清晰度码
     */
	public static final int getPreferDefinition() {
		return PlayerSettings.getPreferDefinition();
	}
	
	/**
	 * 设置是否需要续播功能
	 *
	 * @param needContinuePlay 是 true，否false
     */
	public static final void setNeedContinuePlay(boolean needContinuePlay) {
		PlayerSettings.setNeedContinuePlay(needContinuePlay);
	}
	
	/**
	 * <p>获取是否需要续播功能状态<p>
	 */
	public static final boolean getNeedContinuePlay(){
		return PlayerSettings.getNeedContinuePlay();
	}

    /**
     * 设置软解硬解模式
     *
     * @param decodeType 解码模式 软解 硬解 或 自选
     */
	public static final void setDecodeType(int decodeType) {
		// Unlike setPreferDefinition, there is no range check here. Any int is passed straight to
		// PlayerSettings.
		PlayerSettings.setDecodeType(decodeType);
	}
	
	/**
	 * <p>获取解码方式<p>
	 */
	public static final int getDecodeType() {
		return PlayerSettings.getDecodeType();
	}
	
	/**
	 * <p>设置是否与UGC so下载关联<p>
	 */
	public static final void setDownloadWithSo(boolean download){
		PlayerSettings.setDownloadWithSo(download);
	}
	
	/**
	 * <p>获取与UGC关联的so下载设置<p>
	 * @return boolean 是否关联
	 */
	public static final boolean getDownloadWithSo(){
		return PlayerSettings.getDownloadWithSo();
	}
	
	/**
	 * <p>如果广告不支持SohuPlayer播放,使用系统播放器播放<p>
	 */
	public static final void setPlayAdvertWithSystemPlayer(boolean systemplayer){
		// This only sets a flag. Whether the system player is actually used depends on the advert
		// not being supported by SohuPlayer.
		PlayerSettings.setPlayAdvertWithSystemPlayer(systemplayer);
	}
	
	/**
	 * <p>获取广告不支持SohuPlayer时使用系统播放器的状态<p>
	 * @return boolean 是否使用系统播放器
	 */
	public static final boolean getPlayAdvertWithSystemPlayer(){
		return PlayerSettings.getPlayAdvertWithSystemPlayer();
	}
	
	/**
	 * <p>设置播放器缓存路径<p>
	 *
	 * @param path 文件路径
     */
	public static final void setSohuPlayerCachePath(String path){
		// The path is handed on without a null, empty or existence check in this class.
		PlayerSettings.setPlayerCachePath(path);
	}
	
	/**
	 * <p>获取播放器缓存路径<p>
	 *
	 * @return 缓存路径
     */
	public static final String getSohuPlayerCachePath(){
		return PlayerSettings.getPlayerCachePath();
	}
	
	/**
	 * <p>设置播放器缓存大小<p>
	 *
	 * @param size 缓存大小
     */
	public static final void setSohuPlayerCacheSize(int size){
		// The size is not range-checked here. Zero or negative values reach PlayerSettings
		// unchanged.
		PlayerSettings.setPlayerCacheSize(size);
	}
	
	/**
	 * <p>获取播放器缓存大小<p>
     * 
     * @return 返回缓存大小
     */
	public static final int getSohuPlayerCacheSize(){
		return PlayerSettings.getPlayerCacheSize();
	}
	
	/**
	 * <p>设置播放器缓存时间<p>
	 *
	 * @param time 缓存时间
     */
	public static final void setSohuPlayerCacheTime(int time){
		// The time is not validated here either. Its unit is not defined in this class.
		PlayerSettings.setPlayerCacheTime(time);
	}
	
	/**
	 * <p>获取播放器缓存时间<p>
	 * 
	 * @return 返回缓存时间
	 */
	public static final int getSohuPlayerCacheTime(){
		return PlayerSettings.getPlayerCacheTime();
	}
}
