// Stand-in for the SDK's backend services: an HTTPS server on 127.0.0.1 that speaks the SDK's
// protocol (AES Authorization header, {"data":...} bodies, encrypted login/now) and answers from Backend.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.obraren.sceneadsdk.encode.AESUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Usage: StubServer <port> <pkcs12 keystore> <password> <coin-config.json> <log file>.
 * Every request gets HTTP 200 and one line on stdout and in the log file:
 * {@code <METHOD> <path> device=<deviceId|-> user=<userId|-> data=<data json> -> <reply json>}.
 */
public final class StubServer {

    private final Backend backend;
    private final Writer log;

    private StubServer(Backend backend, Writer log) {
        this.backend = backend;
        this.log = log;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("usage: StubServer <port> <keystore.p12> <password> <coin-config.json> <log file>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        char[] password = args[2].toCharArray();
        Backend backend = new Backend(JSON.parseObject(Files.readString(Paths.get(args[3])), Feature.OrderedField));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(args[1]))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = null;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            System.err.println("StubServer: port " + port + " on 127.0.0.1 is already in use (" + e.getMessage() + "), exiting");
            System.exit(1);
        }
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        Path logPath = Paths.get(args[4]).toAbsolutePath();
        Files.createDirectories(logPath.getParent());
        Writer log = Files.newBufferedWriter(logPath, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        server.createContext("/", new StubServer(backend, log)::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("StubServer: listening on https://127.0.0.1:" + port);

        // Ends this process once the process that started it is gone.
        ProcessHandle parent = ProcessHandle.current().parent().orElse(null);
        while (parent != null && parent.isAlive()) {
            Thread.sleep(500);
        }
        System.out.println("StubServer: parent process is gone, exiting");
        System.exit(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String device = "-";
        String user = "-";
        Object data = null;
        boolean encrypted = false;
        JSONObject reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            encrypted = body.startsWith("\"");
            JSONObject header = decodeHeader(exchange.getRequestHeaders().getFirst("Authorization"));
            if (header != null) {
                device = String.valueOf(header.get("deviceId"));
                user = header.get("userId") == null ? "-" : header.getString("userId");
            }
            data = decodeBody(body, encrypted);
            reply = answer(method, path, header, data);
        } catch (Backend.Failure f) {
            reply = f.reply();
        } catch (Exception e) {
            reply = Backend.error(500, "server error: " + e);
        }
        String replyText = JSON.toJSONString(reply);
        writeLog(method + " " + path + " device=" + device + " user=" + user + " data="
                + (data == null ? "-" : JSON.toJSONString(data)) + " -> " + replyText);
        String out = replyText;
        try {
            out = encrypted ? AESUtils.encrypt(replyText) : replyText;
        } catch (Exception e) {
            // The plain text goes out; AES with a fixed key does not fail in practice.
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", encrypted ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(bytes);
        }
    }

    private JSONObject answer(String method, String path, JSONObject header, Object data) throws Exception {
        if (header == null || header.getString("deviceId") == null) {
            throw new Backend.Failure(401, "missing or undecodable Authorization header");
        }
        if (!sign(header).equals(header.getString("signature"))) {
            throw new Backend.Failure(401, "bad Authorization signature");
        }
        if (!"POST".equals(method) || !(data instanceof JSONObject)) {
            throw new Backend.Failure(400, "expected a POST with a JSON object as data");
        }
        Long userId;
        try {
            userId = header.get("userId") == null ? null : Long.valueOf(header.getString("userId"));
        } catch (NumberFormatException e) {
            throw new Backend.Failure(401, "Authorization has a bad userId");
        }
        Backend.Caller caller = new Backend.Caller(header.getString("deviceId"), header.getString("prdId"), userId);
        synchronized (backend) {
            return backend.handle(path, caller, (JSONObject) data);
        }
    }

    /** The Authorization value is AES text of the signed device JSON; null when absent or unreadable. */
    private static JSONObject decodeHeader(String value) {
        try {
            return value == null ? null : JSON.parseObject(AESUtils.decrypt(value), Feature.OrderedField);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Plain bodies are {"data": ...}; encrypted ones are a JSON string holding AES text of that.
     * A missing data gives an empty object; an AES "sign" text inside data is decrypted in place.
     */
    private static Object decodeBody(String body, boolean encrypted) {
        Object wrapper = null;
        try {
            String text = encrypted ? AESUtils.decrypt((String) JSON.parse(body)) : body;
            wrapper = text.isEmpty() ? new JSONObject() : JSON.parse(text, Feature.OrderedField);
        } catch (Exception e) {
            // Answered below.
        }
        if (!(wrapper instanceof JSONObject)) {
            throw new Backend.Failure(400, encrypted ? "encrypted body cannot be decrypted" : "body is not a JSON object");
        }
        Object data = ((JSONObject) wrapper).get("data");
        if (data instanceof JSONObject && ((JSONObject) data).get("sign") instanceof String) {
            try {
                JSONObject object = (JSONObject) data;
                object.put("sign", JSON.parseObject(AESUtils.decrypt(object.getString("sign")), Feature.OrderedField));
            } catch (Exception e) {
                // Left as text; the coin handlers answer it as a bad sign.
            }
        }
        return data == null ? new JSONObject(true) : data;
    }

    /** MD5 hex of "key=value" pairs of every key but "signature", sorted by key, joined by "&". */
    static String sign(JSONObject json) throws Exception {
        TreeMap<String, Object> sorted = new TreeMap<>(json);
        sorted.remove("signature");
        String text = sorted.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private synchronized void writeLog(String line) {
        System.out.println(line);
        try {
            log.write(line + "\n");
            log.flush();
        } catch (IOException e) {
            System.err.println("StubServer: cannot write log: " + e);
        }
    }
}
