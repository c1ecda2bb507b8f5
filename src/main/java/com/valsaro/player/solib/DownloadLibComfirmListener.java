package com.valsaro.player.solib;

/**
 * 询问是否下载播放核心插件的回复
 */
public interface DownloadLibComfirmListener {
    void onComfirm(boolean needDownload);
}
