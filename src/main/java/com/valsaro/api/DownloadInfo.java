/*
 * Mutable record of one video download: identifiers, save location, size and time progress, state
 * code, and display metadata. State codes 3 to 9 are kept in mDownloadState, and the is* methods
 * each test for one value or a pair. Progress is stored rounded to two decimals and reads as 1.0
 * once the state is the success code. renew and copy move most fields from one record to another
 * through the public setters, so setter rules such as rounding apply again on copy.
 */
package com.valsaro.api;

import com.valsaro.player.util.LogManager;

public class DownloadInfo {
    private static final String TAG = "DownloadInfo";

    /**
     * 正在等待执行
     */
    public static final int STATE_FOR_WAITTING = 3;
    /**
     * 正在执行
     */
    public static final int STATE_FOR_RUNNING = 4;
    /**
     * 手动停止
     */
    public static final int STATE_FOR_STOPPED = 5;
    /**
     * 手动取消
     */
    public static final int STATE_FOR_CANCELED = 6;
    /**
     * 成功
     */
    public static final int STATE_FOR_SUCCESSED = 7;
    /**
     * 失败
     */
    public static final int STATE_FOR_FAILED = 8;
    /**
     * 自动停止
     */
    public static final int STATE_FOR_AUTO_STOPPED = 9;

    /**
     * MP4格式视频的下载
     */
    public static final int DOWNLOAD_TYPE_MP4 = 0;
    /**
     * HLS格式视频的下载
     */
    public static final int DOWNLOAD_TYPE_M3U8 = 1;

    /**
     * Not set by either constructor; filled through setTaskId.
     */
    private long mTaskId;
    /**
     * Defaults of 2 and 1 apply only to the URL constructor; the id constructor overwrites both.
     */
    private int mDefinition = 2;
    private int mSite = 1;
    private String mAppKey;
    private String mPartner;
    private String mSaveDir;
    private String mSaveFileName;
    private String mTitle;

    /**
     * Along with mDownloadBeginning, set and read only through its own accessors and not carried
     * over by renew or copy.
     */
    private float mDownloadedTimeLength; // 下载了多少秒视频
    private long mDownloadBeginning;    // 下载的起始
    private int timeLength;    // 视频的时长
    private int mJI;

    private float downloadProgress;
    private long mDownloadedSize;
    private long mTotalFileSize;

    private long mVid;
    private long mSid;
    private String mDownloadUrl;
    private String mSohuTVName;

    /**
     * Starts at 0, which matches none of the STATE_FOR_* codes, so every is* state test is false
     * until a state is set.
     */
    private int mDownloadState;
    private String mVideoIconPath;

    private long mPlayPosition;
    private int mExceptionCode;

    private String duration;
    private String cateCode;
    private int crid;
    private int cid;
    private String area;
    private String tvid;
    private String album_name;
    private String show_pic;
    private int area_id;
    private long create_time;

    /**
     * New records are treated as HLS unless changed with setDownloadVideoType.
     */
    private int mDownloadVideoType = DOWNLOAD_TYPE_M3U8;

    /**
     * Used for downloads identified by ids; the URL stays null until setDownloadUrl.
     */
    public DownloadInfo(long vid, long sid, int site, int definition) {
        this.mVid = vid;
        this.mSid = sid;
        this.mSite = site;
        this.mDefinition = definition;
    }

    /**
     * Leaves mVid at 0, so isFullMp4 reports true for records built this way.
     */
    public DownloadInfo(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getShow_pic() {
        return show_pic;
    }

    public void setShow_pic(String show_pic) {
        this.show_pic = show_pic;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getCrid() {
        return crid;
    }

    public void setCrid(int crid) {
        this.crid = crid;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public void setPartner(String partner) {
        this.mPartner = partner;
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    public void setDownloadState(int downloadState) {
        this.mDownloadState = downloadState;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public float getDownloadProgress() {
        // Writes 1.0 back into the field, so the stored value also changes once the download has
        // succeeded.
        if (isCompleted()) {
            downloadProgress = 1.0f;
        }
        return downloadProgress;
    }

    public void setDownloadProgress(float downloadProgress) {
        // Rounds to two decimals: 0.456 becomes 45.6, rounds to 46 and divides back to 0.46.
        // Math.round on a float returns an int, so the cast to float keeps the division from being
        // an integer division.
        this.downloadProgress = (float) (Math.round(downloadProgress * 100)) / 100;
    }

    public void setmDownloadBeginning(long mDownloadBeginning) {
        this.mDownloadBeginning = mDownloadBeginning;
    }

    public float getmDownloadedTimeLength() {
        return mDownloadedTimeLength;
    }

    public void setmDownloadedTimeLength(float mDownloadedTimeLength) {
        this.mDownloadedTimeLength = mDownloadedTimeLength;
    }

    public long getmDownloadBeginning() {
        return mDownloadBeginning;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public void setSaveDir(String saveDir) {
        this.mSaveDir = saveDir;
    }

    public String getSaveDir() {
        return mSaveDir;
    }

    public int getmJI() {
        return mJI;
    }

    public void setmJI(int mJI) {
        this.mJI = mJI;
    }

    public void setSaveFileName(String saveFileName) {
        this.mSaveFileName = saveFileName;
    }

    public String getSaveFileName() {
        return mSaveFileName;
    }

    public void setSohuTVName(String sohuTVName) {
        this.mSohuTVName = sohuTVName;
    }

    public String getSohuTVName() {
        return mSohuTVName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.mDownloadedSize = downloadedSize;
    }

    public long getDownloadedSize() {
        return mDownloadedSize;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.mTotalFileSize = totalFileSize;
    }

    public long getTotalFileSize() {
        return mTotalFileSize;
    }

    public long getTaskId() {
        return mTaskId;
    }

    public void setTaskId(long taskId) {
        this.mTaskId = taskId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    public String getVideoIconPath() {
        return mVideoIconPath;
    }

    public void setVideoIconPath(String videoIconPath) {
        this.mVideoIconPath = videoIconPath;
    }

    /**
     * Package-private: outside this package the code can only be read, and renew and copy do not
     * carry it over.
     */
    void setExceptionCode(int exceptionCode) {
        mExceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return mExceptionCode;
    }

    public long getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(long playPosition) {
        mPlayPosition = playPosition;
    }

    public long getVid() {
        return mVid;
    }

    public int getDefinition() {
        return mDefinition;
    }

    public void setDefinition(int definition) {
        this.mDefinition = definition;
    }

    public void setVid(long vid) {
        this.mVid = vid;
    }

    public long getSid() {
        return mSid;
    }

    public void setSid(long sid) {
        this.mSid = sid;
    }

    public String getPartner() {
        return mPartner;
    }

    /**
     * True for state 3 or 4; stopped, auto-stopped, canceled and finished states all give false.
     */
    public boolean isWaitOrRun() {
        return isWaitting() || isRunning();
    }

    /**
     * Auto-stopped (9) is not counted here; test it with isAutoStopped.
     */
    public boolean isStopOrCancel() {
        if (mDownloadState == STATE_FOR_STOPPED || mDownloadState == STATE_FOR_CANCELED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isWaitting() {
        if (mDownloadState == STATE_FOR_WAITTING) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isRunning() {
        if (mDownloadState == STATE_FOR_RUNNING) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isStopped() {
        if (mDownloadState == STATE_FOR_STOPPED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isAutoStopped() {
        if (mDownloadState == STATE_FOR_AUTO_STOPPED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isCanceled() {
        if (mDownloadState == STATE_FOR_CANCELED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Also drives getDownloadProgress, which reports 1.0 whenever this is true.
     */
    public boolean isCompleted() {
        if (mDownloadState == STATE_FOR_SUCCESSED) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFailed() {
        if (mDownloadState == STATE_FOR_FAILED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Depends only on the vid being 0, as with the URL constructor, and not on mDownloadVideoType.
     */
    public boolean isFullMp4() {
        if (mVid == 0) {
            return true;
        } else {
            return false;
        }
    }

    public int getSite() {
        return mSite;
    }

    public void setSite(int mSite) {
        this.mSite = mSite;
    }

    public int getDownloadVideoType() {
        return mDownloadVideoType;
    }

    public void setDownloadVideoType(int mDownloadVideoType) {
        this.mDownloadVideoType = mDownloadVideoType;
    }

    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String Area) {
        this.area = Area;
    }

    public String getTvid() {
        return tvid;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * 复制下载视频对象的信息，原对象为空时返回null
     *
     * @param originalDownloadInfo
     */
    public static DownloadInfo renew(DownloadInfo originalDownloadInfo) {
        DownloadInfo downloadInfo = null;

        if (originalDownloadInfo == null) {
            LogManager.d(TAG, "the original DownloadInfo is null");
        } else {
            // Starts from the URL constructor's defaults, so any field not copied below keeps its
            // default, e.g. exception code 0 and downloaded time length 0.
            downloadInfo = new DownloadInfo(null);
            downloadInfo.setAppKey(originalDownloadInfo.getAppKey());
            downloadInfo.setDefinition(originalDownloadInfo.getDefinition());
            downloadInfo.setDownloadedSize(originalDownloadInfo.getDownloadedSize());
            // Goes through the getter and the setter, so a succeeded original yields 1.0 and the
            // value is rounded again.
            downloadInfo.setDownloadProgress(originalDownloadInfo.getDownloadProgress());
            downloadInfo.setDownloadState(originalDownloadInfo.getDownloadState());
            downloadInfo.setDownloadUrl(originalDownloadInfo.getDownloadUrl());
            downloadInfo.setmJI(originalDownloadInfo.getmJI());
            downloadInfo.setPartner(originalDownloadInfo.getPartner());
            downloadInfo.setPlayPosition(originalDownloadInfo.getPlayPosition());
            downloadInfo.setSaveDir(originalDownloadInfo.getSaveDir());
            downloadInfo.setSaveFileName(originalDownloadInfo.getSaveFileName());
            downloadInfo.setSohuTVName(originalDownloadInfo.getSohuTVName());
            downloadInfo.setSid(originalDownloadInfo.getSid());
            downloadInfo.setSite(originalDownloadInfo.getSite());
            downloadInfo.setTaskId(originalDownloadInfo.getTaskId());
            downloadInfo.setTimeLength(originalDownloadInfo.getTimeLength());
            downloadInfo.setTitle(originalDownloadInfo.getTitle());
            downloadInfo.setTotalFileSize(originalDownloadInfo.getTotalFileSize());
            downloadInfo.setVid(originalDownloadInfo.getVid());
            downloadInfo.setVideoIconPath(originalDownloadInfo.getVideoIconPath());
            downloadInfo.setCateCode(originalDownloadInfo.getCateCode());
            downloadInfo.setDuration(originalDownloadInfo.getDuration());
            downloadInfo.setShow_pic(originalDownloadInfo.getShow_pic());
            downloadInfo.setAlbum_name(originalDownloadInfo.getAlbum_name());
            downloadInfo.setCid(originalDownloadInfo.getCid());
            downloadInfo.setCrid(originalDownloadInfo.getCrid());
            downloadInfo.setArea(originalDownloadInfo.getArea());
            downloadInfo.setArea_id(originalDownloadInfo.getArea_id());
            downloadInfo.setTvid(originalDownloadInfo.getTvid());
            downloadInfo.setCreate_time(originalDownloadInfo.getCreate_time());
            downloadInfo.setDownloadVideoType(originalDownloadInfo.getDownloadVideoType());
        }

        return downloadInfo;
    }

    /**
     * Same field list as renew but writes into an existing object; it has no null check, so both
     * arguments must be non-null.
     */
    public static void copy(DownloadInfo originalDownloadInfo, DownloadInfo destDownloadInfo) {
        destDownloadInfo.setAppKey(originalDownloadInfo.getAppKey());
        destDownloadInfo.setDefinition(originalDownloadInfo.getDefinition());
        destDownloadInfo.setDownloadedSize(originalDownloadInfo.getDownloadedSize());
        // A succeeded original gives the target a progress of 1.0 through the getter.
        destDownloadInfo.setDownloadProgress(originalDownloadInfo.getDownloadProgress());
        destDownloadInfo.setDownloadState(originalDownloadInfo.getDownloadState());
        destDownloadInfo.setDownloadUrl(originalDownloadInfo.getDownloadUrl());
        destDownloadInfo.setmJI(originalDownloadInfo.getmJI());
        destDownloadInfo.setPartner(originalDownloadInfo.getPartner());
        destDownloadInfo.setPlayPosition(originalDownloadInfo.getPlayPosition());
        destDownloadInfo.setSaveDir(originalDownloadInfo.getSaveDir());
        destDownloadInfo.setSaveFileName(originalDownloadInfo.getSaveFileName());
        destDownloadInfo.setSohuTVName(originalDownloadInfo.getSohuTVName());
        destDownloadInfo.setSid(originalDownloadInfo.getSid());
        destDownloadInfo.setSite(originalDownloadInfo.getSite());
        destDownloadInfo.setTaskId(originalDownloadInfo.getTaskId());
        destDownloadInfo.setTimeLength(originalDownloadInfo.getTimeLength());
        destDownloadInfo.setTitle(originalDownloadInfo.getTitle());
        destDownloadInfo.setTotalFileSize(originalDownloadInfo.getTotalFileSize());
        destDownloadInfo.setVid(originalDownloadInfo.getVid());
        destDownloadInfo.setVideoIconPath(originalDownloadInfo.getVideoIconPath());
        destDownloadInfo.setCateCode(originalDownloadInfo.getCateCode());
        destDownloadInfo.setDuration(originalDownloadInfo.getDuration());
        destDownloadInfo.setShow_pic(originalDownloadInfo.getShow_pic());
        destDownloadInfo.setAlbum_name(originalDownloadInfo.getAlbum_name());
        destDownloadInfo.setCid(originalDownloadInfo.getCid());
        destDownloadInfo.setCrid(originalDownloadInfo.getCrid());
        destDownloadInfo.setArea(originalDownloadInfo.getArea());
        destDownloadInfo.setArea_id(originalDownloadInfo.getArea_id());
        destDownloadInfo.setTvid(originalDownloadInfo.getTvid());
        destDownloadInfo.setCreate_time(originalDownloadInfo.getCreate_time());
        destDownloadInfo.setDownloadVideoType(originalDownloadInfo.getDownloadVideoType());
    }

    @Override
    public String toString() {
        // Leaves out the metadata fields such as album name, area, tvid and create time, and the
        // download type.
        return "DownloadInfo [mTaskId=" + mTaskId + ", mVid=" + mVid + ", mSid=" + mSid
                + ", mDefinition=" + mDefinition + ", mAppKey=" + mAppKey + ", mPartner="
                + mPartner + ", mSaveDir=" + mSaveDir + ", mSaveFileName=" + mSaveFileName
                + ", mTitle=" + mTitle + ", mDownloadedTimeLength=" + mDownloadedTimeLength
                + ", mDownloadBeginning=" + mDownloadBeginning + ", timeLength=" + timeLength
                + ", mJI=" + mJI + ", downloadProgress=" + downloadProgress
                + ", mDownloadedSize=" + mDownloadedSize + ", mTotalFileSize=" + mTotalFileSize
                + ", mDownloadState=" + mDownloadState + ", mVideoIconPath=" + mVideoIconPath
                + ", mExceptionCode=" + mExceptionCode + ", mPlayPosition=" + mPlayPosition
                + ", cateCode=" + cateCode + ", duration=" + duration + ", mSite=" + mSite + "]";
    }
}
