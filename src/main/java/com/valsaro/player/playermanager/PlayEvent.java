/*
 * Declares the integer codes for player messages, states, errors and definition-info results,
 * together with three callback interfaces. PlayerMessageCenter implements OnEventListener and
 * relays its four callbacks to one registered listener.
 */
package com.valsaro.player.playermanager;

import com.valsaro.player.net.entity.Advert;
import com.valsaro.player.widget.SohuDisPlayView;

import java.util.List;

public class PlayEvent {

    /**
     * Playlist navigation and definition-change messages. Each code in this class is a plain int,
     * so a new one must not reuse a value already declared here, or a listener switching on it
     * could not tell the two apart.
     */
    public static final int PE_MSG_INDEX = 8388617;
    public static final int PE_MSG_NEXT = 8388615;
    public static final int PE_MSG_PREV = 8388616;
    public static final int PE_MSG_CHANGE_DEFINITION = 8388624;
    
    /**
     * Advert and playback outcome messages, including completion, errors, timeouts and app-install
     * results.
     */
    public static final int PE_MSG_AD_COMPLETE = 8388627;
    public static final int PE_MSG_COMPLETE = 8388628;
    public static final int PE_MSG_OVER = 8388629;
    public static final int PE_MSG_AD_ERROR = 8388630;
    public static final int PE_MSG_AD_TIMEOUT = 8388631;
    public static final int PE_MSG_MOBILE_LIMIT = 8388633;
    public static final int PE_MSG_PLAYSERVERAD = 8388632;
    public static final int PE_MSG_APP_PLAY_START = 8388641;
    public static final int PE_MSG_APP_PLAY_OVER = 8388642;   
    public static final int PE_MSG_INSTALL_FAILED = 8388640;
    public static final int PE_MSG_DOWNLOAD_BACKGROUND = 8388644;
    public static final int PE_MSG_PLAYSERVERAD_PREPARING = 8388643;//MADV广告开始加载
    
    /**
     * Progress and preparation messages.
     */
    public static final int PE_MSG_PREPARED = 8388866;
    public static final int PE_MSG_SKIP_HEADER = 8388867;
    public static final int PE_MSG_SKIP_TAIL = 8388868;
    public static final int PE_MSG_UPDATE_PROGRESS = 8388869;
    public static final int PE_MSG_URIS_READY = 8388870;
    public static final int PE_MSG_DEFINITION_INFO = 8388871;
    

    /**
     * Player state values, kept in their own numeric block apart from the message codes.
     */
    public static final int PE_STATE_PREPARING = 8912896;
    public static final int PE_STATE_PREPARED = 8912897;    
    public static final int PE_STATE_PLAYING = 8912898;
    public static final int PE_STATE_PAUSED = 8912899;
    public static final int PE_STATE_STOPED = 8912900;
    
    public static final int PE_MSG_STATE_CHANGED = 8388865;
    
    // video view events
    public static final int PE_MSG_UPDATE_VOLUME_PROGRESS = 8388880;
    public static final int PE_MSG_VIDEO_VIEW_SINGLE_TAP = 8388881;
    public static final int PE_MSG_VIDEO_VIEW_DOUBLE_TAP = 8388882;
    
    // Definition info results
    public static final int PE_RET_DEFINITION_INFO_SUCCESS = 0;
    public static final int PE_RET_DEFINITION_INFO_FAIL = 1;

    /**
     * Error categories; they use their own numeric block, apart from the message and state codes.
     */
    public static final int ERROR_TYPE_UNKNOWN      = 8454144;
    public static final int ERROR_TYPE_PLAYER       = 8454145;
    public static final int ERROR_TYPE_NETWORK      = 8454146;
    public static final int ERROR_TYPE_FILESYSTEM   = 8454147;
    public static final int ERROR_TYPE_NOTSURPORT   = 8454148;

    public static final int ERROR_PARAM_UNKNOWN     = 8454400;

    /**
     * Callback set relayed by PlayerMessageCenter; what and arg pair one code from above with a
     * value specific to that message.
     */
    public interface OnEventListener {
        public void onNotify(int what, int arg);
        public void onError(int what, int arg);
        public void onBuffering(int percent);
        public void onDecodeTypeChanged(boolean currentIsHard, int userAction, int errorCode);
    }

    /**
     * Receives the adverts to show while playback is paused.
     */
    public interface OnAdListener {
        public void onPausedAdvertShow(List<Advert> adItems);
    }
    
    /**
     * Receives the display view once it has been built.
     */
    public interface OnVideoViewBuildListener {
        public void onBuild(SohuDisPlayView videoView);
    }


}
