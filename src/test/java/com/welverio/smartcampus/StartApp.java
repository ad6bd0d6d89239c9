/*
 * Launches the app from its launcher and waits until a dialog appears or about three seconds pass.
 * It then prints the top screen's class name and visible texts, plus those of any dialog. Finally
 * it draws the screen into a bitmap, with any dialog centred over a dimmed background, and writes
 * that bitmap out as a PNG.
 */
package com.welverio.smartcampus;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app from its launcher with the gateway stand-in running; prints the texts on the
 * screen and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Phone.launch();
        // A wall-clock deadline of 3000 ms; the wait ends early only if a dialog shows.
        long settle = System.currentTimeMillis() + 3000;
        Phone.waitUntil("the first screen", () -> Phone.dialog() != null || System.currentTimeMillis() > settle);
        View root = activity.getWindow().getDecorView();
        Dialog dialog = Phone.dialog();
        System.out.println("== screen: " + activity.getClass().getName());
        Phone.texts(root).forEach(t -> System.out.println("  " + t));
        if (dialog != null) {
            System.out.println("== dialog:");
            Phone.texts(dialog.getWindow().getDecorView()).forEach(t -> System.out.println("  " + t));
        }
        // createBitmap rejects a zero width or height, so an unlaid-out root still yields a 1×1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            // An alpha of 0x99, about 60%, darkens the screen already drawn so the dialog stands
            // out.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog; for example, a 1080×1920 bitmap and a 900×600 dialog give an
            // offset of (90, 660).
            canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        // The directory comes from the screenshot.dir system property, defaulting to "target"
        // relative to the working directory, and mkdirs creates it if absent.
        File out = new File(System.getProperty("screenshot.dir", "target"), "start-screen.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }
}
