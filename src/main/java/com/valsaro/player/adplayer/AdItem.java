package com.valsaro.player.adplayer;

import java.util.HashMap;

/**
 * 可以播放广告的项目，提供广告请求参数；返回null表示不播放该类广告
 */
public interface AdItem {

    /** 前贴广告(OAD)请求参数 */
    public HashMap<String, String> getOadAdParam();

    /** 暂停广告(PAD)请求参数 */
    public HashMap<String, String> getPadAdParam();
}
