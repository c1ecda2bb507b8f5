/*
 * Value holder naming a cached video by vid, site and definition, with a check that all three are
 * positive.
 */
package com.valsaro.api;

import com.valsaro.player.util.LogManager;

/**
 * Identifies a cached video by vid, site and definition.
 */
public class SohuCacheIndicator {
    private static final String TAG = "SohuCacheIndicator";

    private long vid;
    private int site;
    private int definition;

    public SohuCacheIndicator(long vid, int site, int definition) {
        this.vid = vid;
        this.site = site;
        this.definition = definition;
    }

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    /**
     * 判断配置信息是否合理（vid > 0 & site > 0 & definition > 0）
     */
    public boolean isUsefull() {
        LogManager.d(TAG, "isUsefull(), vid=" + vid + ", site=" + site + ",definition=" + definition);
        // Any zero or negative part fails: vid 123, site 1, definition 0 gives false.
        if (vid > 0 && site > 0 && definition > 0) {
            return true;
        } else {
            return false;
        }
    }
}
