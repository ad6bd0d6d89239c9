// Stand-in for LoggingInterceptor (com.github.ihsanbal:LoggingInterceptor, JitPack only), which the Maven registry
// here does not serve. Written only from the app's call sites; a real OkHttp interceptor over okhttp 4.9.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Adds the builder's headers to every request and, when loggable, logs each request and response to logcat
 * at the builder's priority under the request/response tags. Bodies are never read, so nothing is consumed.
 */
public class LoggingInterceptor implements Interceptor {
    private final boolean loggable;
    private final Level level;
    private final int priority;
    private final String requestTag;
    private final String responseTag;
    private final Map<String, String> headers;

    private LoggingInterceptor(Builder b) {
        this.loggable = b.loggable;
        this.level = b.level;
        this.priority = b.priority;
        this.requestTag = b.requestTag;
        this.responseTag = b.responseTag;
        this.headers = new LinkedHashMap<>(b.headers);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!headers.isEmpty()) {
            Request.Builder rb = request.newBuilder();
            for (Map.Entry<String, String> h : headers.entrySet()) rb.addHeader(h.getKey(), h.getValue());
            request = rb.build();
        }
        if (!loggable || level == null) return chain.proceed(request);

        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        RequestBody body = request.body();
        if (body != null) {
            long len = body.contentLength();
            sb.append(" (").append(len >= 0 ? len + "-byte" : "unknown-length").append(" body)");
        }
        for (Map.Entry<String, String> h : headers.entrySet()) {
            sb.append('\n').append(h.getKey()).append(": ").append(h.getValue());
        }
        Log.println(priority, requestTag, sb.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.println(priority, responseTag, "<-- HTTP FAILED " + request.url() + ": " + e);
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        ResponseBody rbody = response.body();
        long len = rbody != null ? rbody.contentLength() : 0;
        Log.println(priority, responseTag, "<-- " + response.code()
                + (response.message().isEmpty() ? "" : " " + response.message())
                + ' ' + response.request().url() + " (" + ms + "ms, "
                + (len >= 0 ? len + "-byte" : "unknown-length") + " body)");
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String requestTag = "LoggingI";
        private String responseTag = "LoggingI";
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /** Logcat priority, e.g. android.util.Log.DEBUG (3). */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
