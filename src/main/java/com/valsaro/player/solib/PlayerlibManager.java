/*
 * Finds the native player libraries, registers where they live with the player SDK and VR player,
 * and tells a listener whether they are ready. The first getInstance call records the app data
 * directory and runs checkSo. checkSo tries a bundled asset first, then a full set of libraries
 * under the versioned files directory, and then schedules removal of older library directories.
 * Callers can also register other directories through setMylibdir, setMyDecdir and setMySecdir.
 * initSohuPlayer reports success at once when isSoExit is set; otherwise it asks the listener
 * whether to download, and later download callbacks are forwarded to that same listener.
 */
package com.valsaro.player.solib;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.qf56.qfvr.sdk.media.VrPlayer;
import com.sohu.player.DecSohuBinaryFile;
import com.sohu.player.SDKUpdateLib;
import com.sohu.player.SohuMediaPlayer;
import com.valsaro.player.base.AppContext;
import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.net.entity.LibVersion;
import com.valsaro.player.net.protocol.LibVersionProtocol;
import com.valsaro.player.statistic.StatisticConstants;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.util.FileUtil;
import com.valsaro.player.util.LogManager;
import com.valsaro.player.util.TaskExecutor;

import java.io.File;
import java.io.InputStream;

public class PlayerlibManager implements DownloadLibComfirmListener {
    /**
     * Resolved against APPDATADIR rather than the files directory; deleteOldSoDir deletes this
     * directory, and onDownloadonComplete decodes SO_FILE_NAME from it.
     */
    public final static String MYLIB_DIR = "mylib/lib/";
    public final static String APP_LIB_DIR = "lib/";
    public static final int DOWNLOAD_FAILED = 101;
    public static final int DOWNLOAD_SUCCESS = 100;
    /**
     * Serves twice: as the asset name probed by isSoExistAsset and as the file name decoded under
     * APPDATADIR + MYLIB_DIR after a download.
     */
    public static final String SO_FILE_NAME = "rawso";

    public static final String SDK_SO_NORMAL = "sdk_so_112_normal.zip";
    public static final String TEA_CODECS_SO = "libtea_codecs.so";
    public static final String TEA_NB_SO = "libteanb.so";
    public final static String VR_IJKFFMPEG_SO = "libijkffmpeg.so";
    public static final String VR_IJKPLAYER_SO = "libijkplayer.so";
    public static final String VR_IJKSDL_SO = "libijksdl.so";
    private final static String SO_DEC_NAME = "libDecRes_sdk.so";

    /**
     * Static and set only in init, always ending with a separator, so plain concatenation such as
     * APPDATADIR + MYLIB_DIR gives a valid path.
     */
    private static String APPDATADIR;
    private String SO_FILE_THIRD_NAME = "";
    /**
     * Set to true by checkSo, checkServiceSo, setMylibdir or onDownloadonComplete, and never set
     * back to false in this class.
     */
    private boolean isSoExit = false;
    private Context mContext;

    private LibDownloadRunnable  libDownloadRunnable;
    private LibLoadListener libloadListener;

    /**
     * Caches only a positive probe result; while it is false, each isSurportSohuPlayer call probes
     * again.
     */
    private static boolean isSupportSohuPlayer = false;

    private static final String TAG = "PlayerlibManager";

    private static PlayerlibManager mInstance;

    private String soThirdPath = "";

    /**
     * Synchronized so concurrent first calls build and init a single instance; the context comes
     * from AppContext, so callers pass nothing.
     */
    public static synchronized PlayerlibManager getInstance() {
        if (mInstance == null) {
            mInstance = new PlayerlibManager();
            mInstance.mContext = AppContext.getContext();
            mInstance.init();
        }
        return mInstance;
    }

    private void init() {
        APPDATADIR = mContext.getApplicationInfo().dataDir;
        if (!APPDATADIR.endsWith(File.separator)) {
            APPDATADIR += File.separator;
        }

        // 1、检查so动态库是否存在
        checkSo();
    }

    public void checkSo() {
        if (isSoExistAsset()) {
            isSoExit = true;
            LogManager.d(TAG, "DecSohuBinaryFile.dec2SBF: assets");
            // The asset branch passes an empty path, while setMylibdir and onDownloadonComplete
            // pass a full file path to the same decoder.
            DecSohuBinaryFile.dec2SBF(AppContext.getContext(), "");
            StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_LOAD_ASSETS_SO, "", "", "");
        } else if (isTeaExist()) {
            isSoExit = true;
            LogManager.d(TAG, "so in download dir");
            // The "lib" prefix and the versioned directory are given to both the player SDK and
            // VrPlayer, so both load from the same place.
            SDKUpdateLib.setLibPrefix("lib");
            SDKUpdateLib.setLibPath(getCurrentSoDir());
            VrPlayer.setSoLoadPath(getCurrentSoDir());

            StatisticHelper.sendUserActionLog(StatisticConstants.ActionId.ACTION_LOAD_SERVICE_SO, "", "", "");

        }

        // Runs whichever branch matched, including when neither source was found.
        deleteOldSoDir();
    }

    public void deleteOldSoDir() {
        // Cleanup happens only when isSohuNewsProcess is true, and it runs on the TaskExecutor
        // instead of the caller's thread.
        if (AppContext.isSohuNewsProcess(mContext)) {
            TaskExecutor.getInstance().executeTask( new Runnable() {
                @Override
                public void run() {
                    try {
                        File dir = null;
                        String oldSoDir = "";
                        int deleteFrom = 105;
                        int deleteTo = 112;

                        // 删除老版本so目录
                        dir = new File(APPDATADIR + MYLIB_DIR);
                        FileUtil.deleteFile(dir);

                        dir = new File(getFilePath() + "unziplib");
                        FileUtil.deleteFile(dir);

                        dir = new File(getFilePath() + "download/lib");
                        FileUtil.deleteFile(dir);

                        // Deletes <filesDir>/105_1 through <filesDir>/111_1; the upper bound is
                        // exclusive, so the current 112_1 directory from getCurrentSoDir is kept.
                        for (int i=deleteFrom; i < deleteTo; i++) {
                            oldSoDir = mContext.getFilesDir().getAbsolutePath();
                            if (!oldSoDir.endsWith(File.separator)) {
                                oldSoDir += File.separator;
                            }
                            oldSoDir += i + "_1";
                            dir = new File(oldSoDir);
                            LogManager.d(TAG, "deleteOldSoDir(), oldSoDir="+oldSoDir);
                            FileUtil.deleteFile(dir);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public boolean isTeaExist() {
        LogManager.d(TAG, "isTeaExist()");

        String soPath = getCurrentSoDir();
        File teaCodecsFile = new File(soPath, TEA_CODECS_SO);
        File teaNbFile = new File(soPath, TEA_NB_SO);
        File ffmpegFile = new File(soPath, VR_IJKFFMPEG_SO);
        File ijkplayerFile = new File(soPath, VR_IJKPLAYER_SO);
        File ijksdl = new File(soPath, VR_IJKSDL_SO);
        // All five files must be present, so a directory with only some of them counts as missing
        // and checkSo falls through to no source.
        if (teaCodecsFile.exists() && teaNbFile.exists() && ffmpegFile.exists() && ijkplayerFile.exists() && ijksdl.exists()) {
            LogManager.d(TAG, "isTeaExist()--true");
            return true;
        }

        LogManager.w(TAG, "isTeaExist()--false");
        return false;
    }

    /**
     * 统一对外接口，获取so版本对应目录
     */
    @SuppressWarnings("deprecation")
    public String getCurrentSoDir() {
        // Builds <filesDir>/112_1 with no trailing separator, which is why callers use new
        // File(dir, name) or append names carefully.
        String dir = mContext.getFilesDir().getAbsolutePath();
        if (!dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        dir += "112_1";
        LogManager.d(TAG, "getCurrentSoDir()=" + dir);
        return dir;
    }

    /**
     * Unlike getCurrentSoDir, the result always ends with a separator, so relative names such as
     * "unziplib" can be appended directly.
     */
    public String getFilePath() {
        String dir = mContext.getFilesDir().getAbsolutePath();
        if (!dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        return dir;
    }

    /**
     * Repeats checkSo's download-directory branch without the asset check, the statistics log or
     * the cleanup, and returns whether the libraries were found.
     */
    public boolean checkServiceSo() {
        if (isTeaExist()) {
            isSoExit = true;
            SDKUpdateLib.setLibPrefix("lib");
            SDKUpdateLib.setLibPath(getCurrentSoDir());
            VrPlayer.setSoLoadPath(getCurrentSoDir());
            return true;
        }
        return false;
    }

    /**
     * 检查assets中是否存在so文件
     */
    private boolean isSoExistAsset() {
        InputStream is = null;
        boolean issuccess = false;
        AssetManager am = AppContext.getContext().getAssets();
        try {
            is = am.open(SO_FILE_NAME);
            if (is != null) {
                issuccess = true;
                is.close();
            }
        } catch (Exception e) {
            LogManager.d(TAG,"isSoExistAsset e = " + e.toString());
        }
        return issuccess;
    }


    public boolean isSoExit() {
        return this.isSoExit;
    }

    public boolean isSurportSohuPlayer() {
        if (isSupportSohuPlayer) {
            LogManager.d(TAG, "isSurportSohuPlayer() isSupportSohuPlayer = true ");
            return isSupportSohuPlayer;
        }

        boolean isSupprot = false;
        if (isSoExit) {
            LogManager.d(TAG, "isSurportSohuPlayer() isSoExit = true ");
            // A temporary SohuMediaPlayer is created before the static support check and released
            // afterwards, so the probe is made with a player instance alive.
            SohuMediaPlayer tempPlayer = new SohuMediaPlayer();
            isSupprot = SohuMediaPlayer.isSupportSohuPlayer();
            tempPlayer.release();
            LogManager.d(TAG, "isSurportSohuPlayer() isSoExit = true; isSupprot = " + isSupprot);
            isSupportSohuPlayer = isSupprot;
        } else {
            LogManager.d(TAG, "isSurportSohuPlayer() isSoExit = false; isSupprot = false");
        }

        return isSupprot;
    }

    /**
     * An empty dir is ignored. Otherwise the directory is registered with the SDK only if it
     * contains libDecRes_sdk.so.
     */
    public void setMyDecdir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            if (!dir.endsWith(File.separator)) {
                dir += File.separator;
            }

            if (isSoExistPath(dir, SO_DEC_NAME)) {
                SDKUpdateLib.setDecPrefix("lib");
                SDKUpdateLib.setDecSOPath(dir);
            }
        }
    }

    /**
     * Either argument empty means nothing happens. Only when dir/soName exists is the path stored,
     * isSoExit set, the "_sdk" suffix applied and the file decoded.
     */
    public void setMylibdir(String dir, String soName) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(soName)) {
            return;
        }

        if (!dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        if (isSoExistPath( dir,  soName )) {
            this.soThirdPath = dir;
            SO_FILE_THIRD_NAME= soName;
            isSoExit = true;
            LogManager.d(TAG, "SDKUpdateLib.setDecSuffix = _sdk");
            SDKUpdateLib.setDecSuffix("_sdk");

            LogManager.d(TAG, "DecSohuBinaryFile.dec2SBF:" + soThirdPath + SO_FILE_THIRD_NAME);
            DecSohuBinaryFile.dec2SBF(AppContext.getContext(), soThirdPath + SO_FILE_THIRD_NAME);
        }
    }
    private String secPath = "";
    /**
     * Stores dir/soName without checking that the file exists; getSecPath returns "" until a valid
     * call here.
     */
    public void setMySecdir(String dir, String soName) {
        if(TextUtils.isEmpty(dir) || TextUtils.isEmpty(soName)) {
            return;
        }

        if(!dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        secPath = dir + soName;
    }

    public String getSecPath() {
        return secPath;
    }

    /**
     * The listener is stored before branching. When isSoExit is true it is called without a null
     * check, so a non-null listener is required in that case. While a download is running, nothing
     * is reported.
     */
    public void initSohuPlayer(LibLoadListener liblistener) {
        this.libloadListener = liblistener;
        if (isSoExit) {
            LogManager.d(TAG,"soes is already loaded");
            libloadListener.onLoadResult(true);
        } else {
            if(libDownloadRunnable != null && libDownloadRunnable.isRunning()) {
                LogManager.d(TAG,"soes is downloading");
            } else {
                if (libloadListener != null) {
                    LogManager.d(TAG,"libloadListener.onAskForDownload(this);");
                    libloadListener.onAskForDownload(this);
                }
            }
        }
    }

    /**
     * Appends a separator if needed and checks that the file exists; an empty dir gives false
     * without touching the file system.
     */
    private boolean isSoExistPath(String dir, String soName) {
        if (!TextUtils.isEmpty(dir)) {
            if (!dir.endsWith(File.separator)) {
                dir += File.separator;
            }
            File sofile = new File(dir + soName);
            if (!sofile.exists()) {
                LogManager.w(TAG, "so file not exists:" + dir + soName);
                return false;
            }

            LogManager.d(TAG, "file exist:" + dir + soName);
            return true;
        }

        return false;
    }

    /**
     * 检查已保存的sdk版本和so版本是否与当前包一致
     */
    private boolean isSoMatching() {
        LogManager.d(TAG, "Constants.SDK_VERSION_CODE=9");
        LogManager.d(TAG, "Constants.SO_VERSION_CODE=1");
        LogManager.d(TAG, "PreferencesUtil.getInstance(mContext).getSdkVersion()=" + PreferencesUtil.getInstance(mContext).getSdkVersion());
        LogManager.d(TAG, "PreferencesUtil.getInstance(mContext).getSoVersion()=" + PreferencesUtil.getInstance(mContext).getSoVersion());
        // Compares against the same values that onDownloadonComplete writes, so this holds only
        // after a completed download has been recorded.
        return 9 == PreferencesUtil.getInstance(mContext).getSdkVersion()
                && 1 == PreferencesUtil.getInstance(mContext).getSoVersion();
    }

    /**
     * 取消下载
     */
    public void cancelDownloadlibs() {
        // setRunning(false) only signals the runnable to stop. onDownloadCancel is sent even when
        // no runnable exists.
        if (libDownloadRunnable != null) {
            libDownloadRunnable.setRunning(false);
        }
        if (libloadListener != null) {
            libloadListener.onDownloadCancel();
        }
    }

    public LibLoadListener getLibloadListener() {
        return this.libloadListener;
    }

    public void setLibloadListener(LibLoadListener liblistener) {
        this.libloadListener = liblistener;
    }

    /**
     * 下载失败
     */
    void onFailed() {
        if (libloadListener != null) {
            libloadListener.onFailed();
        }
    }

    /**
     * 下载确认回调，无论是否同意都通知加载失败
     *
     * @param isAgree
     */
    private void isAgreeDownload(boolean isAgree) {
        if (libloadListener != null) {
            libloadListener.onLoadResult(false);
        }
        if (libloadListener != null) {
            libloadListener.onFailed();
        }
    }

    /**
     * Forwards the entity's downloaded and total byte counts in that order; it is a no-op without
     * a listener.
     */
    void onProgressUpdate(DownloadProgressEntity entity) {
        if (libloadListener != null) {
            libloadListener.onProgressUpdate(entity.downloadedSize, entity.totalSize);
        }
    }

    /**
     * The listener hears onDownloadComplete and onLoadResult(true) before the suffix is set and
     * the downloaded file is decoded.
     */
    void onDownloadonComplete() {
        LogManager.d(TAG,"so download completed, going to unzipfile  and loadlibrary...");
        if (libloadListener != null) {
            libloadListener.onDownloadComplete();
            libloadListener.onLoadResult(true);
        }

        isSoExit = true;
        SDKUpdateLib.setDecSuffix("_sdk");
        // The decoded file is APPDATADIR + "mylib/lib/" + "rawso", the directory that
        // deleteOldSoDir also removes.
        DecSohuBinaryFile.dec2SBF(AppContext.getContext(), APPDATADIR + MYLIB_DIR + SO_FILE_NAME);
        // Writes 9 and 1 so that isSoMatching's comparison succeeds afterwards.
        PreferencesUtil.getInstance(mContext).setSdkVersion(9);
        PreferencesUtil.getInstance(mContext).setSoVersion(1);
    }

    /**
     * Plain holder for byte counts; onProgressUpdate reads the public fields directly rather than
     * through the getters.
     */
    public static class DownloadProgressEntity {
        public long totalSize;
        public long downloadedSize;

        public long getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        public long getDownloadedSize() {
            return downloadedSize;
        }

        public void setDownloadedSize(long downloadedSize) {
            this.downloadedSize = downloadedSize;
        }
    }

    /**
     * The confirmation outcome goes straight to isAgreeDownload.
     */
    @Override
    public void onComfirm(boolean needDownload) {
        isAgreeDownload(needDownload);
    }

    /**
     * Builds a LibVersionProtocol, calls request and returns its update URL; if request returns
     * null, the result stays "".
     */
    public String getDownloadUrl() {
        String libUpdateUrl = "";
        LibVersionProtocol libVersionProtocol = new LibVersionProtocol(AppContext.getContext());
        LibVersion libVersion = libVersionProtocol.request();
        if (libVersion != null) {
            libUpdateUrl = libVersion.getUpdateUrl();
        }

        LogManager.d(TAG, "libUpdateUrl = " + libUpdateUrl);
        return libUpdateUrl;
    }
}
