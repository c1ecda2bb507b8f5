package com.valsaro.player.playermanager.datasource;

import com.valsaro.api.SohuPlayerItemBuilder;

import java.util.ArrayList;

/**
 * 播放列表更新监听器
 */
public interface PlaylistListener {

    /**
     * @param builders 列表中的播放项目，可能为null
     * @param listType 列表类型: 0 输入列表, 1 专辑列表, 2 相关列表
     * @param canLoadMore 是否还可以加载更多
     * @param canDownload 专辑列表是否可以下载
     */
    public void onPlaylistUpdated(ArrayList<SohuPlayerItemBuilder> builders, int listType, boolean canLoadMore,
            boolean canDownload);
}
