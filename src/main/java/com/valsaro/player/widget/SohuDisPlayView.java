package com.valsaro.player.widget;

/**
 * 视频渲染视图，由SohuScreenView承载(实现类都是View)
 */
public interface SohuDisPlayView {

    /**
     * 设置承载窗口的大小
     * 
     * @param width 窗口宽
     * @param height 窗口高
     * @param needClip true 视频按比例填满窗口，超出部分由窗口剪切；false 视频按比例完整显示在窗口内
     */
    public void setLayoutSize(int width, int height, boolean needClip);
}
