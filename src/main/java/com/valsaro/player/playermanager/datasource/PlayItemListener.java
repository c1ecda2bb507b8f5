package com.valsaro.player.playermanager.datasource;

import com.valsaro.api.SohuPlayerItemBuilder;

/**
 * 当前播放项目变化监听器
 */
public interface PlayItemListener {

    /**
     * @param builder 当前播放项目
     * @param index 在当前列表中的位置
     * @param currentListType 当前列表类型: 0 输入列表, 1 专辑列表, 2 相关列表
     */
    public void onPlayItemChanged(SohuPlayerItemBuilder builder, int index, int currentListType);
}
