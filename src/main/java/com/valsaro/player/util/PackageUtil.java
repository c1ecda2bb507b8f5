/*
 * Works out the name of the running process, first by matching this process's pid in
 * ActivityManager's running-process list and, if that finds nothing or throws, by reading the
 * first line of /proc/<pid>/cmdline. The fallback goes through a general single-line file reader.
 * That reader obtains its file via getFile, which creates the directory and an empty file when
 * they are absent before anything is read. The reader returns an empty string rather than null
 * when nothing usable is found.
 */
package com.valsaro.player.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class PackageUtil {

    
    /**
     * 获取当前进程名
     * 
     * @param context
     * @return
     */
    public static String getCurProcessName(Context context) {
        // Any exception from the system service lookup is swallowed, so control always reaches the
        // /proc fallback below.
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> processLists = mActivityManager
                        .getRunningAppProcesses();
                if (isNotEmpty(processLists)) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                            .getRunningAppProcesses()) {
                        // Only the entry whose pid equals this process's pid is used; if none
                        // matches, the loop ends and the fallback runs.
                        if (appProcess.pid == pid) {

                            return appProcess.processName;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return getBakProcessName();
    }

    /**
     * 获取错误后的备份
     * 
     * @return the backup process name
     */
    private static String getBakProcessName() {
        // For pid 1234 this reads the first line of /proc/1234/cmdline.
        int pid = android.os.Process.myPid();
        String processName = readSingleLineStringFromFile(
                "/proc/" + pid, "cmdline");
        // trim removes characters at or below U+0020 at both ends, which includes NUL bytes
        // padding the cmdline content; a blank result becomes an empty string.
        processName = StringUtil.isNotBlank(processName) ? processName.trim()
                : "";
        return processName;
    }

    /**
     * Read file's single line string.
     * 
     * @param filePath
     * @param fileName
     * @return
     */
    public static String readSingleLineStringFromFile(String filePath, String fileName) {
        // Stays empty when either argument is blank, the file cannot be obtained, the first line
        // is blank, or reading throws.
        String singleLineString = "";
        if (!StringUtil.isBlank(filePath) && !StringUtil.isBlank(fileName)) {
            // getFile may create the directory and an empty file here, in which case readLine
            // returns null and the empty default is kept.
            File file = getFile(filePath, fileName);
            if (file != null && file.exists() && file.isFile()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    String lineString = reader.readLine();
                    if (StringUtil.isNotBlank(lineString)) {
                        singleLineString = lineString;
                    }
                    reader.close();
                } catch (IOException e) {
                    LogManager.e("PackageUtil", "IOException", e);
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            LogManager.e("PackageUtil", "IOException", e);
                        }
                    }
                }
            }
        }
        return singleLineString;
    }

    /**
     * Get the file, creating its directory and the file itself if missing.
     * 
     * @param path
     * @param fileName
     * @return File, or null if it could not be created
     */
    private static File getFile(String path, String fileName) {
        // Returns null when the directory cannot be made or the file cannot be created; an
        // existing file is returned untouched.
        File fileGroup = new File(path);
        File file = null;
        if (!fileGroup.exists()) {
            boolean mdSuccess = fileGroup.mkdirs();
            if (!mdSuccess) {
                return null;
            }

        }

        file = new File(fileGroup, fileName);
        if (file.exists()) {
            return file;
        } else {
            boolean success = false;
            try {
                // createNewFile returns false if the file already exists by now, and that case
                // also falls through to null.
                success = file.createNewFile();
            } catch (IOException e) {
                LogManager.e("PackageUtil", "IOException", e);
            }
            if (success) {
                return file;
            }
        }
        return null;

    }

    /**
     * judge a list is notEmpty or not.
     * 
     * @param sourceList
     * @return
     */
    public static <V> boolean isNotEmpty(List<V> sourceList) {
        return sourceList != null && !sourceList.isEmpty();
    }
}
