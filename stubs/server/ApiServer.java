// Stand-in for the app's API server (not available): HTTPS on 127.0.0.1, routes POST /apis/1/user/<tail> to Api, serves files, /stub/reset and /stub/state.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    private final Api api;
    private final Path dataFile;
    private final Path filesDir;

    private ApiServer(Path dataFile) throws Exception {
        this.dataFile = dataFile.toAbsolutePath().normalize();
        this.filesDir = this.dataFile.getParent().resolve("files");
        this.api = new Api(loadData(this.dataFile), filesDir);
    }

    /** Args: [port=443] [keystore.p12=target/stub-server.p12] [storepass=changeit] [data.json=stubs/server/data.json] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        String ks = args.length > 1 ? args[1] : "target/stub-server.p12";
        String pass = args.length > 2 ? args[2] : "changeit";
        String data = args.length > 3 ? args[3] : "stubs/server/data.json";
        String ip = args.length > 4 ? args[4] : "127.0.0.1";
        start(ip, port, Paths.get(ks), pass, Paths.get(data));
        System.out.println("Stub API server listening on https://" + ip + ":" + port + " (data " + data + ")");
    }

    /** Starts the server (worker threads are daemons, so an embedding test JVM can exit); call stop(0) to end it. */
    public static HttpsServer start(String ip, int port, Path keystore, String storepass, Path dataFile) throws Exception {
        ApiServer srv = new ApiServer(dataFile);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) { ks.load(in, storepass.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, storepass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(ip, port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-api"); t.setDaemon(true); return t; }));
        server.createContext("/", srv::handle);
        server.start();
        return server;
    }

    private static Map<String, Object> loadData(Path f) throws Exception {
        return Json.parseObject(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (method.equals("POST") && path.equals("/stub/reset")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                api.reset(body.isBlank() ? loadData(dataFile) : Json.parseObject(body));
                send(ex, 200, "application/json; charset=utf-8", Json.write(Api.reply("1", "success")).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && path.equals("/stub/state")) {
                send(ex, 200, "application/json; charset=utf-8", api.stateJson().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/apis/1/user/") && method.equals("POST")) {
                String tail = path.substring("/apis/1/user/".length());
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
                byte[] file = null;
                if (type.contains("multipart/form-data")) {
                    file = parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"), params);
                } else if (type.contains("json")) {
                    String text = new String(body, StandardCharsets.UTF_8);
                    if (!text.isBlank()) for (Map.Entry<String, Object> e : Json.parseObject(text).entrySet()) {
                        Object v = e.getValue();
                        params.put(e.getKey(), v instanceof String ? (String) v : Json.write(v));
                    }
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                send(ex, 200, "application/json; charset=utf-8", Json.write(api.call(tail, params, file)).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") || method.equals("HEAD")) {
                serveFile(ex, path, method.equals("HEAD"));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Bad request body (e.g. malformed JSON): answer in the API's shape, never die.
            try {
                send(ex, 200, "application/json; charset=utf-8",
                        Json.write(Api.reply("0", String.valueOf(e.getMessage()))).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // client went away
            }
        } finally {
            ex.close();
        }
    }

    /** Form-urlencoded pairs (Volley ends with '&'); keys kept exactly, e.g. "StartIndex " with its trailing space. */
    private static void parseForm(String text, Map<String, String> out) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Returns the bytes of the part named "file"; other parts go into params as text. */
    private static byte[] parseMultipart(byte[] body, String contentType, Map<String, String> params) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return null;
        byte[] delim = ("--" + bm.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) next = body.length;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next;
            if (dataEnd - 2 >= dataStart && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') dataEnd -= 2;
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            String name = nm.find() ? nm.group(1) : "";
            if (name.equals("file") || (file == null && head.contains("filename="))) file = data;
            else params.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next < body.length ? next : -1;
        }
        return file;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void serveFile(HttpExchange ex, String path, boolean head) throws Exception {
        Path f = filesDir.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!f.startsWith(filesDir) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getFileName().toString().toLowerCase(Locale.ROOT);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        String type = switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "pdf" -> "application/pdf";
            case "txt" -> "text/plain; charset=utf-8";
            case "html", "htm" -> "text/html; charset=utf-8";
            case "json" -> "application/json; charset=utf-8";
            default -> "application/octet-stream";
        };
        byte[] data = Files.readAllBytes(f);
        if (head) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, -1);
        } else {
            send(ex, 200, type, data);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}
