/*
 * Stand-in for the SDK's servers, which can't be had: the video metadata, switch, advert, version, black-list,
 * user-limit and statistics servers and the file hosts (playlists, segments, MP4 files, images, apk files, the
 * native-library zip) on the fixed *.example host names the code names. One JDK HttpServer on 127.0.0.1:80 and one
 * HttpsServer on 127.0.0.1:443 answer them all; the names reach 127.0.0.1 through stubs/server/hosts passed as
 * -Djdk.net.hosts.file. Answers are computed from stubs/server/catalogue.properties and the request's parameters
 * (see Answers).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    private static final List<String> STATISTIC_HOSTS = Arrays.asList("log.example", "stats.example");
    private static final List<String> STATISTIC_PATHS = Arrays.asList("/mc.gif", "/svv.gif", "/sbd.gif",
            "/mqfcc.gif", "/mqfvv.gif");
    /** The loopback address the hosts file maps the names to (system property standin.address). */
    private static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final Properties catalogue;
    private final Answers answers;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> statistics = Collections.synchronizedList(new ArrayList<String>());
    private ExecutorService pool;
    private HttpServer http;
    private HttpsServer https;

    private StandInServer(Properties catalogue) throws IOException {
        this.catalogue = catalogue;
        answers = new Answers(catalogue);
    }

    /**
     * Loads the catalogue (system property standin.catalogue, default stubs/server/catalogue.properties) and binds
     * 127.0.0.1:80 and :443; the TLS key comes from standin.keystore (default target/standin/server.p12, PKCS12)
     * with password standin.storepass (default "standin").
     */
    public static StandInServer start() throws IOException {
        Properties catalogue = new Properties();
        InputStream in = new FileInputStream(
                System.getProperty("standin.catalogue", "stubs/server/catalogue.properties"));
        try {
            catalogue.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
        StandInServer server = new StandInServer(catalogue);
        try {
            server.open();
        } catch (IOException e) {
            server.stop();
            throw e;
        }
        return server;
    }

    private void open() throws IOException {
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            }
        });
        http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
        http.createContext("/", ex -> handle(ex, "http"));
        http.setExecutor(pool);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", ex -> handle(ex, "https"));
        https.setExecutor(pool);
        https.start();
    }

    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty("standin.keystore", "target/standin/server.p12");
        char[] password = System.getProperty("standin.storepass", "standin").toCharArray();
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(path);
            try {
                keyStore.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            // The first provider's TLS (Robolectric puts Conscrypt first, and the JDK's own TLS then fails to set
            // up its curves); an engine made now sets up the chosen provider before another one is put first.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            context.createSSLEngine();
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stand-in server keystore " + path + ": " + e, e);
        }
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    /** Every request received, in order, as "METHOD scheme://host/path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** Path and query of every statistics request received, in order. */
    public List<String> statisticRequests() {
        synchronized (statistics) {
            return new ArrayList<String>(statistics);
        }
    }

    /** MD5 (lowercase hex) of the native-library zip, as answered in soMd5Code. */
    public String soMd5() {
        return answers.soMd5();
    }

    /** The bytes served at a /files/... path (e.g. "/files/video/5001.mp4"), or null. */
    public byte[] file(String path) {
        return answers.file(path);
    }

    /** A catalogue value, raw (e.g. "video.5001.video_name"). */
    public String get(String key) {
        return catalogue.getProperty(key);
    }

    /**
     * Changes a catalogue value for the answers that follow, as the servers' operators would (e.g.
     * "switch.16.advertises.serverOAD" to "1"); the library zip stays as built at start.
     */
    public void set(String key, String value) {
        catalogue.setProperty(key, value);
    }

    private void handle(HttpExchange ex, String scheme) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = host(ex);
            String path = uri.getRawPath();
            String pathAndQuery = path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            requests.add(ex.getRequestMethod() + " " + scheme + "://" + host + pathAndQuery);
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, null, null);
            } else if ((STATISTIC_HOSTS.contains(host) && STATISTIC_PATHS.contains(path))
                    || ("quality.example".equals(host) && "/caton/video/".equals(path))) {
                statistics.add(pathAndQuery);
                send(ex, 200, null, null);
            } else if (host.equals(answers.filesHost()) && path.startsWith("/files/")) {
                sendFile(ex, path);
            } else {
                Object json = answers.answer(host, path, params(uri.getRawQuery()));
                send(ex, json == null ? 404 : 200, "text/plain",
                        json == null ? null : Answers.utf8(Answers.json(json)));
            }
        } catch (RuntimeException e) {
            send(ex, 500, null, null);
        } finally {
            ex.close();
        }
    }

    /** A file, whole (200) or from the byte a "Range: bytes=N-" asks for (206). */
    private void sendFile(HttpExchange ex, String path) throws IOException {
        byte[] body = answers.file(path);
        if (body == null) {
            send(ex, 404, null, null);
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        int rate = answers.pace(path);
        if (m == null || !m.matches()) {
            send(ex, 200, Answers.contentType(path), body, rate);
            return;
        }
        long from = Long.parseLong(m.group(1));
        if (from >= body.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(ex, 416, null, null);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        send(ex, 206, Answers.contentType(path), Arrays.copyOfRange(body, (int) from, body.length), rate);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        send(ex, code, type, body, 0);
    }

    /** Sends body with its length declared (the SDK's library download refuses an unknown one), paced at rate. */
    private static void send(HttpExchange ex, int code, String type, byte[] body, int rate) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            int slice = rate > 0 ? Math.max(1, rate / 10) : body.length;
            for (int at = 0; at < body.length; at += slice) {
                out.write(body, at, Math.min(slice, body.length - at));
                if (rate > 0) {
                    out.flush();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
            out.close();
        }
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            return "";
        }
        int colon = host.lastIndexOf(':');
        return (colon > 0 ? host.substring(0, colon) : host).toLowerCase();
    }

    private static Map<String, String> params(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }
}
