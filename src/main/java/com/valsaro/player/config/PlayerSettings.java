package com.valsaro.player.config;

import com.sohu.player.SohuMediaPlayerUtil;

import java.io.File;

/**
 * 播放器设置，进程内有效，sdk初始化前也可使用。
 */
public class PlayerSettings {

    private static volatile boolean sNeedSkipHeader = false;
    private static volatile boolean sNeedSkipTail = false;
    private static volatile boolean sNeedAutoNext = true;
    private static volatile boolean sNeedDownloadDialog = true;
    /**
     * 清晰度码：1流畅 2高清 4超清 8原画 0不确定
     */
    private static volatile int sPreferDefinition = 2;
    private static volatile boolean sNeedContinuePlay = true;
    /**
     * 0软解码，1硬解码
     */
    private static volatile int sDecodeType = 0;
    private static volatile boolean sDownloadWithSo = false;
    private static volatile boolean sPlayAdvertWithSystemPlayer = false;
    private static volatile String sPlayerCachePath;
    private static volatile int sPlayerCacheSize = 0;
    private static volatile int sPlayerCacheTime = 0;

    public static void setNeedSkipHeader(boolean needSkipHeader) {
        sNeedSkipHeader = needSkipHeader;
    }

    public static boolean getNeedSkipHeader() {
        return sNeedSkipHeader;
    }

    public static void setNeedSkipTail(boolean needSkipTail) {
        sNeedSkipTail = needSkipTail;
    }

    public static boolean getNeedSkipTail() {
        return sNeedSkipTail;
    }

    public static void setNeedAutoNext(boolean needAutoNext) {
        sNeedAutoNext = needAutoNext;
    }

    public static boolean getNeedAutoNext() {
        return sNeedAutoNext;
    }

    public static void setNeedDownloadDialog(boolean needDownloadDialog) {
        sNeedDownloadDialog = needDownloadDialog;
    }

    public static boolean getNeedDownloadDialog() {
        return sNeedDownloadDialog;
    }

    public static void setPreferDefinition(int definition) {
        sPreferDefinition = definition;
    }

    public static int getPreferDefinition() {
        return sPreferDefinition;
    }

    public static void setNeedContinuePlay(boolean needContinuePlay) {
        sNeedContinuePlay = needContinuePlay;
    }

    public static boolean getNeedContinuePlay() {
        return sNeedContinuePlay;
    }

    public static void setDecodeType(int decodeType) {
        sDecodeType = decodeType;
    }

    public static int getDecodeType() {
        return sDecodeType;
    }

    public static void setDownloadWithSo(boolean downloadWithSo) {
        sDownloadWithSo = downloadWithSo;
    }

    public static boolean getDownloadWithSo() {
        return sDownloadWithSo;
    }

    public static void setPlayAdvertWithSystemPlayer(boolean systemPlayer) {
        sPlayAdvertWithSystemPlayer = systemPlayer;
    }

    public static boolean getPlayAdvertWithSystemPlayer() {
        return sPlayAdvertWithSystemPlayer;
    }

    public static void setPlayerCachePath(String path) {
        sPlayerCachePath = path;
    }

    /**
     * 未设置时使用sd卡下的默认目录，不返回null。
     */
    public static String getPlayerCachePath() {
        String path = sPlayerCachePath;
        if (path == null) {
            path = SohuMediaPlayerUtil.getSdcardPath() + File.separator + "Android" + File.separator + "data"
                    + File.separator + "sohuplayer" + File.separator + "cache";
        }
        return path;
    }

    public static void setPlayerCacheSize(int size) {
        sPlayerCacheSize = size;
    }

    public static int getPlayerCacheSize() {
        return sPlayerCacheSize;
    }

    public static void setPlayerCacheTime(int time) {
        sPlayerCacheTime = time;
    }

    public static int getPlayerCacheTime() {
        return sPlayerCacheTime;
    }
}
