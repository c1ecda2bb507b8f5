/*
 * Part of the stand-in for the SDK's servers, which can't be had (see StandInServer): the answers it computes.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in server's answers: JSON for each request the SDK makes and the bytes of the files it fetches, all
 * computed from the catalogue (stubs/server/catalogue.properties) and the request's parameters. JSON carries only
 * the keys the SDK's protocols read.
 */
final class Answers {

    private static final Pattern CHANNEL_INFO = Pattern.compile("/v4/video/channelinfo/(\\d+)\\.json");
    private static final Pattern ALBUM_INFO = Pattern.compile("/v4/album/info/(\\d+)\\.json");
    private static final Pattern ALBUM_VIDEOS = Pattern.compile("/v4/album/videos/(\\d+)\\.json");
    private static final Pattern QIANFAN_VERSION = Pattern.compile("/union/qfap/(\\d+)/(\\d+)/s\\.do");
    private static final Pattern VOD_PLAYLIST = Pattern.compile("/files/video/(\\d+)/(\\w+)\\.m3u8");
    private static final Pattern VOD_SEGMENT = Pattern.compile("/files/video/(\\d+)/(\\w+)/(\\d+)\\.ts");
    private static final Pattern MP4 = Pattern.compile("/files/video/(\\d+)\\.mp4");
    private static final Pattern LIVE_PLAYLIST = Pattern.compile("/files/live/(\\d+)/(\\w+)\\.m3u8");
    private static final Pattern LIVE_SEGMENT = Pattern.compile("/files/live/(\\d+)/(\\w+)/(\\d+)\\.ts");
    private static final Pattern IMAGE = Pattern.compile("/files/img/(\\w+)\\.png");
    private static final Pattern APK = Pattern.compile("/files/apk/([\\w.]+)");
    private static final Pattern SO_ZIP = Pattern.compile("/files/so/(\\w+)\\.zip");
    private static final Pattern PLAIN = Pattern.compile("/files/plain/([\\w.-]+)");
    private static final int LIVE_WINDOW = 3;

    private final Properties cat;
    private final byte[] soZip;
    private final String soMd5;

    Answers(Properties catalogue) throws IOException {
        cat = catalogue;
        soZip = buildSoZip();
        soMd5 = md5(soZip);
    }

    String filesHost() {
        return cat.getProperty("files.host");
    }

    String soMd5() {
        return soMd5;
    }

    /** The JSON answer for host and path, or null when no such resource is known (404). */
    Object answer(String host, String path, Map<String, String> q) {
        Matcher m;
        if ("open.video.example".equals(host) && (m = CHANNEL_INFO.matcher(path)).matches()) {
            return videoInfo(Long.parseLong(m.group(1)), q.get("site"));
        } else if ("media-api.example".equals(host) && (m = ALBUM_INFO.matcher(path)).matches()) {
            return album(Long.parseLong(m.group(1)));
        } else if ("media-api.example".equals(host) && (m = ALBUM_VIDEOS.matcher(path)).matches()) {
            return albumVideos(Long.parseLong(m.group(1)), q);
        } else if ("open.videohost.example".equals(host) && "/v4/search/recommend.json".equals(path)) {
            return recommend(q);
        } else if ("api.videohost.example".equals(host) && "/tv_live/live/LiveDetail.json".equals(path)) {
            return live(q);
        } else if ("api.videohost.example".equals(host) && "/v4/mobile/adv.json".equals(path)) {
            return adverts(q.get("adv_type"));
        } else if ("api.videohost.example".equals(host) && "/mobile_upgrade/soversion/checkver.json".equals(path)) {
            return serviceLib(q.get("apkname"));
        } else if ("player-api.example".equals(host) && "/mobile_upgrade/soversion/checkver.json".equals(path)) {
            return libVersion();
        } else if ("api.video.example".equals(host) && "/mobile/control/switch.json".equals(path)) {
            Map<String, Object> data = tree("switch." + q.get("poid") + ".");
            return data.isEmpty() ? null : data(data);
        } else if ("api.video.example".equals(host) && "/mobile_user/device/clientconf.json".equals(path)) {
            return data(tree("userlimit."));
        } else if ("player-static.example".equals(host) && "/mobile_user/sdk/get.json".equals(path)) {
            return tree("blacklist.");
        } else if ("static.video.example".equals(host) && "/mobile_user/version/checkver.json".equals(path)) {
            Map<String, Object> data = pick("app.sohu.", "latestver", "updatetip", "upgrade");
            data.put("updateurl", files() + "/apk/" + value("app.sohu.apk"));
            return data(data);
        } else if ("lm.video.example".equals(host) && (m = QIANFAN_VERSION.matcher(path)).matches()) {
            Map<String, Object> data = pick("app.qianfan.", "upgrade", "latestver");
            data.put("updateurl", files() + "/apk/" + value("app.qianfan.apk"));
            data.put("partner", m.group(1));
            return data(data);
        }
        return null;
    }

    // ---------------------------------------------------------------- metadata

    private Object videoInfo(long vid, String site) {
        if (!isVideo(vid) || !value("site").equals(site)) {
            return null;
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        long aid = albumOf(vid);
        d.put("vid", vid);
        d.put("aid", aid);
        d.put("site", typed(value("site")));
        putVideoKeys(d, vid, "cid", "cate_code", "album_name", "video_name", "video_desc", "total_duration",
                "area", "area_id", "fee", "ip_limit", "mobile_limit", "is_download", "start_time", "end_time",
                "hor_high_pic");
        if (aid > 0) {
            List<Long> videos = albumVideos(aid);
            d.put("video_order", videos.indexOf(vid) + 1);
            d.put("latest_video_count", videos.size());
            d.put("total_video_count", videos.size());
        }
        for (String def : definitions(vid)) {
            d.put("url_" + def, files() + "/video/" + vid + "/" + def + ".m3u8");
            d.put("file_size_" + def, (long) duration(vid) * rate(def));
        }
        d.put("download_url", files() + "/video/" + vid + ".mp4");
        d.put("file_size_mobile", (long) duration(vid) * rate("mp4"));
        return data(d);
    }

    private Object album(long aid) {
        if (albumVideos(aid).isEmpty()) {
            return null;
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("aid", aid);
        d.putAll(pick("album." + aid + ".", "album_name", "album_desc", "cid", "cate_code", "area", "area_id",
                "is_download", "fee", "ip_limit", "mobile_limit", "hor_high_pic", "ver_high_pic"));
        d.put("total_video_count", albumVideos(aid).size());
        d.put("latest_video_count", albumVideos(aid).size());
        return data(d);
    }

    /** One page (1-based) of the album's videos, in video order (order=0) or reversed (order=1). */
    private Object albumVideos(long aid, Map<String, String> q) {
        List<Long> videos = new ArrayList<Long>(albumVideos(aid));
        if (videos.isEmpty() || !value("site").equals(q.get("site"))) {
            return null;
        }
        List<Long> ordered = new ArrayList<Long>(videos);
        if ("1".equals(q.get("order"))) {
            Collections.reverse(ordered);
        }
        List<Object> list = new ArrayList<Object>();
        for (long vid : page(ordered, q)) {
            Map<String, Object> v = new LinkedHashMap<String, Object>();
            v.put("aid", aid);
            v.put("vid", vid);
            v.put("site", typed(value("site")));
            putVideoKeys(v, vid, "cid", "cate_code", "video_name", "hor_high_pic");
            v.put("video_order", videos.indexOf(vid) + 1);
            v.put("time_length", duration(vid));
            list.add(v);
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("count", videos.size());
        d.put("videos", list);
        return data(d);
    }

    /** Related videos of a video: the site's other videos, paged. */
    private Object recommend(Map<String, String> q) {
        long vid = number(q.get("vid"));
        if (!isVideo(vid) || !value("site").equals(q.get("site"))) {
            return null;
        }
        List<Long> related = new ArrayList<Long>();
        for (long other : allVideos()) {
            if (other != vid) {
                related.add(other);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (long other : page(related, q)) {
            Map<String, Object> v = new LinkedHashMap<String, Object>();
            v.put("vid", other);
            v.put("site", typed(value("site")));
            putVideoKeys(v, other, "cid", "cate_code", "video_name");
            putAs(v, "tip", videoValue(other, "video_desc"));
            putAs(v, "hor_big_pic", videoValue(other, "hor_high_pic"));
            v.put("time_length", duration(other));
            v.put("download_url", files() + "/video/" + other + ".mp4");
            list.add(v);
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("count", related.size());
        d.put("videos", list);
        return data(d);
    }

    /** Live detail of a channel: its playlists, the programme on now and next, and the day's menu (first n). */
    private Object live(Map<String, String> q) {
        String tvId = q.get("tvId");
        String prefix = "live." + tvId + ".";
        if (value(prefix + "name") == null) {
            return null;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(now);
        String clock = new SimpleDateFormat("HH:mm").format(now);
        String[] programmes = value(prefix + "programmes").split("\\|");
        String onNow = "";
        String soon = "";
        List<Object> menu = new ArrayList<Object>();
        long n = q.get("n") == null ? programmes.length : number(q.get("n"));
        for (int i = 0; i < programmes.length; i++) {
            String start = programmes[i].substring(0, 5);
            String name = programmes[i].substring(6);
            if (start.compareTo(clock) <= 0) {
                onNow = name;
                soon = i + 1 < programmes.length ? programmes[i + 1].substring(6) : "";
            } else if (i == 0) {
                soon = name;
            }
            if (i < n) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("id", i + 1);
                item.put("name", name);
                item.put("startDate", day + " " + start + ":00");
                menu.add(item);
            }
        }
        Map<String, Object> tv = new LinkedHashMap<String, Object>();
        tv.put("tvId", number(tvId));
        tv.put("name", value(prefix + "name"));
        tv.put("liveUrl", files() + "/live/" + tvId + "/high.m3u8");
        tv.put("lowerUrl", files() + "/live/" + tvId + "/nor.m3u8");
        tv.put("icoBigPic", value(prefix + "icoBigPic"));
        tv.put("now", onNow);
        tv.put("soon", soon);
        tv.put("time", clock);
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("time", day + " " + clock + ":00");
        d.put("count", menu.size());
        d.put("page", 1);
        d.put("tvMsg", tv);
        d.put("menu", menu);
        return data(d);
    }

    /** The server adverts of one adv_type (1 front, 2 pause, 4 notification); none gives an empty list. */
    private Object adverts(String advType) {
        List<Object> columns = new ArrayList<Object>();
        Map<String, Object> ad = tree("ad." + advType + ".");
        if (!ad.isEmpty()) {
            columns.add(ad);
        }
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("count", columns.size());
        d.put("columns", columns);
        return data(d);
    }

    private Object serviceLib(String apkname) {
        if (!value("so.apkname").equals(apkname)) {
            return null;
        }
        Map<String, Object> d = pick("so.", "latestVer", "updateTip", "upgrade");
        d.put("updateurl", soUrl());
        // an operator may publish a wrong checksum (so.soMd5Code); by default it is the zip's own
        d.put("soMd5Code", cat.getProperty("so.soMd5Code", soMd5));
        return data(d);
    }

    private Object libVersion() {
        Map<String, Object> d = pick("so.", "latestVer", "updateTip", "upgrade");
        d.put("updateurl", soUrl());
        d.put("latestsover", value("so.latestVer"));
        return data(d);
    }

    private String soUrl() {
        return files() + "/so/" + value("so.apkname") + ".zip";
    }

    // ---------------------------------------------------------------- files

    /** The bytes of a file under /files/, or null when there is none. */
    byte[] file(String path) {
        Matcher m;
        if ((m = VOD_PLAYLIST.matcher(path)).matches()) {
            long vid = Long.parseLong(m.group(1));
            return definitions(vid).contains(m.group(2)) ? vodPlaylist(vid, m.group(2)) : null;
        } else if ((m = VOD_SEGMENT.matcher(path)).matches()) {
            long vid = Long.parseLong(m.group(1));
            int n = Integer.parseInt(m.group(3));
            if (!definitions(vid).contains(m.group(2)) || n < 1 || n > segments(vid)) {
                return null;
            }
            return pattern(path, segmentSeconds(vid, n) * rate(m.group(2)));
        } else if ((m = MP4.matcher(path)).matches()) {
            long vid = Long.parseLong(m.group(1));
            return isVideo(vid) ? pattern(path, duration(vid) * rate("mp4")) : null;
        } else if ((m = LIVE_PLAYLIST.matcher(path)).matches()) {
            return isLive(m.group(1), m.group(2)) ? livePlaylist(m.group(1), m.group(2)) : null;
        } else if ((m = LIVE_SEGMENT.matcher(path)).matches()) {
            return isLive(m.group(1), m.group(2)) ? pattern(path, seconds() * rate(m.group(2))) : null;
        } else if ((m = IMAGE.matcher(path)).matches()) {
            String size = value("image." + m.group(1));
            return size == null ? null : png(m.group(1), size);
        } else if ((m = APK.matcher(path)).matches()) {
            for (String app : new String[] {"sohu", "qianfan"}) {
                if (m.group(1).equals(value("app." + app + ".apk"))) {
                    return pattern(path, (int) number(value("app." + app + ".apk_size")));
                }
            }
        } else if ((m = SO_ZIP.matcher(path)).matches() && m.group(1).equals(value("so.apkname"))) {
            return soZip;
        } else if ((m = PLAIN.matcher(path)).matches() && value("plain." + m.group(1)) != null) {
            return pattern(path, (int) number(value("plain." + m.group(1)).split(",")[0]));
        }
        return null;
    }

    /** The bytes per second a file is sent at, 0 for as fast as the connection goes. */
    int pace(String path) {
        Matcher m = PLAIN.matcher(path);
        String v = m.matches() ? value("plain." + m.group(1)) : null;
        return v == null || !v.contains(",") ? 0 : (int) number(v.split(",")[1]);
    }

    static String contentType(String path) {
        if (path.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        } else if (path.endsWith(".ts")) {
            return "video/mp2t";
        } else if (path.endsWith(".mp4")) {
            return "video/mp4";
        } else if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (path.endsWith(".zip")) {
            return "application/zip";
        }
        return "application/octet-stream";
    }

    /** A VOD playlist: absolute http:// segment lines, each after an "#EXTINF:<seconds>," line. */
    private byte[] vodPlaylist(long vid, String def) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:" + seconds() + "\n");
        for (int n = 1; n <= segments(vid); n++) {
            sb.append("#EXTINF:").append(segmentSeconds(vid, n)).append(",\n");
            sb.append(files()).append("/video/").append(vid).append('/').append(def).append('/').append(n)
                    .append(".ts\n");
        }
        sb.append("#EXT-X-ENDLIST\n");
        return utf8(sb.toString());
    }

    /** A live playlist: a window of the latest segments, numbered by the clock, with no end. */
    private byte[] livePlaylist(String tvId, String def) {
        long first = System.currentTimeMillis() / 1000 / seconds();
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:" + seconds() + "\n");
        sb.append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        for (long n = first; n < first + LIVE_WINDOW; n++) {
            sb.append("#EXTINF:").append(seconds()).append(",\n");
            sb.append(files()).append("/live/").append(tvId).append('/').append(def).append('/').append(n)
                    .append(".ts\n");
        }
        return utf8(sb.toString());
    }

    /** The native-library bundle: the catalogue's file names, each holding placeholder bytes. */
    private byte[] buildSoZip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        for (String name : value("so.files").split(",")) {
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(315532800000L);
            zip.putNextEntry(entry);
            zip.write(utf8("placeholder for " + name + ", the native library that can't be had\n"));
            zip.closeEntry();
        }
        zip.close();
        return out.toByteArray();
    }

    /** A solid-colour RGB PNG of the given "widthxheight", its colour taken from the name. */
    private static byte[] png(String name, String size) {
        int w = Integer.parseInt(size.substring(0, size.indexOf('x')));
        int h = Integer.parseInt(size.substring(size.indexOf('x') + 1));
        int rgb = name.hashCode();
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + 3 * w);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + 3 * x] = (byte) (rgb >> 16);
                raw[row + 2 + 3 * x] = (byte) (rgb >> 8);
                raw[row + 3 + 3 * x] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] head = new byte[8];
        putInt(head, 0, data.length);
        System.arraycopy(utf8(type), 0, head, 4, 4);
        CRC32 crc = new CRC32();
        crc.update(head, 4, 4);
        crc.update(data, 0, data.length);
        byte[] tail = new byte[4];
        putInt(tail, 0, (int) crc.getValue());
        png.write(head, 0, 8);
        png.write(data, 0, data.length);
        png.write(tail, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    /** Deterministic filler bytes of a media or apk file, seeded by its path. */
    private static byte[] pattern(String seed, int size) {
        byte[] b = new byte[size];
        int x = seed.hashCode() | 1;
        for (int i = 0; i < size; i++) {
            x ^= x << 13;
            x ^= x >>> 17;
            x ^= x << 5;
            b[i] = (byte) x;
        }
        return b;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- catalogue

    private String files() {
        return "http://" + filesHost() + "/files";
    }

    private String value(String key) {
        String v = cat.getProperty(key);
        return v == null ? null : v.replace("{files}", files());
    }

    private boolean isVideo(long vid) {
        return value("video." + vid + ".video_name") != null;
    }

    private boolean isLive(String tvId, String def) {
        return value("live." + tvId + ".name") != null && ("high".equals(def) || "nor".equals(def));
    }

    /** A video's value, else its album's. */
    private String videoValue(long vid, String key) {
        String v = value("video." + vid + "." + key);
        return v != null ? v : value("album." + albumOf(vid) + "." + key);
    }

    private void putVideoKeys(Map<String, Object> d, long vid, String... keys) {
        for (String key : keys) {
            putAs(d, key, videoValue(vid, key));
        }
    }

    private static void putAs(Map<String, Object> d, String key, String v) {
        if (v != null) {
            d.put(key, typed(v));
        }
    }

    private long albumOf(long vid) {
        for (String key : cat.stringPropertyNames()) {
            if (key.startsWith("album.") && key.endsWith(".videos")
                    && albumVideos(Long.parseLong(key.split("\\.")[1])).contains(vid)) {
                return Long.parseLong(key.split("\\.")[1]);
            }
        }
        return 0;
    }

    private List<Long> albumVideos(long aid) {
        List<Long> list = new ArrayList<Long>();
        String videos = value("album." + aid + ".videos");
        if (videos != null) {
            for (String vid : videos.split(",")) {
                list.add(Long.parseLong(vid.trim()));
            }
        }
        return list;
    }

    private List<Long> allVideos() {
        List<Long> list = new ArrayList<Long>();
        for (String key : cat.stringPropertyNames()) {
            if (key.startsWith("video.") && key.endsWith(".video_name")) {
                list.add(Long.parseLong(key.split("\\.")[1]));
            }
        }
        Collections.sort(list);
        return list;
    }

    private List<String> definitions(long vid) {
        List<String> list = new ArrayList<String>();
        String defs = value("video." + vid + ".definitions");
        if (defs != null) {
            for (String def : defs.split(",")) {
                list.add(def.trim());
            }
        }
        return list;
    }

    private int duration(long vid) {
        return (int) number(videoValue(vid, "total_duration"));
    }

    private int seconds() {
        return (int) number(value("segment.seconds"));
    }

    private int segments(long vid) {
        return (duration(vid) + seconds() - 1) / seconds();
    }

    private int segmentSeconds(long vid, int n) {
        return Math.min(seconds(), duration(vid) - (n - 1) * seconds());
    }

    private int rate(String def) {
        return (int) number(value("rate." + def));
    }

    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int size = (int) number(q.get("page_size"));
        int from = (int) Math.max(0, (number(q.get("page")) - 1) * size);
        return all.subList(Math.min(from, all.size()), Math.min(from + Math.max(size, 0), all.size()));
    }

    /** The catalogue keys under prefix, nested at each dot, with typed values. */
    private Map<String, Object> tree(String prefix) {
        Map<String, Object> root = new LinkedHashMap<String, Object>();
        List<String> keys = new ArrayList<String>(cat.stringPropertyNames());
        Collections.sort(keys);
        for (String key : keys) {
            if (!key.startsWith(prefix)) {
                continue;
            }
            String[] parts = key.substring(prefix.length()).split("\\.");
            Map<String, Object> node = root;
            for (int i = 0; i < parts.length - 1; i++) {
                if (!(node.get(parts[i]) instanceof Map)) {
                    node.put(parts[i], new LinkedHashMap<String, Object>());
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> child = (Map<String, Object>) node.get(parts[i]);
                node = child;
            }
            node.put(parts[parts.length - 1], typed(value(key)));
        }
        return root;
    }

    private Map<String, Object> pick(String prefix, String... keys) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        for (String key : keys) {
            putAs(d, key, value(prefix + key));
        }
        return d;
    }

    private static Map<String, Object> data(Map<String, Object> data) {
        Map<String, Object> root = new LinkedHashMap<String, Object>();
        root.put("data", data);
        return root;
    }

    private static Object typed(String v) {
        if (v.matches("-?\\d{1,18}")) {
            return Long.parseLong(v);
        } else if ("true".equals(v) || "false".equals(v)) {
            return Boolean.valueOf(v);
        }
        return v;
    }

    private static long number(String v) {
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes maps, lists, strings, numbers and booleans as JSON. */
    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, o);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object o) {
        if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object item : (List<?>) o) {
                sb.append(sep);
                writeJson(sb, item);
                sep = ",";
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            sb.append('"');
            for (char c : String.valueOf(o).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
