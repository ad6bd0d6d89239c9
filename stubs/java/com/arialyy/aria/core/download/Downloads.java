// Stand-in for Aria (com.arialyy.aria:core 3.7.x, jcenter only; the served me.laoyuyu.aria:core 3.8.16 has another
// API and needs an annotation processor that is not served). Written only from the app's call sites; the
// annotations themselves come from the served me.laoyuyu.aria:annotations jar.
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The downloads and the registered receivers. The @Download annotations have CLASS retention (they are meant
 * for Aria's annotation processor), so they are found by reading the receiver's class file.
 */
final class Downloads {
    private static final String RUNNING = "Lcom/arialyy/annotations/Download$onTaskRunning;";
    private static final String COMPLETE = "Lcom/arialyy/annotations/Download$onTaskComplete;";
    private static final String FAIL = "Lcom/arialyy/annotations/Download$onTaskFail;";
    private static final String TASK_DESC = "(Lcom/arialyy/aria/core/download/DownloadTask;)V";

    private static Handler main;
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "aria-download");
        t.setDaemon(true);
        return t;
    });
    private static final List<WeakReference<Object>> receivers = new ArrayList<>();
    private static final Map<Class<?>, Map<String, List<Method>>> callbacks = new HashMap<>();
    private static final Set<String> running = new HashSet<>();

    private Downloads() {
    }

    static synchronized void register(Object receiver) {
        if (receiver == null) return;
        for (WeakReference<Object> r : receivers) if (r.get() == receiver) return;
        receivers.add(new WeakReference<>(receiver));
    }

    static void start(String url, String filePath) {
        if (url == null || filePath == null) throw new IllegalArgumentException("url and file path are required");
        synchronized (Downloads.class) {
            if (!running.add(url)) return;
        }
        POOL.execute(() -> {
            try {
                download(url, filePath);
                dispatch(COMPLETE, new DownloadTask(url, filePath, 100));
            } catch (Exception e) {
                // A failed download's file is deleted, so the next start() of that URL fetches it
                // again from the first byte; real Aria keeps its task records and partial files so
                // that a broken download can resume.
                new File(filePath).delete();
                dispatch(FAIL, new DownloadTask(url, filePath, 0));
            } finally {
                synchronized (Downloads.class) {
                    running.remove(url);
                }
            }
        });
    }

    private static void download(String url, String filePath) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(true);
        c.setConnectTimeout(15000);
        c.setReadTimeout(30000);
        try {
            int code = c.getResponseCode();
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code);
            long length = c.getContentLengthLong();
            File file = new File(filePath);
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            long done = 0;
            int lastPercent = -1;
            long lastReport = 0;
            // FileOutputStream truncates the target, so every download rewrites the whole file
            // with no range request; this stub never continues a partial file the way Aria does.
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[32 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = length > 0 ? (int) Math.min(100, done * 100 / length) : 0;
                    long now = SystemClock.uptimeMillis();
                    if (percent != lastPercent && now - lastReport >= 100) {
                        lastPercent = percent;
                        lastReport = now;
                        dispatch(RUNNING, new DownloadTask(url, filePath, percent));
                    }
                }
            }
            if (length > 0 && done != length) throw new IOException("short download: " + done + " of " + length);
        } finally {
            c.disconnect();
        }
    }

    private static void dispatch(String annotation, DownloadTask task) {
        Handler h;
        synchronized (Downloads.class) {
            if (main == null) main = new Handler(Looper.getMainLooper());
            h = main;
        }
        h.post(() -> {
            List<Object> targets = new ArrayList<>();
            synchronized (Downloads.class) {
                for (int i = receivers.size() - 1; i >= 0; i--) {
                    Object o = receivers.get(i).get();
                    if (o == null) receivers.remove(i);
                    else targets.add(0, o);
                }
            }
            for (Object target : targets) {
                for (Method m : methodsFor(target.getClass()).getOrDefault(annotation, new ArrayList<>())) {
                    try {
                        m.invoke(target, task);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        });
    }

    /**
     * Callbacks are found at run time by parsing the receiver's class file and are cached per
     * class. Real Aria wires them through proxy classes that its annotation processor generates at
     * compile time. Superclasses are searched too, and a class whose bytes cannot be read is
     * skipped.
     */
    private static synchronized Map<String, List<Method>> methodsFor(Class<?> cls) {
        Map<String, List<Method>> found = callbacks.get(cls);
        if (found != null) return found;
        found = new HashMap<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Map<String, Set<String>> annotated;
            try {
                annotated = annotatedMethods(c);
            } catch (IOException e) {
                continue;
            }
            for (Map.Entry<String, Set<String>> e : annotated.entrySet()) {
                String name = e.getKey();
                Method m;
                try {
                    m = c.getDeclaredMethod(name, DownloadTask.class);
                } catch (NoSuchMethodException ex) {
                    continue;
                }
                m.setAccessible(true);
                for (String a : e.getValue()) found.computeIfAbsent(a, k -> new ArrayList<>()).add(m);
            }
        }
        callbacks.put(cls, found);
        return found;
    }

    /** Method name -> annotation descriptors, for the methods of cls taking one DownloadTask. */
    private static Map<String, Set<String>> annotatedMethods(Class<?> cls) throws IOException {
        Map<String, Set<String>> out = new HashMap<>();
        ClassLoader loader = cls.getClassLoader();
        if (loader == null) return out;
        InputStream raw = loader.getResourceAsStream(cls.getName().replace('.', '/') + ".class");
        if (raw == null) return out;
        try (DataInputStream in = new DataInputStream(raw)) {
            if (in.readInt() != 0xCAFEBABE) return out;
            in.readUnsignedShort();
            in.readUnsignedShort();
            int cpCount = in.readUnsignedShort();
            String[] utf8 = new String[cpCount];
            for (int i = 1; i < cpCount; i++) {
                int tag = in.readUnsignedByte();
                switch (tag) {
                    case 1: utf8[i] = in.readUTF(); break;
                    case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: skip(in, 4); break;
                    case 5: case 6: skip(in, 8); i++; break;
                    case 7: case 8: case 16: case 19: case 20: skip(in, 2); break;
                    case 15: skip(in, 3); break;
                    default: throw new IOException("bad constant pool tag " + tag);
                }
            }
            skip(in, 6);
            skip(in, 2 * in.readUnsignedShort());
            int fields = in.readUnsignedShort();
            for (int f = 0; f < fields; f++) {
                skip(in, 6);
                skipAttributes(in);
            }
            int methods = in.readUnsignedShort();
            for (int m = 0; m < methods; m++) {
                in.readUnsignedShort();
                String name = utf8[in.readUnsignedShort()];
                String desc = utf8[in.readUnsignedShort()];
                int attrs = in.readUnsignedShort();
                for (int a = 0; a < attrs; a++) {
                    String attr = utf8[in.readUnsignedShort()];
                    int len = in.readInt();
                    if ("RuntimeInvisibleAnnotations".equals(attr) || "RuntimeVisibleAnnotations".equals(attr)) {
                        int count = in.readUnsignedShort();
                        for (int k = 0; k < count; k++) {
                            String type = readAnnotation(in, utf8);
                            if (TASK_DESC.equals(desc) && (RUNNING.equals(type) || COMPLETE.equals(type) || FAIL.equals(type))) {
                                out.computeIfAbsent(name, x -> new HashSet<>()).add(type);
                            }
                        }
                    } else {
                        skip(in, len);
                    }
                }
            }
        }
        return out;
    }

    private static String readAnnotation(DataInputStream in, String[] utf8) throws IOException {
        String type = utf8[in.readUnsignedShort()];
        int pairs = in.readUnsignedShort();
        for (int p = 0; p < pairs; p++) {
            in.readUnsignedShort();
            skipElementValue(in, utf8);
        }
        return type;
    }

    private static void skipElementValue(DataInputStream in, String[] utf8) throws IOException {
        int tag = in.readUnsignedByte();
        switch (tag) {
            case 'e': skip(in, 4); break;
            case '@': readAnnotation(in, utf8); break;
            case '[': {
                int n = in.readUnsignedShort();
                for (int i = 0; i < n; i++) skipElementValue(in, utf8);
                break;
            }
            default: skip(in, 2);
        }
    }

    private static void skipAttributes(DataInputStream in) throws IOException {
        int attrs = in.readUnsignedShort();
        for (int a = 0; a < attrs; a++) {
            in.readUnsignedShort();
            skip(in, in.readInt());
        }
    }

    private static void skip(DataInputStream in, int n) throws IOException {
        in.readFully(new byte[n]);
    }
}
