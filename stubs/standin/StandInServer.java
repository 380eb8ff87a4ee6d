package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the outside servers the MIDlet and the app talk to, none of which can be had
 * here: Facebook's login page, REST server and the MIDlet's login proxy (FacebookSite), the
 * Graph API (GraphApi), the podcast host (PodcastHost) and Twitter's API (TwitterApi). Each
 * part answers from the data files under standin/data and keeps in memory what it is sent.
 *
 * Start: java -cp target/classes standin.StandInServer [port], 8080 by default.
 */
public class StandInServer {

    /** One way of answering a path. */
    interface Handler {
        void handle(Request request) throws IOException;
    }

    public final String base;
    public final FacebookSite facebook;
    public final GraphApi graph;
    public final PodcastHost podcasts;
    public final TwitterApi twitter;
    private final HttpServer http;

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        base = "http://localhost:" + http.getAddress().getPort();
        facebook = new FacebookSite(this);
        graph = new GraphApi(this);
        podcasts = new PodcastHost(this);
        twitter = new TwitterApi(this);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Stand-in server at " + server.base);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    void handle(String path, final Handler handler) {
        http.createContext(path, exchange -> {
            try {
                handler.handle(new Request(exchange));
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
    }

    /** A request's path, its query and form parameters and its cookies, and its reply. */
    static final class Request {
        final HttpExchange exchange;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            path = exchange.getRequestURI().getPath();
            decode(exchange.getRequestURI().getRawQuery());
            // The body is read as form parameters whatever its Content-Type, where an HTTP server
            // reads form fields only from an application/x-www-form-urlencoded body.
            decode(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String pair : cookie.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }

        private void decode(String query) throws UnsupportedEncodingException {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        String param(String name) {
            return params.get(name);
        }

        void reply(int code, String type, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }

        void reply(int code, String type, String body) throws IOException {
            reply(code, type, body.getBytes(StandardCharsets.UTF_8));
        }

        void redirect(String location, String... setCookies) throws IOException {
            for (String cookie : setCookies) exchange.getResponseHeaders().add("Set-Cookie", cookie);
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(302, -1);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1;) bytes.write(chunk, 0, n);
        return bytes.toByteArray();
    }

    /** A data file's bytes, or null when there is none of that name. */
    static byte[] data(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("data/" + name);
        if (in == null) return null;
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    /** The rows of a tab-separated data file, without its '#' comment lines. */
    static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : new String(data(name), StandardCharsets.UTF_8).split("\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.split("\t", -1));
        }
        return rows;
    }

    private static final SecureRandom random = new SecureRandom();

    /** 32 random hex characters. */
    static String token() {
        return String.format("%032x", new BigInteger(128, random));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
