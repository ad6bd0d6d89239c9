package stubs.gateway;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the object store (Aliyun OSS, oss-cn-hangzhou) that the app's OssHelper uploads
 * to through the real OSS SDK. It answers on the gateway's server the SDK's uploads by address,
 * "PUT //key" with the bucket's host in the Host header and the file as the body (signed with the
 * temporary credentials that the gateway's token path gives; an unsigned request is refused), and
 * serves the kept bytes back at "GET /key", the URL that OssHelper returns. Point the app at it with
 * the Java system property smartcampus.oss set to the gateway's url().
 */
final class ObjectStore {

    /** The folders of the app's keys: photos, videos, face pictures. */
    static final String[] FOLDERS = {"picture", "video", "facepass"};

    private final Map<String, byte[]> objects = new HashMap<>();

    /** Takes the uploads off the gateway's root context ("//key" reads as an authority and a path) and serves the folders. */
    ObjectStore(HttpServer server, HttpContext root) {
        root.getFilters().add(new Filter() {
            @Override
            public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
                if (exchange.getRequestURI().getRawAuthority() != null) serve(exchange);
                else chain.doFilter(exchange);
            }

            @Override
            public String description() {
                return "object store uploads";
            }
        });
        for (String folder : FOLDERS) server.createContext("/" + folder + "/", this::serve);
    }

    /** Keeps bytes at "/key", as an upload would. */
    synchronized void put(String path, byte[] bytes) {
        objects.put(path, bytes);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = (uri.getRawAuthority() == null ? "" : "/" + uri.getRawAuthority()) + uri.getRawPath();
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
