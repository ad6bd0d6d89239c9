// Stand-in for uCrop (com.yalantis:ucrop 2.2.2+ fork), which the Maven registry here serves only as 2.2.0 with
// another API (support library, 3-argument BitmapCropCallback, no setTargetClass). Written only from the app's
// call sites; no resources.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * UCrop.of(source, destination)[.withAspectRatio(x, y)].setTargetClass(cropActivity).start(activity) starts the
 * crop activity for result (request code 69) with the source and destination as the extras
 * "com.yalantis.ucrop.InputUri" / "com.yalantis.ucrop.OutputUri" (and the ratio as
 * "com.yalantis.ucrop.AspectRatioX" / "com.yalantis.ucrop.AspectRatioY"). This stand-in has no crop activity of
 * its own, so a target class is required.
 */
public class UCrop {
    private static final int REQUEST_CROP = 69;
    private static final String PREFIX = "com.yalantis.ucrop.";

    private final Bundle extras = new Bundle();
    private Class<?> targetClass;

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(PREFIX + "InputUri", source);
        extras.putParcelable(PREFIX + "OutputUri", destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(PREFIX + "AspectRatioX", x);
        extras.putFloat(PREFIX + "AspectRatioY", y);
        return this;
    }

    /** The activity that does the cropping (it reads the extras above and sets the result). */
    public UCrop setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public void start(Activity activity) {
        if (targetClass == null) throw new IllegalStateException("UCrop stand-in: call setTargetClass(cropActivity) before start()");
        activity.startActivityForResult(new Intent(activity, targetClass).putExtras(extras), REQUEST_CROP);
    }
}
