/*
 * Stand-in for the app's servers (the backend behind UrlApi and the literal URLs, the juhe SMS API,
 * the app-update and case-story pages, the udesk HTTP API). Plain JDK HttpServer; the app reaches it
 * through the JVM proxy setting (http.proxyHost/http.proxyPort), so it routes on the path whatever
 * the host. It keeps what the app posts in memory and answers queries from that. HTTPS goes through the
 * JVM's https.proxyHost/https.proxyPort to a CONNECT proxy here that ends TLS with the stand-in key
 * (stubs/standin-tls.p12, the runs' javax.net.ssl key and trust store) and hands the requests on.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class StandInServer {

    /** One request: method, path, host and its parameters (query string and body merged). */
    public static class Request {
        public String method, path, host, body = "";
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        /** Absolute URL on the host the app asked for. */
        public String url(String path) {
            return "http://" + host + path;
        }
    }

    /** A body that is not JSON: bytes with their content type. */
    public static class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    public interface Handler {
        /** Returns a Map or List (sent as JSON), a String (plain text or HTML) or a Raw body; null = 404. */
        Object handle(Request request) throws Exception;
    }

    static final Map<String, Handler> routes = new HashMap<>();
    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** The store: one list of records per kind, each record a map of its JSON fields. */
    static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    static final Object lock = new Object();
    private static long nextId = 1;
    private static HttpServer server;

    static {
        Accounts.register();
        Health.register();
        Content.register();
        UdeskApi.register();
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", StandInServer::serve);
        server.start();
        if (System.getProperty("https.proxyHost") != null) {
            // Needs https.proxyPort set as well as https.proxyHost: Integer.getInteger gives null
            // for an unset property, and unboxing that null throws out of start after the HTTP
            // server is already running.
            ServerSocket proxy = new ServerSocket(Integer.getInteger("https.proxyPort"), 50, InetAddress.getByName(System.getProperty("https.proxyHost")));
            new Thread(() -> connect(proxy, port)).start();
        }
    }

    private static void connect(ServerSocket proxy, int port) {
        while (true) {
            try {
                Socket client = proxy.accept();
                new Thread(() -> {
                    try {
                        // The CONNECT request's head, up to its blank line; whatever host it names, the tunnel ends here.
                        for (int tail = 0; tail != 0x0d0a0d0a; ) {
                            int c = client.getInputStream().read();
                            if (c < 0) {
                                throw new IOException("closed");
                            }
                            tail = tail << 8 | c;
                        }
                        // Replies 200 at once without opening any connection to the host the
                        // request names, whereas a CONNECT proxy normally answers only once the
                        // upstream connection is up, and sends an error status when that
                        // connection cannot be made.
                        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                        // The server side of TLS uses the JVM's default SSLContext, so the app
                        // sees the certificate in javax.net.ssl.keyStore instead of the named
                        // host's own. The handshake runs on the first read in pipe, and the true
                        // argument makes closing tls close client too.
                        SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(client, null, port, true);
                        tls.setUseClientMode(false);
                        Socket plain = new Socket("127.0.0.1", port);
                        pipe(tls, plain);
                        pipe(plain, tls);
                    } catch (IOException e) {
                        close(client);
                    }
                }).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // either side closed
            }
            close(from);
            close(to);
        }).start();
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18088;
        start(port);
        System.out.println("Stand-in server on 127.0.0.1:" + port);
    }

    // ---- state tests may read or give (what no screen of the app can post) ----

    /** The last SMS text sent to a number through the juhe API (e.g. "#code#=123456"), or null. */
    public static String lastSms(String mobile) {
        Map<String, Object> sms = last("sms", "mobile", mobile);
        return sms == null ? null : (String) sms.get("text");
    }

    /**
     * Adds a record of content the app only reads: "news" (news_id, channel, title, ts, source, img_url,
     * link_url, desc, content as HTML, visible), "case" (title, tags, imgurl, content), "food_effect"
     * (feCode, feName), "food" (fuuid, feCode, fname, ..., nutrition as a Map), "article" (subject,
     * content), "file" (path, type, bytes: an image served at that path). It gets an "id" if it has none.
     */
    public static Map<String, Object> add(String table, Object... keysAndValues) {
        synchronized (lock) {
            Map<String, Object> record = insert(table, null, keysAndValues);
            record.putIfAbsent("id", newId());
            return record;
        }
    }

    /** The records of one kind whose fields equal the given values. */
    public static List<Map<String, Object>> records(String table, Object... keysAndValues) {
        synchronized (lock) {
            return find(table, keysAndValues);
        }
    }

    // ---- the store (callers hold lock; the server runs handlers one at a time) ----

    static List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a record; when idKey is given it gets a new id, unique server-wide. */
    static Map<String, Object> insert(String table, String idKey, Object... keysAndValues) {
        Map<String, Object> record = map(keysAndValues);
        if (idKey != null) {
            record.put(idKey, newId());
        }
        table(table).add(record);
        return record;
    }

    static String newId() {
        return String.valueOf(nextId++);
    }

    static List<Map<String, Object>> find(String table, Object... keysAndValues) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : table(table)) {
            boolean match = true;
            for (int i = 0; i < keysAndValues.length; i += 2) {
                match &= String.valueOf(keysAndValues[i + 1]).equals(String.valueOf(record.get(keysAndValues[i])));
            }
            if (match) {
                found.add(record);
            }
        }
        return found;
    }

    static Map<String, Object> first(String table, Object... keysAndValues) {
        List<Map<String, Object>> found = find(table, keysAndValues);
        return found.isEmpty() ? null : found.get(0);
    }

    static Map<String, Object> last(String table, Object... keysAndValues) {
        synchronized (lock) {
            List<Map<String, Object>> found = find(table, keysAndValues);
            return found.isEmpty() ? null : found.get(found.size() - 1);
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A copy of a record with only the given fields (missing ones as ""), in that order. */
    static Map<String, Object> pick(Map<String, Object> record, String... keys) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : keys) {
            Object value = record == null ? null : record.get(key);
            map.put(key, value == null ? "" : value);
        }
        return map;
    }

    static Map<String, Object> stored(String path, String type, byte[] bytes) {
        return insert("file", null, "path", path, "type", type, "bytes", bytes);
    }

    // ---- time ----

    static final Pattern TIME = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T+]+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");

    /** "2016-3-5 9:5" and the like as "2016-03-05 09:05:00"; empty or odd input as now. */
    static String timestamp(String text) {
        Matcher m = TIME.matcher(text == null ? "" : text);
        if (!m.find()) {
            return now();
        }
        return String.format("%s-%02d-%02d %02d:%02d:%02d", m.group(1), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), number(m.group(4)), number(m.group(5)), number(m.group(6)));
    }

    private static int number(String group) {
        return group == null ? 0 : Integer.parseInt(group);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The day ("yyyy-MM-dd") of a date or timestamp, padded. */
    static String day(String text) {
        return timestamp(text).substring(0, 10);
    }

    // ---- HTTP ----

    private static void serve(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            Request request = parse(exchange);
            Handler handler = routes.get(request.path);
            if (handler == null && request.path.startsWith("/api/v1/articles/")) {
                handler = routes.get("/api/v1/articles/*");
            }
            if (handler == null) {
                Map<String, Object> file = last("file", "path", request.path);
                answer = file == null ? null : new Raw((String) file.get("type"), (byte[]) file.get("bytes"));
            } else {
                synchronized (lock) {
                    answer = handler.handle(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (answer instanceof Raw) {
            send(exchange, 200, ((Raw) answer).type, ((Raw) answer).bytes);
        } else if (answer instanceof String) {
            String text = (String) answer;
            send(exchange, 200, (text.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8",
                    text.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = exchange.getRequestURI().getHost();
        }
        // HTTP/1.1 requires a Host header, so this fixed name applies only to requests without
        // one, and Request.url then builds links on api.example.
        request.host = host == null ? "api.example" : host;
        decodeForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/")) {
            decodeMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), request.params);
        } else {
            request.body = new String(body, StandardCharsets.UTF_8);
        }
        return request;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void decodeForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // '+' decodes to a space, as in form encoding. A key given twice keeps only its last
            // value, and body fields overwrite query fields of the same name, where servlet
            // containers keep every value.
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body: text parts become params, parts with a file name become files. */
    private static void decodeMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            // Only the name, and whether a filename is present, are read from the part headers. A
            // file's own name and Content-Type are dropped, a second file under the same name
            // replaces the first, and text parts are read as UTF-8 whatever charset they declare.
            if (headers.contains("filename=")) {
                request.files.put(name.group(1), bytes);
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
