// Stand-in for Luban image compression (top.zibin:Luban, JitPack/jcenter only), which the Maven registry here does
// not serve. Written only from the app's call sites; the compression rule below is this stand-in's own.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Luban.with(context).load(path).get() compresses each loaded image into the app's cache directory
 * (cacheDir/luban) and returns the files, in load order. An image is scaled so that its longer side is at
 * most 1280 px, turned upright from its EXIF orientation, and written as JPEG at quality 60 (PNG when it
 * has transparency). GIFs, files of 100 KB or less, files that do not decode as images and results that
 * would be larger than the source are returned as the source file itself.
 */
public final class Luban {
    private static final int MAX_SIDE = 1280;
    private static final long SKIP_BYTES = 100 * 1024;
    private static final int JPEG_QUALITY = 60;
    private static final AtomicInteger SEQ = new AtomicInteger();

    private final Context context;
    private final List<String> paths = new ArrayList<>();

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    /** Compresses synchronously (call it off the main thread). */
    public List<File> get() throws IOException {
        File dir = new File(context.getCacheDir(), "luban");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        List<File> out = new ArrayList<>(paths.size());
        for (String path : paths) out.add(compress(new File(path), dir));
        return out;
    }

    private static File compress(File source, File dir) throws IOException {
        if (!source.isFile()) throw new IOException("no such file: " + source);
        if (source.length() <= SKIP_BYTES || source.getName().toLowerCase(Locale.ROOT).endsWith(".gif")) return source;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || "image/gif".equals(bounds.outMimeType)) return source;

        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longSide / (sample * 2) >= MAX_SIDE) sample *= 2;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        }
        if (bitmap == null) return source;

        Matrix m = new Matrix();
        int decodedLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (decodedLong > MAX_SIDE) {
            float s = MAX_SIDE / (float) decodedLong;
            m.postScale(s, s);
        }
        int degrees = exifDegrees(source);
        if (degrees != 0) m.postRotate(degrees);
        if (!m.isIdentity()) {
            Bitmap t = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (t != bitmap) bitmap.recycle();
            bitmap = t;
        }

        boolean png = bitmap.hasAlpha() && "image/png".equals(bounds.outMimeType);
        File target = new File(dir, System.currentTimeMillis() + "_" + SEQ.incrementAndGet() + (png ? ".png" : ".jpg"));
        try (OutputStream os = new FileOutputStream(target)) {
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os)) {
                throw new IOException("could not encode " + source);
            }
        } finally {
            bitmap.recycle();
        }
        if (target.length() == 0 || target.length() >= source.length()) {
            target.delete();
            return source;
        }
        return target;
    }

    private static int exifDegrees(File file) {
        try (InputStream in = new FileInputStream(file)) {
            int o = new ExifInterface(in)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
