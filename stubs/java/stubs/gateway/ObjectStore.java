package stubs.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the object store (Aliyun OSS, oss-cn-hangzhou) that the app's OssHelper uploads
 * to through the real OSS SDK. It answers the SDK's path-style requests on the gateway's server,
 * "PUT /bucket/key" with the file as the body (signed with the temporary credentials that the
 * gateway's token path gives; an unsigned request is refused), and serves the kept bytes back at
 * "GET /bucket/key", the URL that OssHelper returns. Point the app at it with the Java system
 * property smartcampus.oss set to the gateway's url().
 */
final class ObjectStore {

    static final String[] BUCKETS = {"picture-educloud", "face-stock"};

    private final Map<String, byte[]> objects = new HashMap<>();

    ObjectStore(HttpServer server) {
        for (String bucket : BUCKETS) server.createContext("/" + bucket + "/", this::serve);
    }

    /** Keeps bytes at "/bucket/key", as an upload would. */
    synchronized void put(String path, byte[] bytes) {
        objects.put(path, bytes);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            switch (exchange.getRequestMethod()) {
                case "PUT":
                    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                    if (authorization == null || !authorization.startsWith("OSS ")) {
                        exchange.sendResponseHeaders(403, -1);
                        return;
                    }
                    byte[] body = exchange.getRequestBody().readAllBytes();
                    objects.put(path, body);
                    exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                    exchange.sendResponseHeaders(200, -1);
                    return;
                case "GET":
                    byte[] bytes = objects.get(path);
                    if (bytes == null) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                    return;
                default:
                    exchange.sendResponseHeaders(405, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
