// Stand-in for uCrop (com.yalantis:ucrop 2.2.2+ fork), which the Maven registry here serves only as 2.2.0 with
// another API (support library, 3-argument BitmapCropCallback, no setTargetClass). Written only from the app's
// call sites; no resources.
package com.yalantis.ucrop.callback;

import android.net.Uri;

/** Result of GestureCropImageView.cropAndSaveImage, delivered on the main thread. */
public interface BitmapCropCallback {
    /** The crop was written to resultUri; offsets are the crop's top-left in image pixels, sizes those of the output. */
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
