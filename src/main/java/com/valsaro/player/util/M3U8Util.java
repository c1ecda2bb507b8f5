/*
 * Turns a remote HLS playlist into a local playlist file, and separately decides when a timed
 * resource should count as expired. createLocalM3u8Uri fetches the playlist through m3u8Parser,
 * which rewrites relative segment lines into absolute URLs. createM3u8File then writes the
 * collected lines under external storage, and the path of that file is returned. isExpired stands
 * alone and compares elapsed-realtime timestamps against durations in seconds. doorChain is a
 * public static value exposed through a getter and a setter.
 */
package com.valsaro.player.util;

import android.os.Environment;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class M3U8Util {
    private static final String TAG = "M3U8Util";
    public static final String M3U8_POSTFIX = ".sohutv";
    public static final String HTTP_PREFIX = "http://";
    private static final String M3U8_HEAD = "#EXTM3U";
    public static final String BEGIN_M3U8 = "#EXTM3U";
    public static final String END_M3U8 = "#EXT-X-ENDLIST";
    public static final String M3U8_VERSION = "#EXT-X-VERSION:2";
    public static final String M3U8_TARGETDURATION = "#EXT-X-TARGETDURATION:";
    public static final String M3U8_INF_HEAD = "#EXTINF:";
    public static final String M3U8_INF = "#EXTINF:{0},\n{1}";
    public static final String M3U8_DISCONTINUITY = "#EXT-X-DISCONTINUITY";
    /**
     * Divisor that isExpired applies to validDuration, giving a safety margin of one twelfth of
     * the valid span.
     */
    private static final int BUFFER_DIVIDE_DURATION = 12;
    /**
     * Defaults to 3600 * 6, i.e. 21600; getDoorChain reads it and setDoorChain replaces it.
     */
    public static long doorChain = 3600 * 6;

    /**
     * Reports expiry early: the resource counts as expired once the time still needed plus
     * validDuration/12 exceeds the validity left. createTimeStamp must be a
     * SystemClock.elapsedRealtime value in milliseconds, while the durations are in seconds.
     * Example: validDuration 3600 gives a 300 s margin. Created at 1,000,000 ms and checked at
     * 2,800,000 ms leaves 3600-1800=1800 s. A remainsDuration of 1200 gives 1500>1800, which is
     * false; 1600 gives 1900>1800, which is true.
     */
    public static boolean isExpired(long createTimeStamp, long validDuration, long remainsDuration) {
        final long bufferDuration = validDuration / BUFFER_DIVIDE_DURATION;
        long currentTimeStamp = SystemClock.elapsedRealtime();
        boolean isExpired =
                (remainsDuration + bufferDuration) > (validDuration - (currentTimeStamp - createTimeStamp) / 1000);
        LogManager.d(TAG, ",createTimeStamp =" + createTimeStamp + ",currentTimeStamp=" + currentTimeStamp
                + ",validDuration=" + validDuration + ",remainsDuration=" + remainsDuration);
        LogManager.d(TAG, "isExpired = (" + remainsDuration + "+" + bufferDuration + ")>" + validDuration
                + " -(" + currentTimeStamp + "-" + createTimeStamp + ")/1000");
        LogManager.d(TAG, "isExpired = " + (remainsDuration + bufferDuration) + ">" + (validDuration
                - (currentTimeStamp - createTimeStamp) / 1000));
        LogManager.d(TAG, "isExpired = " + isExpired);
        return isExpired;
    }

    public static long getDoorChain() {
        return doorChain;
    }

    public static void setDoorChain(long doorChain_new) {
        doorChain = doorChain_new;
    }

    /**
     * 生成在本地的M3U8文件URI
     * @param m3u8_url
     * @return 参数为空、解析失败或文件创建失败返回null；解析出的内容为空时返回原始链接
     */
    public static String createLocalM3u8Uri(final String m3u8_url) {
        if (m3u8_url == null || "".equals(m3u8_url)) {
            return null;
        }
        // Filled by m3u8Parser. It comes back empty when a segment line is already absolute, and
        // this method then returns the original URL unchanged.
        final List<String> contentList = new ArrayList<String>();
        boolean result = m3u8Parser(m3u8_url, contentList);
        if (result) {
            if (contentList.size() > 0) {
                // The file name is the wall-clock millisecond count plus M3U8_POSTFIX, so calls in
                // different milliseconds produce different files. A null from createM3u8File
                // becomes a null result.
                final String saveDir = Environment.getExternalStorageDirectory()
                        + "/Android/data/m3u8/";
                final File file = createM3u8File(saveDir, System.currentTimeMillis() + M3U8_POSTFIX,
                        contentList);
                return (null != file) ? file.getAbsolutePath() : null;
            } else {
                return m3u8_url;
            }
        } else {
            // 解析网上的m3u8数据失败
            return null;
        }
    }

    /**
     * M3U8文件解析
     * @param m3u8Url  M3U8文件的最终地址
     * @param list_ts 最终解析出来的结果，不能多重定向链接的M3U8文件
     * @return 获取解析成功返回true， 否则返回false
     */
    private static boolean m3u8Parser(final String m3u8Url, final List<String> list_ts) {
        // A new client is built per call, and its connection manager is shut down on each return
        // path after the request: in the catch below, in the finally block, or in the else branch.
        final HttpClient httpClient = new DefaultHttpClient();
        final HttpGet get = new HttpGet(m3u8Url.trim());
        HttpResponse httpResponse = null;
        try {
            httpResponse = httpClient.execute(get);
        } catch (Exception e) {
            e.printStackTrace();
            httpClient.getConnectionManager().shutdown();
            return false;
        }
        // Protocol plus authority of the playlist URL, prepended to segment lines that start with
        // a slash.
        final String httProtocol = getHttProtocol(m3u8Url);
        BufferedReader bufferedReader = null;
        if (httpResponse != null) {
            try {
                final InputStream in = httpResponse.getEntity().getContent();
                bufferedReader = new BufferedReader(new InputStreamReader(in));
                // hasHeader stays true until #EXTM3U is seen. lastLineInf marks that the previous
                // line was an #EXTINF tag, so the current line is taken as the segment URI.
                boolean hasHeader = true;
                boolean lastLineInf = false;
                // 最多尝试读取5次，后续会认为非M3U8文件
                int sum = 0;
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    if (hasHeader) {
                        // 必须是M3U8文件
                        if (sum >= 5) {
                            return false;
                        } else {
                            sum++;
                            if (line.contains(M3U8_HEAD)) {
                                hasHeader = false;
                            } else {
                                continue;
                            }
                        }
                    }

                    // Only the line directly after #EXTINF is treated as a URI; every other line,
                    // tags included, is copied unchanged.
                    if (line.startsWith(M3U8_INF_HEAD)) {
                        lastLineInf = true;
                    } else if (lastLineInf) {
                        // An absolute segment URI means no rewriting is needed. The list is
                        // emptied and true returned, which createLocalM3u8Uri turns into returning
                        // the original URL.
                        if (line.startsWith(HTTP_PREFIX) || line.startsWith("https://")) {
                            // 存在多重链接
                            list_ts.clear();
                            return true;
                        } else {
                            // 相对链接前补上协议和域名
                            line = line.startsWith("/") ? httProtocol + line
                                    : new URL(new URL(m3u8Url.trim()), line).toString();
                        }
                        lastLineInf = false;
                    }
                    list_ts.add(line);
                }
                // A stream that ends before any header appears also reaches here, returning true
                // with an empty list.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                safeClose(bufferedReader);
                httpClient.getConnectionManager().shutdown();
            }
        } else {
            safeClose(bufferedReader);
            httpClient.getConnectionManager().shutdown();
        }

        return false;
    }

    /**
     * Closes a possibly null stream and ignores IOException, so cleanup inside finally blocks
     * cannot throw.
     */
    private static final void safeClose(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * 获取协议和域名
     * @param urlstring 完整的链接
     * @return 返回 协议+"://" + 域名
     */
    private static String getHttProtocol(final String urlstring) {
        String result = null;
        URL url;
        try {
            url = new URL(urlstring);
            String protocol = url.getProtocol();
            String authority = url.getAuthority();
            result = protocol + "://" + authority;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 生成M3U8文件
     * @param m3u8Dir M3U8文件本地存储的目录
     * @param m3u8Name M3U8文件名
     * @param m3u8Content M3U8文件内容
     * @return 参数无效时返回null
     */
    private static File createM3u8File(final String m3u8Dir, final String m3u8Name,
                                      final List<String> m3u8Content) {
        // A null or empty directory or name, or empty content, returns null before any storage is
        // touched.
        if (StringUtil.isEmpty(m3u8Dir) || StringUtil.isEmpty(m3u8Name) || null == m3u8Content
                || m3u8Content.size() <= 0) {
            return null;
        }
        File file = null;
        PrintWriter writer = null;
        String fileName = m3u8Name;
        // Appends M3U8_POSTFIX when it is missing, so every written playlist shares that
        // extension.
        if (!fileName.endsWith(M3U8Util.M3U8_POSTFIX)) {
            fileName += M3U8Util.M3U8_POSTFIX;
        }
        file = new File(m3u8Dir, fileName);
        try {
            if (file != null) {

                // Missing parent directories are created, and an existing file with the same name
                // is deleted, so writing starts from an empty file.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                if (file.exists()) {
                    file.delete();
                }
            }
            file.createNewFile();
            // Append mode is off, and each entry that StringUtil.isEmpty does not reject is
            // written followed by a newline; empty entries are dropped.
            writer = new PrintWriter(new FileWriter(file, false));
            for (String content : m3u8Content) {
                if (!StringUtil.isEmpty(content)) {
                    writer.print(content);
                    writer.print("\n");
                }
            }
            writer.flush();
        } catch (Exception e) {
            LogManager.printStackTrace(e);
            file = null;
        } finally {
            safeClose(writer);
        }
        return file;
    }
}
