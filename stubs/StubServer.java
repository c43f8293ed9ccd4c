// Stand-in for the three outside servers the app calls: the key server (POST /api/apiyoutube) and
// the ads config server (POST /api/adsid) at api.example, and the YouTube Data API search
// (GET /youtube/v3/search) at www.googleapis.com. It answers from stubs/data/keys.json, ads.json
// and catalogue.json. Run from the project root: java stubs/StubServer.java. Listens on
// 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS, certificate for www.googleapis.com and api.example
// made with keytool into stubs/tls/server.jks, trusted by stubs/tls/trust.jks, if missing).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final Path DATA = Paths.get("stubs", "data");
    static final Path TLS = Paths.get("stubs", "tls");
    static final String PASS = "changeit";
    static final String BAD_KEY = "API key not valid. Please pass a valid API key.";

    static Map<String, Object> keys;
    static Map<String, Object> ads;
    static List<Object> catalogue;

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        keys = (Map<String, Object>) readJson("keys.json");
        ads = (Map<String, Object>) readJson("ads.json");
        catalogue = (List<Object>) readJson("catalogue.json");
        makeCertificate();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("stub servers listening on 127.0.0.1:80 and 127.0.0.1:443");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (method.equals("POST") && path.equals("/api/apiyoutube")) {
                send(ex, 200, keysAnswer(form(ex).get("packetname")));
            } else if (method.equals("POST") && path.equals("/api/adsid")) {
                send(ex, 200, adsAnswer(form(ex).get("packetname")));
            } else if (method.equals("GET") && path.matches("/youtube/v3/search/?")) {
                search(ex, parse(ex.getRequestURI().getRawQuery()));
            } else {
                send(ex, 404, map("error", map("code", 404, "message", "Not Found")));
            }
        } finally {
            ex.close();
        }
    }

    // The key server: code "200" and the package's keys, or code "404" for an unknown package.
    @SuppressWarnings("unchecked")
    static Object keysAnswer(String packageName) {
        List<Object> list = (List<Object>) keys.get(packageName);
        if (list == null) return envelope("404", new ArrayList<>());
        List<Object> results = new ArrayList<>();
        for (Object key : list) results.add(map("keyapi", key));
        return envelope("200", results);
    }

    // The ads server: code "200" and the package's ads config, or code "404" for an unknown package.
    static Object adsAnswer(String packageName) {
        Object config = ads.get(packageName);
        if (config == null) return envelope("404", new ArrayList<>());
        return envelope("200", Collections.singletonList(config));
    }

    // Both api.example answers: [{"code": ..., "results": "<JSON array as a string>"}].
    static Object envelope(String code, List<Object> results) {
        return Collections.singletonList(map("code", code, "results", toJson(results)));
    }

    // YouTube search: catalogue items whose title or description hold every word of q.
    @SuppressWarnings("unchecked")
    static void search(HttpExchange ex, Map<String, String> params) throws IOException {
        if (!validKey(params.get("key"))) {
            Object error = map("message", BAD_KEY, "domain", "global", "reason", "badRequest");
            send(ex, 400, map("error", map("code", 400, "message", BAD_KEY,
                    "errors", Collections.singletonList(error), "status", "INVALID_ARGUMENT")));
            return;
        }
        List<String> wanted = words(params.getOrDefault("q", ""));
        // The real API accepts maxResults only from 0 to 50 and rejects anything else; here any
        // integer is taken as given, so 100 returns up to 100 items, a negative value returns
        // none, and a non-number throws out of handle before any response is sent.
        int max = params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : 5;
        List<Object> items = new ArrayList<>();
        int total = 0;
        for (Object o : catalogue) {
            Map<String, Object> song = (Map<String, Object>) o;
            // The real search ranks matches by relevance; here an entry is kept only if its title
            // and description, folded by words(), contain every query word, and results stay in
            // catalogue order; an empty q gives an empty word list, which matches every entry.
            if (!words(song.get("title") + " " + song.get("description")).containsAll(wanted)) continue;
            total++;
            if (items.size() < max) items.add(item(song));
        }
        // Unlike the real API, no etag or nextPageToken is sent, and pageToken, type and order are
        // ignored, so there is only ever one page; regionCode is always VN, and resultsPerPage
        // echoes max rather than depending on the request.
        send(ex, 200, map("kind", "youtube#searchListResponse", "regionCode", "VN",
                "pageInfo", map("totalResults", total, "resultsPerPage", max), "items", items));
    }

    // A catalogue entry with a channelId is a channel: its result's id has no videoId.
    static Object item(Map<String, Object> song) {
        boolean channel = song.containsKey("channelId");
        String id = (String) song.get(channel ? "channelId" : "videoId");
        Object thumbnails = map("default", thumbnail(id, "default", 120, 90),
                "medium", thumbnail(id, "mqdefault", 320, 180),
                "high", thumbnail(id, "hqdefault", 480, 360));
        // A real search snippet also carries channelId and publishTime; both are left out here, so
        // a client that reads them gets nothing.
        Object snippet = map("publishedAt", song.get("publishedAt"), "title", song.get("title"),
                "description", song.get("description"), "thumbnails", thumbnails,
                "channelTitle", song.get("channelTitle"), "liveBroadcastContent", "none");
        return map("kind", "youtube#searchResult", "id", channel ? map("kind", "youtube#channel", "channelId", id)
                : map("kind", "youtube#video", "videoId", id), "snippet", snippet);
    }

    static Object thumbnail(String id, String name, int width, int height) {
        // Channel results get the same video-style i.ytimg.com URLs as videos, whereas the real
        // API gives channel pictures from a different address.
        return map("url", "https://i.ytimg.com/vi/" + id + "/" + name + ".jpg", "width", width, "height", height);
    }

    // A key is valid when the key server hands it out for some package.
    static boolean validKey(String key) {
        for (Object list : keys.values()) {
            if (((List<?>) list).contains(key)) return true;
        }
        return false;
    }

    // Lower-case words without accents (NFD, marks dropped, đ as d).
    static List<String> words(String text) {
        String plain = Normalizer.normalize(text.replace('\u0111', 'd').replace('\u0110', 'D'), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
        List<String> words = new ArrayList<>(Arrays.asList(plain.split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        return parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    // Makes the key pair for www.googleapis.com and api.example, and a trust store holding its
    // certificate, if missing.
    static void makeCertificate() throws Exception {
        Path server = TLS.resolve("server.jks");
        Path trust = TLS.resolve("trust.jks");
        Path cert = TLS.resolve("server.crt");
        if (Files.exists(server) && Files.exists(trust)) return;
        Files.createDirectories(TLS);
        Files.deleteIfExists(server);
        Files.deleteIfExists(trust);
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        run(keytool, "-genkeypair", "-alias", "googleapis", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=www.googleapis.com", "-ext", "san=dns:www.googleapis.com,dns:api.example",
                "-keystore", server.toString(), "-storepass", PASS, "-keypass", PASS);
        run(keytool, "-exportcert", "-alias", "googleapis", "-keystore", server.toString(),
                "-storepass", PASS, "-file", cert.toString());
        run(keytool, "-importcert", "-noprompt", "-alias", "googleapis", "-file", cert.toString(),
                "-keystore", trust.toString(), "-storepass", PASS);
        Files.delete(cert);
    }

    static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) throw new IOException("failed: " + String.join(" ", command));
    }

    static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance(TLS.resolve("server.jks").toFile(), PASS.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // A tiny JSON reader (objects, arrays, strings, numbers, true/false/null) and writer.

    static Object readJson(String file) throws IOException {
        return new JsonReader(new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8)).value();
    }

    static class JsonReader {
        final String s;
        int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object value() {
            skipSpace();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (next() != '}') {
                    String key = string();
                    next();
                    i++; // ':'
                    m.put(key, value());
                    if (next() == ',') i++;
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                while (next() != ']') {
                    list.add(value());
                    if (next() == ',') i++;
                }
                i++;
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            String number = s.substring(start, i);
            if (number.isEmpty()) throw new IllegalArgumentException("bad JSON at " + i);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
        }

        String string() {
            StringBuilder sb = new StringBuilder();
            i++; // opening quote
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
            return sb.toString();
        }

        char next() {
            skipSpace();
            return s.charAt(i);
        }

        void skipSpace() {
            while (Character.isWhitespace(s.charAt(i))) i++;
        }
    }

    // Writes JSON with non-ASCII characters as unicode escapes, so any reader charset decodes it.
    @SuppressWarnings("unchecked")
    static String toJson(Object o) {
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (o instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<Object>) o) {
                if (sb.length() > 1) sb.append(',');
                sb.append(toJson(item));
            }
            return sb.append(']').toString();
        }
        if (o instanceof String) {
            StringBuilder sb = new StringBuilder("\"");
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            return sb.append('"').toString();
        }
        return String.valueOf(o);
    }
}
