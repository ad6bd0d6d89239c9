/*
 * Lets the user rotate a picture in quarter turns and crop it to a fixed frame inside a uCrop
 * gesture view, then hands the saved crop back to the caller. onCreate binds the view before
 * setImageData loads the input and output URIs from the intent, and missing URIs or a load error
 * close the screen. OK crops and writes a JPEG, and setResultUri returns its details under uCrop's
 * extra key names.
 */
package com.welverio.smartcampus.features.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView

class WellarelUcropActivity : BaseActivity() {

    var angle = 90
    lateinit var gestureImageView: GestureCropImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        setContentView(R.layout.activity_wellarel_ucrop)
        gestureImageView = findViewById(R.id.image_view_crop)
        setImageData(intent)
        findViewById<ImageView>(R.id.iv_rotate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each click rotates the image by a further 90 degrees.
                rotateByAngle(90)
                angle += 90
            }
        })

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        findViewById<TextView>(R.id.tv_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                cropAndSaveImage()
            }
        })
    }

    /**
     * This method extracts all data from the incoming intent and setups views properly.
     */
    private fun setImageData(intent: Intent) {
        // Both URIs are read under uCrop's key names; the output URI is where the crop is later
        // written.
        val inputUri = intent.getParcelableExtra<Uri>("com.yalantis.ucrop.InputUri")
        val outputUri = intent.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")
        // Without both URIs nothing can be loaded or saved, so the screen closes at once and the
        // caller gets the default cancelled result.
        if (inputUri != null && outputUri != null) {
            try {
                // Locks the frame to width/height 1.4, e.g. 700 by 500, and turns off two-finger
                // rotation so turns come only from the rotate button.
                gestureImageView.setTargetAspectRatio(1.4f)
                gestureImageView.setRotateEnabled(false)
                gestureImageView.setImageUri(inputUri, outputUri)
            } catch (e: Exception) {
                finish()
            }
        } else {
            finish()
        }

    }

    private fun rotateByAngle(angle: Int) {
        // With the 90 passed in, % 360 leaves 90, so each call adds one quarter turn.
        gestureImageView.postRotate(angle.toFloat() % 360)
        // Moves and scales the image back so it still fills the crop frame after the turn.
        gestureImageView.setImageToWrapCropBounds()
    }

    protected fun cropAndSaveImage() {
        // Writes a JPEG at quality 90 to the output URI given at load time; the callback runs once
        // writing ends.
        gestureImageView.cropAndSaveImage(
            Bitmap.CompressFormat.JPEG,
            90,
            object : BitmapCropCallback {
                override fun onBitmapCropped(
                    resultUri: Uri,
                    offsetX: Int,
                    offsetY: Int,
                    imageWidth: Int,
                    imageHeight: Int
                ) {
                    // Passes the fixed 1.4 ratio along with the cropped size and its offsets.
                    setResultUri(
                        resultUri,
                        gestureImageView.targetAspectRatio,
                        offsetX,
                        offsetY,
                        imageWidth,
                        imageHeight
                    )
                    finish()
                }

                // Closes with no result set, so a failed crop looks like a cancel to the caller.
                override fun onCropFailure(t: Throwable) {
                    finish()
                }
            })
    }

    protected fun setResultUri(
        uri: Uri,
        resultAspectRatio: Float,
        offsetX: Int,
        offsetY: Int,
        imageWidth: Int,
        imageHeight: Int
    ) {
        setResult(
            Activity.RESULT_OK, Intent()
                .putExtra("com.yalantis.ucrop.OutputUri", uri)
                .putExtra("com.yalantis.ucrop.CropAspectRatio", resultAspectRatio)
                .putExtra("com.yalantis.ucrop.ImageWidth", imageWidth)
                .putExtra("com.yalantis.ucrop.ImageHeight", imageHeight)
                .putExtra("com.yalantis.ucrop.OffsetX", offsetX)
                .putExtra("com.yalantis.ucrop.OffsetY", offsetY)
        )
    }


    override fun useTransStatusBar(): Boolean {
        return true
    }


}
