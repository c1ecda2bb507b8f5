/*
 * Tracks one video playback session at a time in a lazily created singleton and turns player
 * lifecycle calls into statistics log items. onLogVV opens a session keyed by a Signature tag and
 * sends the first view entry. onLoad, onStart, onPause, onBackGround and onStop then move an
 * integer state through IDLE, LOAD, PLAY, INACTIVE and END, while driving a shared tagged timer
 * and a once-per-second HeartBeatHandler that emits periodic play-time entries. onStop sends the
 * end entry and clears the session, and every lifecycle call is then ignored until the next
 * onLogVV. Alongside, a CatonReporter collects quality messages passed to onCatonReported and
 * flushes them as PlayQualityLogItem entries, with logBufferInfo closing buffering spans timed
 * from recBufferBegin.
 */
package com.valsaro.player.playermanager.flows;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valsaro.player.playermanager.datasource.MediaResource;
import com.valsaro.player.playermanager.datasource.PlayItem;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.statistic.bean.PlayQualityLogItem;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.StringUtil;
import com.valsaro.player.util.TimerUtil;

import java.net.URLEncoder;

public class VideoPlayFlow  {

    /**
     * Session states held in mState and mStateBeforePause; INACTIVE covers both a user pause and a
     * move to the background, and END is set by onStop.
     */
    private final static int  STATE_IDLE = 0;
    private final static int  STATE_LOAD = 1;
    private final static int  STATE_PLAY = 2;
    private final static int  STATE_INACTIVE = 3;
    private final static int  STATE_END = 4;
    private final static String TAG = "VideoPlayFlow";

    /**
     * Values of the type argument of onStop; NETWORK and PLAYER turn the closing quality entry
     * into an error entry, and any other value, OTHER included, leaves it a normal end.
     */
    public final static int PLAY_ERROR_NETWORK = 0;
    public final static int PLAY_ERROR_PLAYER = 1;
    public final static int PLAY_ERROR_OTHER = 2;

    /**
     * needLog decides per entry: ALL logs everything, NO_HEARTBEAT logs all but the periodic
     * caltime entries, and NONE logs nothing; destory resets the mode to ALL.
     */
    public static class LogMode {
        public static final int ALL = 0;
        public static final int NO_HEARTBEAT = 1;
        public static final int NONE = 2;
    }

    /**
     * Last built log item. The view, start and end entries replace it, heartbeat and breakoff
     * entries reuse it, and quality entries copy their video fields from it. It stays null in mode
     * NONE, because it is only built inside needLog branches.
     */
    private VideoPlayLogItem mLogItem;
    @Deprecated
    private long mVid; // 废弃字段,使用mLogItem.getVideoId()
    private int mSite;
    private PlayItem mPlayItem;

    /**
     * Identity of the active session; a valid tag is what isProcessing checks, so clearing it in
     * destory stops all lifecycle handling.
     */
    private Signature mSignature;
    /**
     * Session start time in milliseconds as a string, stamped on every entry of the session,
     * quality entries included.
     */
    private String mPlayId;

    // 以下两个字段用于log
    private long mLoadingTime = -1;
    /**
     * mLoadingTime holds the seconds from onLoad to the first onStart, with -1 meaning no start
     * was measured. mPlayTime is set in onStop: a timer total of 65000 ms with 5 loading seconds
     * gives 65 - 5 = 60.
     */
    private long mPlayTime;

    // true=进入播放状态时处于后台
    private boolean mBackGroundWhenPlay;
    private int mState;
    /**
     * Remembers LOAD or PLAY while INACTIVE so that onLoad can resume into it; IDLE means there is
     * nothing to resume.
     */
    private int mStateBeforePause;
    /**
     * Turns true at the first onStart of a session; it gates the loading measurement and the end
     * and breakoff entries.
     */
    private boolean mHasStart;
    private int mLogMode;

    /**
     * Created in the private constructor with no Looper argument, so it runs on the Looper of the
     * thread that first calls getInstance.
     */
    private HeartBeatHandler mHandler;

    /**
     * Wall time recorded by recBufferBegin; 0 means no buffering start was recorded, which
     * logBufferInfo reports as 0 seconds.
     */
    private long mBufferBeginTime = 0l;

    // 卡顿log，播放开始时初始化，播放结束时打Log
    private CatonReporter mCatonReporter;

    private OnNotifyListener mOnNotifyListener;

    /**
     * Mirrors the view, real view, heartbeat and end entries, each only when that entry actually
     * passes needLog.
     */
    private LogPointCallback mLogPointCallback;

    /**
     * CatonReporter clears it on begin and end; it becomes true only through the public setter.
     */
    private boolean isInProcessOfBuffering;

    public interface LogPointCallback {
        void onVV(PlayItem playItem);

        void onRealVV(PlayItem playItem, int duration);

        void onHeartBeat(PlayItem playItem, int duration);

        void onEnd(PlayItem playItem, int duration, boolean finish);
    }

    public interface OnNotifyListener {
        void onNotify(String msg, int duration);
    }

    private static VideoPlayFlow _instance = null;
    /**
     * Lazily creates the single instance; the lock is taken only while no instance exists yet.
     */
    public static VideoPlayFlow getInstance() {
        if (_instance == null) {
            synchronized (VideoPlayFlow.class) {
                if (_instance == null)
                    _instance = new VideoPlayFlow();
            }
        }
        return _instance;
    }

    private VideoPlayFlow() {
        mSite = 0;
        mVid = -1;
        mPlayId = "";
        mStateBeforePause = STATE_IDLE;
        mBackGroundWhenPlay = false;
        mState = STATE_IDLE;

        mHandler = new HeartBeatHandler();
        mSignature = new Signature();
    }

    /**
     * A session is active from onLogVV until destory; every lifecycle method and onBackGround do
     * nothing outside it.
     */
    private boolean isProcessing() {
        return mSignature.isValid();
    }

    /**
     * Opens a session unless one with the same tag is already running, so repeated calls for the
     * same video send the view entry only once. A different tag first clears the old session
     * without sending any end entry for it.
     */
    public void onLogVV(VideoPlayParam vpParam, int logMode) {
        if (!isProcessing() || !mSignature.equalsTo(vpParam)) {
            destory();
            mState = STATE_IDLE;
            mSignature.setup(vpParam);
            mVid = vpParam.vid;
            mSite = vpParam.site;
            LogManager.d(TAG, "uri:" + vpParam.uri);
            mPlayItem = vpParam.getPlayItem();
            mLogMode = logMode;
            // The play id is the current time in milliseconds and is shared by every entry of this
            // session.
            mPlayId = StringUtil.toString(System.currentTimeMillis());

            // A reporter left from an earlier session (its end runs only in LogMode.ALL) begins
            // again, so nothing it held or counted reaches this session's logs.
            if (mCatonReporter == null) {
                mCatonReporter = new CatonReporter();
            }
            mCatonReporter.begin();

            // The view entry is logged in ALL and NO_HEARTBEAT, but the extra quality entry with
            // code 10 only in ALL.
            if (needLog(mLogMode, false)) {
                mLogItem = vpParam.toVideoPlayLogItem();
                mLogItem.setPlayId(mPlayId);
                mLogItem.setPlayTime("0");
                mLogItem.setMsg("playCount");
                mLogItem.setStartTime(StringUtil.toString(System.currentTimeMillis()));
                StatisticHelper.log(mLogItem);

                if (mLogPointCallback != null) {
                    mLogPointCallback.onVV(mPlayItem);
                }

                LogManager.d(TAG, "send VV, vid:" + vpParam.vid + ", msg:" + mLogItem.getMsg() + " WatchType: " + mLogItem.getWatchType());
                if (mLogMode == LogMode.ALL) {
                    logPlayQualityWhenSendVV();
                }
            }
            LogManager.d(TAG, "onLogVV, vid:" + mVid + ",mode:" + logMode);
        }
    }


    /**
     * Starts or resumes timing. After a pause from LOAD or PLAY, or once playback has started, the
     * state is restored and the timer continues, so the paused span is not counted. Otherwise this
     * is a fresh load, and the timer restarts from zero so that onStart can read the loading time.
     */
    public void onLoad(VideoPlayParam param) {
        if (!isProcessing()) {
            return;
        }

        LogManager.d(TAG, "onLoad start, state:" + mState + ", mStateBeforePause:" + mStateBeforePause);

        if (mStateBeforePause == STATE_LOAD || mStateBeforePause == STATE_PLAY || mHasStart) {
            //播放暂停以后播放或者播放暂停以后拖动
            mState = mStateBeforePause;
            getTimer().start();
        } else {
            mState = STATE_LOAD;
            getTimer().restart();
        }
        // Clearing it here means a second onLoad without a pause in between is decided by
        // mHasStart alone.
        mStateBeforePause = STATE_IDLE;
        startHeartBeat();
        LogManager.d(TAG, "onLoad start, end:" + mState);
    }

    /**
     * Enters PLAY. Only the first start after LOAD or INACTIVE in a session measures loading: the
     * timer has run since onLoad, so 4300 ms becomes 4 loading seconds, sent as the real view
     * entry and, in ALL, as a quality entry with code 5. The timer keeps running afterwards, so
     * later durations include loading, which heartbeats and onStop subtract.
     */
    public void onStart(VideoPlayParam param, boolean isFirstStart) {
        if (!isProcessing()) {
            return;
        }

        int preState = mState;
        LogManager.d(TAG, "onStart, state:" + preState + ", mHasStart:" + mHasStart);
        mState = STATE_PLAY;
        if ((preState == STATE_LOAD || preState == STATE_INACTIVE) && !mHasStart) {
            mHasStart = true;
            mLoadingTime = millisToSeconds(getTimer().getDuration());
            if (needLog(mLogMode, false)) {
                mLogItem = param.toVideoPlayLogItem();
                mLogItem.setPlayId(mPlayId);
                mLogItem.setMsg("videoStart");
                mLogItem.setPlayTime(StringUtil.toString(mLoadingTime));
                mLogItem.setStartTime(StringUtil.toString(System.currentTimeMillis()));
                StatisticHelper.log(mLogItem);

                if (mLogPointCallback != null) {
                    mLogPointCallback.onRealVV(mPlayItem, (int) mLoadingTime);
                }

                LogManager.d(TAG, "send realVV, vid:" + param.vid + ", msg:" + mLogItem.getMsg());
                if (mLogMode == LogMode.ALL) {
                    logCatonOnBegin(mLoadingTime);
                }
            }
        }
        mStateBeforePause = STATE_IDLE;
        startHeartBeat();
        getTimer().start();
    }

    /**
     * Only LOAD and PLAY can be paused; a pause in IDLE, INACTIVE or END is ignored, so a second
     * pause keeps the first remembered state.
     */
    public void onPause(VideoPlayParam param, boolean causedByBackGround, int autoPlay) {
        if (!isProcessing()) {
            return;
        }

        int theState = mState;
        LogManager.d(TAG, "onPause, state:" + theState);

        if (theState != STATE_LOAD && theState != STATE_PLAY) {
            return;
        }

        mStateBeforePause = theState;
        mState = STATE_INACTIVE;
        stopHeartBeat();
        getTimer().pause();
    }

    /**
     * Closes the session. It stops the heartbeat and the timer, derives the play time, and sends
     * the quality end entry in ALL. The end entry is sent only if playback ever started, and then
     * the session is cleared. userBreakOff picks vclose over videoends, and type picks the quality
     * end code.
     */
    public void onStop(VideoPlayParam vpParam, boolean userBreakOff, int type) {
        if (!isProcessing()) {
            return;
        }

        LogManager.d(TAG, "onStop, state:" + mState);
        mState = STATE_END;
        stopHeartBeat();
        long totalTime = getTimer().stop();
        if (mLoadingTime != -1) {
            mPlayTime = millisToSeconds(totalTime) - mLoadingTime;
        } else {
            mPlayTime = 0;
        }

        String endReason;
        if (userBreakOff) {
            endReason = "vclose";
        } else {
            endReason = "videoends";
        }

        if (mLogMode == LogMode.ALL) {
            logCatonOnEnd(mPlayTime, type);
        }

        // A session that never got past loading sends no end entry and no onEnd callback, though
        // the quality end entry above is still sent in ALL.
        if (needLog(mLogMode, false) && mHasStart) {
            mLogItem = vpParam.toVideoPlayLogItem();
            mLogItem.setPlayId(mPlayId);
            mLogItem.setMsg(endReason);
            mLogItem.setPlayTime(StringUtil.toString(mPlayTime));
            mLogItem.setStartTime(StringUtil.toString(System.currentTimeMillis()));
            StatisticHelper.log(mLogItem);

            if (mLogPointCallback != null) {
                mLogPointCallback.onEnd(mPlayItem, (int) mPlayTime, userBreakOff);
            }

            LogManager.d(TAG, "send play end, vid:" + vpParam.vid + ", msg:" + mLogItem.getMsg());
        }
        // The debug listener is told even when nothing was logged.
        notifyInfoForQA(endReason, (int) mPlayTime);

        // After destory the signature is invalid, so the state stays END and further lifecycle
        // calls return early until the next onLogVV.
        destory();
    }


    /**
     * Logs an interruption without ending the session. The last log item is reused with the id
     * fields restored, and the play time is read from the running timer minus loading, so the
     * session can continue and later send its real end. Example: 95000 ms on the timer and 5
     * loading seconds give 90.
     */
    public void logBreakOff() {
        if(mLogItem != null && needLog(mLogMode, false) && mHasStart){
            mLogItem.setPlayId(mPlayId);
            mLogItem.setVideoId(StringUtil.toString(mVid));
            mLogItem.setSite(StringUtil.toString(mSite));
            mLogItem.setMsg("breakoff");
            long playTime = 0L;
            if (mLoadingTime != -1) {
                playTime = millisToSeconds(getTimer().getDuration()) - mLoadingTime;
            }
            mLogItem.setPlayTime(StringUtil.toString(playTime));
            mLogItem.setStartTime(StringUtil.toString(System.currentTimeMillis()));
            StatisticHelper.log(mLogItem);
            LogManager.d(TAG, "send breakoff, msg:" + mLogItem.getMsg());
        }
    }

    /**
     * Moves an active session to INACTIVE and stops timing. The remembered state is LOAD only
     * while loading; PLAY and an already INACTIVE session are both recorded as PLAY, so onLoad
     * resumes into playing. The flag set here is read and cleared by checkIfPausedAndReset.
     */
    public void onBackGround() {
        LogManager.d(TAG, "onBackGround");
        if (isProcessing() && (mState == STATE_PLAY || mState == STATE_LOAD || mState == STATE_INACTIVE)) {
            mStateBeforePause = mState == STATE_LOAD ? STATE_LOAD : STATE_PLAY;
            mState = STATE_INACTIVE;
            stopHeartBeat();
            getTimer().pause();
            setBackGroundWhenPlay(true);
        }
    }

    /**
     * Read-and-clear: returns true once after a background pause, then false until the next one.
     */
    public boolean checkIfPausedAndReset() {
        final boolean bgplay = mBackGroundWhenPlay;
        if (bgplay) {
            setBackGroundWhenPlay(false);
        }
        return bgplay;
    }

    public void setBackGroundWhenPlay(boolean backgroundWhenPlay) {
        mBackGroundWhenPlay = backgroundWhenPlay;
    }

    /**
     * Resets the per-session fields and invalidates the signature. mState, the caton reporter and
     * mBufferBeginTime are left as they are; onLogVV sets the state back to IDLE.
     */
    public void destory() {
        LogManager.d(TAG, "destory");
        mVid = -1;
        mSite = 0;
        mLoadingTime = -1;
        mPlayTime = 0;
        mLogItem = null;
        mPlayItem = null;
        mPlayId = "";
        mLogMode = LogMode.ALL;
        mHasStart = false;
        mStateBeforePause = STATE_IDLE;
        setBackGroundWhenPlay(false);

        mSignature.destroy();
    }

    /**
     * Every caller looks up the same timer by a fixed tag, so start, pause, restart and stop all
     * act on one session clock.
     */
    private TimerUtil.Timer getTimer() {
        return TimerUtil.getTimerByTag("com.sohu.app.tag.video_play");
    }

    /**
     * Integer division truncates, so 1999 ms counts as 1 second.
     */
    private long millisToSeconds(long millis) {
        return millis / 1000;
    }

    /**
     * Ticks once per second while active, and each tick posts the next one before checking for a
     * heartbeat.
     */
    class HeartBeatHandler extends Handler {
        private final static int ONE_SECOND = 1000;
        /**
         * Heartbeat period, in seconds of play time after loading.
         */
        public final static int HEART_BEAT_INTEVAL = 120;
        /**
         * Read and written only through the synchronized accessors below.
         */
        private boolean isActive = false;

        private synchronized void setActive(boolean active) {
            isActive = active;
        }

        private synchronized boolean isActive() {
            return isActive;
        }

        private static final int MSG_HEART_BEAT = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A tick delivered after stop finds the flag cleared and purges any queued message,
            // which ends the loop.
            if (!isActive()) {
                removeCallbacksAndMessages(null);
            } else {
                sendEmptyMessageDelayed(MSG_HEART_BEAT, ONE_SECOND);
                checkIfHeartBeat();
            }
        }

        /**
         * Does nothing while already active, so repeated onLoad and onStart calls never start a
         * second tick chain.
         */
        private void start() {
            if (!isActive()) {
                setActive(true);
                LogManager.d(TAG, "startHeart");
                sendEmptyMessage(MSG_HEART_BEAT);
            }
        }

        private void stop() {
            setActive(false);
            removeCallbacksAndMessages(null);
        }

        /**
         * Counts seconds since loading ended, or since onLoad before any start. A beat is logged
         * when that count is a positive multiple of 120, only in state PLAY and mode ALL: with 3
         * loading seconds, a timer at 243000 ms gives 240, quotient 2 and remainder 0, so a
         * caltime entry with play time 240 is sent. A count of 0 never beats.
         */
        private void checkIfHeartBeat() {
            long nFirstLoading = mLoadingTime;
            if (mLoadingTime == -1) {
                nFirstLoading = 0;
            }

            int duration = (int) (millisToSeconds(getTimer().getDuration())- nFirstLoading);
            int quotient = duration / HEART_BEAT_INTEVAL;
            int remainder = duration % HEART_BEAT_INTEVAL;

            boolean isHeartBeating = false;
            if (quotient > 0 && remainder == 0) { // is heartbeating?
                LogManager.d(TAG, "It's a heartbeating, duration:" + duration);
                // The entry reuses the last log item, so its other fields stay those of the latest
                // lifecycle entry.
                if (mLogItem != null && needLog(mLogMode, true) && mState == STATE_PLAY) {
                    mLogItem.setMsg("caltime");
                    mLogItem.setPlayTime(StringUtil.toString(duration));
                    mLogItem.setStartTime(StringUtil.toString(System.currentTimeMillis()));
                    StatisticHelper.log(mLogItem);

                    if (mLogPointCallback != null) {
                        mLogPointCallback.onHeartBeat(mPlayItem, duration);
                    }

                    LogManager.d(TAG, "send caltime, msg:" + mLogItem.getMsg());
                    isHeartBeating = true;
                }
            } else {
                LogManager.d(TAG, "It's a heartbeat, duration:" + duration);
            }

            // The debug text follows the state unless this tick sent a caltime entry.
            String msg = mState == STATE_LOAD ? "开始加载..." : "videoStart";
            if (isHeartBeating) {
                msg = "caltime";
            }
            notifyInfoForQA(msg, duration);
        }
    }

    private void startHeartBeat() {
        mHandler.start();
    }

    private void stopHeartBeat() {
        mHandler.stop();
    }

    // 日志log标志
    private boolean needLog(int logMode, boolean isHeartBeat) {
        // Example: NO_HEARTBEAT gives true for a normal entry and false for a heartbeat, and NONE
        // gives false for both.
        return logMode == LogMode.ALL || (logMode != LogMode.NONE && !isHeartBeat);
    }

    /**
     * Forwards only when a listener is set and LogManager.canShow() returns true.
     */
    private void notifyInfoForQA(String msg, int duration) {
        if (mOnNotifyListener != null && isDebug()) {
            mOnNotifyListener.onNotify(msg, duration);
        }
    }

    public void setOnNotifyListener(OnNotifyListener onNotifyListener) {
        mOnNotifyListener = onNotifyListener;
    }

    private boolean isDebug(){
        return LogManager.canShow();
    }


    /**
     * Put in the other field of an error end entry: the network value for PLAY_ERROR_NETWORK and
     * the other value for PLAY_ERROR_PLAYER.
     */
    private static final String SOHU_VIDEO_PREPARE_ERROR = "10087";
    private static final String SOHU_VIDEO_NETWORK_ERROR = "10088";

    /**
     * Session key built from VideoPlayParam.genUniTag(); a null param or an empty tag leaves the
     * signature invalid.
     */
    private class Signature{
        private String tag;

        private void setup(VideoPlayParam vpParam) {
            tag = vpParam == null ? null : vpParam.genUniTag();
        }

        private void destroy() {
            tag = null;
        }

        private boolean isValid() {
            return !TextUtils.isEmpty(tag);
        }

        /**
         * Case-insensitive match against a freshly generated tag; false when no session is active
         * or the param is null.
         */
        private boolean equalsTo(VideoPlayParam vpParam) {
            return isValid() && vpParam != null ? tag.equalsIgnoreCase(vpParam.genUniTag()) : false;
        }
    }

    /**
     * Collapses runs of identical quality messages into one entry with a repeat count.
     * Non-buffering messages are flushed when a different message arrives. Buffering messages are
     * flushed by logBufferInfo with their measured length, or by end; onReceive replaces one
     * without logging it.
     */
    private class CatonReporter{

        private CatonInfo mCatonInfo;
        /**
         * Repeat count of the pending message; it starts at 1 and is reset to 1 after each logged
         * entry.
         */
        public int mBufferNum;
        /**
         * Number of buffering entries logged since begin.
         */
        public int mCatonTime;
        /**
         * Set by begin and cleared by end; messages outside that window are dropped.
         */
        private boolean hasStart;

        public CatonReporter(){
            mBufferNum = 1;
            mCatonTime = 0;
            hasStart = false;
        }

        private void begin(){
            mCatonInfo = null;
            mBufferNum = 1;
            mCatonTime = 0;
            hasStart = true;

            setInProcessOfBuffering(false);
        }

        /**
         * Ignores empty messages and any that contain qosType. Example: A, A, A, B leaves B
         * pending, and when B arrives A is logged once with count 3, unless A is buffering info.
         * The pending duration follows the newest repeat.
         */
        private void onReceive(String msg, String duration){
            LogManager.d(TAG, "mingyu caton msg = " + msg);
            if(StringUtil.isEmpty(msg) || msg.contains("qosType")|| !hasStart){
                return;
            }

            CatonInfo ci = new CatonInfo();
            ci.mInfo = msg;
            ci.mDuration = duration;

            if(mCatonInfo == null){
                LogManager.d(TAG, "mingyu caton 111");
                mCatonInfo = ci;
            }else{
                LogManager.d(TAG, "mingyu caton 222");
                if(mCatonInfo.isSameTo(ci)){
                    LogManager.d(TAG, "mingyu caton 222--111");
                    ++mBufferNum;
                    mCatonInfo.mDuration = ci.mDuration;
                    LogManager.d(TAG, "mBufferNum:" + mBufferNum);
                }else{
                    // 缓冲信息单独处理
                    LogManager.d(TAG, "mingyu caton 222--222");
                    if (!mCatonInfo.isBufferingInfo()) {
                        LogManager.d(TAG, "mingyu caton 222--222--111");
                        log(mCatonInfo.mInfo, mCatonInfo.mDuration, "0", false);
                    } else {
                        LogManager.d(TAG, "mingyu caton 222--222--222");
                    }
                    mCatonInfo = ci;
                }
            }
        }

        /**
         * Builds a quality entry from the message's key/value pairs. For buffering info the code
         * becomes 6 on the first buffering entry since begin and 4 afterwards, and the catonTime
         * field carries the running number; otherwise it is 0.
         */
        private void log(String info, String duration, String bufferTime, boolean isBufferInfo){
            PlayQualityLogItem item = buildPlayQualityLogItem(info, duration, mBufferNum, bufferTime);
            int ct = 0;
            if (isBufferInfo) {
                ct = ++mCatonTime;
                item.setCode(ct == 1 ? "6" : "4");
            }
            LogManager.d(TAG, "mingyu caton code = " + item.getCode());
            item.setCatonTime(StringUtil.toString(ct));
            StatisticHelper.log(item);
            mBufferNum = 1;
        }

        // 单次播放结束前调用，保证最后一条信息能够打点。
        private boolean end(){
            // Flushes the pending message with its buffering flag, so a pending buffering message
            // still counts toward mCatonTime, and reports whether anything was flushed.
            boolean needInc = false;
            if(mCatonInfo != null){
                log(mCatonInfo.mInfo, mCatonInfo.mDuration, "0", mCatonInfo.isBufferingInfo());
                needInc = true;
            }

            mBufferNum = 1;
            mCatonTime = 0;
            hasStart = false;
            mCatonInfo = null;

            setInProcessOfBuffering(false);

            return needInc;
        }
    }

    private class CatonInfo{
        String mInfo;
        String mDuration;
        /**
         * Only the message text is compared; durations may differ.
         */
        boolean isSameTo(CatonInfo ci){
            boolean ret  = this.mInfo.equals(ci.mInfo);
            return ret;
        }

        /**
         * Reads the single character after the first code= in the text, and 4 or 6 marks
         * buffering. Example: code=4|error=x is buffering, code=5|error=x is not.
         */
        boolean isBufferingInfo() {
            boolean isBufferingInfo = false;
            if (!TextUtils.isEmpty(mInfo)) {
                int startIndex = mInfo.indexOf("code=");
                if (startIndex != -1) {
                    startIndex = startIndex + "code=".length();
                    String code = mInfo.substring(startIndex, startIndex + 1);
                    if (code.equals("4") || code.equals("6")) {
                        //如果code = 4或者6, 则是缓冲信息
                        isBufferingInfo = true;
                    }
                }
            }
            return isBufferingInfo;
        }
    }

    /**
     * Quality entry sent with the view entry in mode ALL: code 10, no message and duration 0.
     */
    private void logPlayQualityWhenSendVV(){
        PlayQualityLogItem item = buildPlayQualityLogItem(null, "", 0, "0");
        item.setCode("10");
        item.setCatonTime("0");
        StatisticHelper.log(item);
    }

    /**
     * Quality entry for the first start, with the loading seconds as its duration.
     */
    private void logCatonOnBegin(long loadingTime){
        PlayQualityLogItem item = buildPlayQualityLogItem(null, StringUtil.toString(loadingTime), 0, "0");
        item.setCode("5");
        item.setCatonTime("0");
        StatisticHelper.log(item);
    }

    /**
     * Final quality entry. The error and the caton count are read before end() clears them, and
     * the count goes up by one when end() flushed a pending message, so two earlier buffering
     * entries plus a pending one report 3. Network and player failures use code 8 with the parsed
     * error; everything else uses code 7. Dropping the reporter makes the next onLogVV create a
     * fresh one.
     */
    private void logCatonOnEnd(long playtime, int type){
        if(mCatonReporter != null){
            String error = "";
            CatonInfo lastCi = mCatonReporter.mCatonInfo;
            if(lastCi != null){
                error = parseError(lastCi.mInfo);
            }
            int ct = mCatonReporter.mCatonTime;
            if(mCatonReporter.end()){
                ++ct;
            }

            PlayQualityLogItem item = buildPlayQualityLogItem(null, StringUtil.toString(playtime), 0, "0");
            String code = "7";
            if(type == PLAY_ERROR_NETWORK || type == PLAY_ERROR_PLAYER){
                code = "8";
                item.setError(error);
                item.setOther(type == PLAY_ERROR_NETWORK ? SOHU_VIDEO_NETWORK_ERROR : SOHU_VIDEO_PREPARE_ERROR);
            }
            item.setCode(code);
            item.setCatonTime(StringUtil.toString(ct));
            StatisticHelper.log(item);
            mCatonReporter = null;
        }
    }

    /**
     * Forwards a player quality message; it is ignored when no reporter exists, as after an end in
     * mode ALL until the next onLogVV.
     */
    public void onCatonReported(String msg, String duration){
        if (mCatonReporter != null) {
            mCatonReporter.onReceive(msg, duration);
        }
    }

    /**
     * Logs the pending message as a buffering entry when it is buffering info, with its length
     * taken from recBufferBegin: a begin at 10000 ms and now at 13500 ms give 3500 ms, logged as
     * 3. A clock that went backwards counts 0. Clearing the pending message and the begin time
     * lets the next identical message start a new entry.
     */
    public void logBufferInfo() {
        if (mCatonReporter != null && mCatonReporter.mCatonInfo != null) {
            CatonInfo catonInfo = mCatonReporter.mCatonInfo;
            if (catonInfo != null && catonInfo.isBufferingInfo()) {
                long bufferingTime = 0;
                if (mBufferBeginTime != 0) {
                    long tmp = TimerUtil.getCurrentTime() - mBufferBeginTime;
                    bufferingTime = (tmp < 0 ? 0 : tmp);
                    bufferingTime = millisToSeconds(bufferingTime);
                }
                mCatonReporter.log(catonInfo.mInfo, catonInfo.mDuration, StringUtil.toString(bufferingTime), true);
                mCatonReporter.mCatonInfo = null;
                mBufferBeginTime = 0;
            }
        }
    }

    /**
     * Marks the start of a buffering span for logBufferInfo.
     */
    public void recBufferBegin(){
        mBufferBeginTime = TimerUtil.getCurrentTime();
    }

    public boolean isInProcessOfBuffering() {
        return isInProcessOfBuffering;
    }

    public void setInProcessOfBuffering(boolean inProcessOfBuffering) {
        this.isInProcessOfBuffering = inProcessOfBuffering;
    }

    /**
     * Returns the value of the first error key in a pipe-separated key=value text, or an empty
     * string. Example: code=8|error=abc gives abc.
     */
    private String parseError(String info){
        if(!TextUtils.isEmpty(info)){
            String[] subs = info.split("\\|");
            if(subs != null){
                for(String sub : subs){
                    String[] pair = toKeyValuePair(sub);
                    if(pair != null){
                        if("error".equals(pair[0])){
                            return pair[1];
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Starts with the session's video fields from the last log item when there is one, then
     * applies known keys from the message, a later duplicate key overwriting an earlier one. File
     * values are encoded with the one-argument URLEncoder.encode, which uses the platform default
     * charset.
     */
    private PlayQualityLogItem buildPlayQualityLogItem(String info, String duration, int buffennum, String cttime){
        PlayQualityLogItem item = new PlayQualityLogItem();
        item.setDuration(TextUtils.isEmpty(duration) ? "0" : duration);
        item.setBufferNum(buffennum);

        if(mLogItem != null){
            item.setPlayerType(mLogItem.getPlayerType());
            item.setAlbumId(mLogItem.getAlbumId());
            item.setVideoId(mLogItem.getVideoId());
            item.setSite(mLogItem.getSite());
            item.setLivePlayType(mLogItem.getLivePlayType());
            item.setVideoDefinition(mLogItem.getVideoDefinition());
            item.setCateCode(mLogItem.getCateCode());
            item.setVtype(mLogItem.getVtype());
        }

        LogManager.d(TAG, "mingyu caton buildPlayQualityLogItem info = " + info);
        if(!TextUtils.isEmpty(info)){
            String[] subs = info.split("\\|");
            if(subs != null){
                for(String sub : subs){
                    String[] pair = toKeyValuePair(sub);
                    if(pair != null){
                        if("code".equals(pair[0])){
                            LogManager.d(TAG, "mingyu caton buildPlayQualityLogItem code = " + pair[1]);
                            item.setCode(pair[1]);
                        }else if("error".equals(pair[0])){
                            item.setError(pair[1]);
                        }else if("cdnid".equals(pair[0])){
                            item.setCdnId(pair[1]);
                        }else if("cdnip".equals(pair[0])){
                            item.setCdnIp(pair[1]);
                        }else if("clientip".equals(pair[0])){
                            item.setClientIp(pair[1]);
                        }else if("duFile".equals(pair[0])){
                            item.setDuFile(URLEncoder.encode(pair[1]));
                        }else if("cdnFile".equals(pair[0])){
                            item.setCdnFile(URLEncoder.encode(pair[1]));
                        }else if("httpcode".equals(pair[0])){
                            item.setHttpCode(pair[1]);
                        }
                    }
                }
            }
        }

        item.setPlayId(mPlayId);
        return item;
    }

    /**
     * Splits at the first '=', so a value may itself contain '='. A token with no '=' gets an
     * empty key and matches none of the keys the callers look for; an empty token gives null.
     */
    private String[] toKeyValuePair(String src){
        String key;
        String value;
        int idx ;
        if (TextUtils.isEmpty(src)) {
            return null;
        } else {
            idx = src.indexOf("=");
            if (idx == -1) {
                idx = 0;
            }
            key   = src.substring(0, idx);
            value = src.substring(idx+1) ;
        }
        return new String[]{key, value == null ? "" : value};
    }

    /**
     * Maps the player definition onto the statistics constant; other definitions and a missing log
     * item leave it unchanged. The value carries into later heartbeat, breakoff and quality
     * entries that reuse the item.
     */
    public void setCurrentDefinitionTypeToLogItem(MediaResource.Definition definition) {
        if (null != mLogItem) {
            if (definition == MediaResource.Definition.FLUENCY) //流畅
                mLogItem.setVideoDefinition(StatisticConstants.VideoDefinition.FLUENCY);
            else if (definition == MediaResource.Definition.HIGH) //高清
                mLogItem.setVideoDefinition(StatisticConstants.VideoDefinition.HIGH);
            else if (definition == MediaResource.Definition.SUPER) //超清
                mLogItem.setVideoDefinition(StatisticConstants.VideoDefinition.SUPER);
            else if (definition == MediaResource.Definition.ORIGINAL) //原画
                mLogItem.setVideoDefinition(StatisticConstants.VideoDefinition.ORIGINAL);
        }
    }

    /**
     * Works like the definition setter: only entries built from the current log item see the
     * change.
     */
    public void setCurrentScreenType(boolean isSmall) {
        if (null != mLogItem) {
            if (isSmall) {
                mLogItem.setScreenType(StatisticConstants.ScreenType.SMALL);
            } else {
                mLogItem.setScreenType(StatisticConstants.ScreenType.FULL);
            }
        }
    }

    public void setLogPointCallback(LogPointCallback logPointCallback) {
        mLogPointCallback = logPointCallback;
    }


}
