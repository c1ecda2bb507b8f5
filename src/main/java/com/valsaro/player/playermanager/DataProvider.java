/*
 * Declares the contract for a playback data source. It holds a playlist built from item builders,
 * tracks the current item, answers whether a next or previous item exists, and serves numbered
 * request types whose Bundle arguments use the REQUEST_EXTRA keys. Results come back through a
 * LoadingStateListener (start, success, failure with an error code, next/previous state) and a
 * CallBack (play info, pre-play adverts, start of loading). Callers install listeners through the
 * setters, fill the list with setDataSource or appendDataSource, and then call request. The
 * interface itself enforces no call order.
 */
package com.valsaro.player.playermanager;

import android.os.Bundle;

import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.player.net.entity.Advert;
import com.valsaro.player.playermanager.datasource.PlayInfo;
import com.valsaro.player.playermanager.datasource.PlayItem;
import com.valsaro.player.playermanager.datasource.PlayItemListener;
import com.valsaro.player.playermanager.datasource.PlaylistListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放数据提供类（视频数据等）
 * 
 * 
 */
public interface DataProvider {

    /**
     * TAG
     */
    public static final String TAG = "DataProvider";

    /**
     * 默认一页的视频数量
     */
    public static final int PAGESIZE = 15;

    /**
     * 默认相关视频一页的数量
     */
    public static final int RELATIVE_PAGESIZE = 15;

    /**
     * Negative sentinel that cannot collide with a real positive id.
     */
    public static final int INVALID_ID = -1;

    /**
     * 播放信息请求传参key
     */
    public final static String REQUEST_EXTRA_PASSPORT = "passport"; // String
    /**
     * Each trailing comment gives the value type to store under the key; Bundle getters read a key
     * stored with another type as the default value, not as the stored value.
     */
    public final static String REQUEST_EXTRA_STARTPOSITION = "startposition"; // int
    public final static String REQUEST_EXTRA_KEYWORD = "keyword"; // String
    public final static String REQUEST_EXTRA_PAGE = "page"; // int
    public final static String REQUEST_EXTRA_PAGESIZE = "pagesize"; // int
    /**
     * When true, the video list is downloaded again instead of reusing the one already held.
     */
    public final static String REQUEST_EXTRA_REFRESH = "refresh"; // boolean,是否重新下载视频列表

    /**
     * 历史key
     */
    public final static String REQUEST_EXTRA_CID = "cid"; // int
    /**
     * The album, video and tv ids are stored as ints, so the Bundle getInt family must be used to
     * read them back.
     */
    public final static String REQUEST_EXTRA_AID = "aid"; // int
    public final static String REQUEST_EXTRA_VID = "vid"; // int
    public final static String REQUEST_EXTRA_TVID = "tvid"; // int
    public final static String REQUEST_EXTRA_LOCALLIST = "locallist"; // boolean
    /**
     * Episode index within the list, used together with REQUEST_TYPE_INDEX.
     */
    public final static String REQUEST_EXTRA_INDEX = "index"; // int,选集
    /**
     * Carries the same list type that isExpired and requestVideoList take as their argument.
     */
    public final static String REQUEST_EXTRA_LISTTYPE = "listtype"; // int，视频列表下载类型
    public final static String REQUEST_EXTRA_DEFINITION = "definition"; // int，视频清晰度码流类型
    /**
     * Playback position to resume from; a separate key from the startposition key above.
     */
    public final static String REQUEST_EXTRA_CURRENTPOSITION = "currentposition"; // int,视频播放位置

    /**
     * These four keys describe a local file: its path as a URI string, a display title, the
     * directory holding it, and an int index.
     */
    public final static String REQUEST_EXTRA_URISTRING = "uri"; // String，视频PATH
    public final static String REQUEST_EXTRA_TITLE = "title"; // String，视频title
    public final static String REQUEST_EXTRA_DIRECTORY = "directory"; // String，视频所在的目录
    public final static String REQUEST_EXTRA_PROTO_VIDEO_INDEX = "proto_video_index"; // int

    /**
     * Holds a whole ArrayList of PlayItem rather than a single item.
     */
    public static final String REQUEST_EXTRA_VIDEO_LIST = "video_list"; // ArrayList<PlayItem>

    /**
     * 播放信息请求类别
     */
    public final static int REQUEST_TYPE_CURRENT = 0;
    /**
     * Code 5 is not assigned, so these values are discrete codes and not a dense range to index
     * by.
     */
    public final static int REQUEST_TYPE_NEXT = 1;
    public final static int REQUEST_TYPE_PREV = 2;
    public final static int REQUEST_TYPE_INDEX = 3;
    public final static int REQUEST_TYPE_VIDEOLIST = 4;
    /**
     * Relative-video requests use this code, and their page size comes from RELATIVE_PAGESIZE.
     */
    public final static int REQUEST_TYPE_RELATIVE = 6;

    /** 判断视频列表是否可用 */
    public boolean isExpired(int listType);

    /** 请求网络视频列表 */
    public void requestVideoList(int listType);

    /** 获取视频列表 */
    public ArrayList<PlayItem> getVideoList(int requestType);

    /** 获取当前PlayItem */
    public PlayItem getCurrentItem();

    /** 是否有下一个视频 */
    public boolean isNextExist();

    /** 是否有前一个视频 */
    public boolean isPreviousExist();

    /**
     * 释放资源
     */
    public void release();

    /**
     * 播放信息加载状态监听器
     * 
     */
    public interface LoadingStateListener {

        /**
         * 播放信息加载类型
         * 
         */
        public enum BizzType {
            /**
             * valueOf(int) maps integers to these constants by ordinal, so their order is part of
             * the contract: 0 gives PLAYINFO and 6 gives RECOMMANDVIDEOLIST, and inserting or
             * reordering constants changes every mapping after that point.
             */
            PLAYINFO, NEXTPREVIOUS, ALBUMVIDEOLIST, VIDEOAT, PADVERT, RELATIVEVIDEOLIST, RECOMMANDVIDEOLIST;

            /**
             * Overloads the enum's built-in valueOf(String). It scans values() linearly and
             * compares the code with each ordinal.
             */
            public static BizzType valueOf(int code) {
                for (BizzType type : BizzType.values()) {
                    // Ordinal comparison means valid codes run from 0 to values().length - 1,
                    // which is 0 to 6 with seven constants.
                    if (code == type.ordinal()) {
                        return type;
                    }
                }
                // A negative or out-of-range code yields null rather than an exception, so callers
                // must check for null.
                return null;
            }
        }

        /**
         * 未知错误
         */
        public static final int ERROR_UNKNOWN = 4000;

        /** 没权限 */
        public static final int ERROR_APP_PERMISSION = 4001;

        /** 服务器验证失败 */
        public static final int ERROR_SERVER_FAIL = 4002;

        /** 网络错误 */
        public static final int ERROR_NETWORK = 4003;

        /** IP被封 */
        public static final int ERROR_IPLIMIT = 4004;

        /** 未授权运营商 */
        public static final int ERROR_MOBILELIMIT = 4005;

        /** 播放信息为空 */
        public static final int ERROR_PLAYINFO_EMPTY = 4006;

        /** 下一个视频不存在 */
        public static final int ERROR_NEXT_NOT_EXIST = 4007;

        /** 播放地址解析失败 */
        public static final int ERROR_VIDEOINFO_ERROR = 4008;

        /** 播放列表为空 */
        public static final int ERROR_ALBUMINFO_EMPTY = 4009;

        /** 网络不稳定（网络请求太快） */
        public static final int ERROR_TOO_FAST = 4010;

        /** 该视频无法在移动设备上播放 */
        public static final int ERROR_NOTSUPPORT = 4011;

        /** 上一个视频不存在 */
        public static final int ERROR_PREVIOUSE_NOT_EXIST = 4012;

        /**
         * 通知开始请求播放信息
         */
        void onStartLoading(BizzType type);

        /**
         * 通知播放信息加载成功
         */
        void onLoadingComplete(BizzType type, Object data);

        /**
         * 通知播放信息加载失败
         */
        void onLoadingFailed(BizzType type, int errorCode, String errMsg, Object additionInfo);

        /**
         * 查询上下一个是否存在
         */
        void notifyNextPreviousState(boolean isNextExist, boolean isPreviousExist);

    }

    /**
     * 异步回调
     * 
     * 
     */
    public interface CallBack {
        /**
         * 返回播放信息
         * 
         * @param info 播放信息
         */
        void onPlayInfo(PlayInfo info, int playingIndex);

        /**
         * 返回广告信息
         * 
         * @param list 广告信息集合
         */
        void onPadAdvert(List<Advert> list);

        /**
         * 通知开始加载
         * 
         * @param item
         * @param playingIndex
         */
        void onStart(PlayItem item, int playingIndex);
    }

    /**
     * 设置播放数据加载状态监听器
     * 
     * @param listener
     */
    public void setOnLoadingstateListener(LoadingStateListener listener);

    /**
     * 设置异步回调
     * 
     * @param listener
     */
    public void setPlayerCallback(CallBack listener);

    /**
     * Sets video playlist，to let system display local video list in video view.
     * 
     * @param builders The prepared {@link SohuPlayerItemBuilder} list.
     * @param requestType The request 适当的请求类型
     */
    public void setDataSource(ArrayList<SohuPlayerItemBuilder> builders, int requestType);

    /**
     * Sets video data source，to let system display local video view.
     * 
     * @param builder The prepared {@link SohuPlayerItemBuilder} .
     */
    public void setDataSource(SohuPlayerItemBuilder builder);

    /**
     * 设定PlayItem，所有需要播放前就加载的数据都在这里赋值（根据PlayItem中的type等信息拼接出唯一的VideoId来标识该视频）
     */
    public void setCurrent(Bundle args) throws IllegalArgumentException;

    /**
     * 播放请求
     * 
     * @param requestType 播放类型
     * @param args 附加参数
     */
    public void request(int requestType, Bundle args);

    /**
     * 暂停载入，取消网络请求
     */
    public void pause();

    /**
     * 添加视频数据到播放列表的尾部
     * 
     * @param builders 视频信息集合
     */
    public void appendDataSource(ArrayList<SohuPlayerItemBuilder> builders);

    /**
     * 添加一个视频数据到播放列表的尾部
     * 
     * @param builder 视频信息
     */
    public void appendDataSource(SohuPlayerItemBuilder builder);

    /**
     * 设置视频列表监听
     * 
     * @param listener
     * @see com.valsaro.player.playermanager.datasource.PlaylistListener
     */
    public void setPlaylistListener(PlaylistListener listener);

    /**
     * 设置当前视频信息监听
     * 
     * @param listener
     * @see com.valsaro.player.playermanager.datasource.PlayItemListener
     */
    public void setPlayItemlistener(PlayItemListener listener);

}
