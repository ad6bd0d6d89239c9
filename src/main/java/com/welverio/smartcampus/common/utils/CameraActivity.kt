package com.welverio.smartcampus.common.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.wellarel.code.base.BaseActivity
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 拍照/拍摄
 *
 * Hands the capture to the system camera and returns what was taken:
 * a photo as the "path" extra, or a video as the "paths" extra holding the video path followed by
 * a JPEG snapshot of its first frame. Nothing taken gives RESULT_CANCELED.
 * The boolean "type" extra allows recording video besides taking photos (the default); false
 * allows photos only. Files go to the app's external Pictures/Movies folders under JJCamera and are
 * shared with the camera through the "<package>.fileprovider" FileProvider.
 */
class CameraActivity : BaseActivity() {

    private var photoPath: String? = null
    private var videoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Back from a camera that outlived this activity: wait for its result.
            photoPath = savedInstanceState.getString(KEY_PHOTO_PATH)
            videoPath = savedInstanceState.getString(KEY_VIDEO_PATH)
            return
        }
        val withVideo = intent.getBooleanExtra("type", true)
        val capture = try {
            createCaptureIntent(withVideo)
        } catch (e: Exception) {
            null
        }
        if (capture == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        startActivityForResult(capture, REQUEST_CAPTURE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PHOTO_PATH, photoPath)
        outState.putString(KEY_VIDEO_PATH, videoPath)
    }

    /**
     * Photo capture alone, or a chooser between photo and video capture. Null when no camera app
     * can take the photo.
     */
    private fun createCaptureIntent(withVideo: Boolean): Intent? {
        val photoFile = newFile(Environment.DIRECTORY_PICTURES, "IMG_", ".jpg")
        photoPath = photoFile.absolutePath
        val photoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, uriFor(photoFile))
            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        if (photoIntent.resolveActivity(packageManager) == null) return null
        if (!withVideo) return photoIntent

        val videoFile = newFile(Environment.DIRECTORY_MOVIES, "VID_", ".mp4")
        videoPath = videoFile.absolutePath
        val videoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, uriFor(videoFile))
            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        if (videoIntent.resolveActivity(packageManager) == null) return photoIntent
        return Intent.createChooser(photoIntent, null)
            .putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(videoIntent))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAPTURE) return
        val photo = photoPath?.let { File(it) }
        val video = videoPath?.let { File(it) }
        if (resultCode == Activity.RESULT_OK) {
            // Some cameras ignore EXTRA_OUTPUT for videos and hand back a content Uri instead.
            if (video != null && video.length() == 0L && (photo?.length() ?: 0L) == 0L) {
                data?.data?.let { copyTo(it, video) }
            }
            when {
                photo != null && photo.length() > 0 -> {
                    video?.delete()
                    setResult(Activity.RESULT_OK, Intent().putExtra("path", photo.absolutePath))
                    finish()
                    return
                }
                video != null && video.length() > 0 -> {
                    photo?.delete()
                    val paths = arrayListOf(video.absolutePath)
                    snapshot(video)?.let { paths.add(it.absolutePath) }
                    setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("paths", paths))
                    finish()
                    return
                }
            }
        }
        photo?.delete()
        video?.delete()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun newFile(type: String, prefix: String, suffix: String): File {
        val base = getExternalFilesDir(type) ?: File(filesDir, type)
        val dir = File(base, DIRECTORY)
        if (!dir.isDirectory) dir.mkdirs()
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
        return File(dir, "$prefix$stamp$suffix")
    }

    private fun uriFor(file: File): Uri =
        FileProvider.getUriForFile(this, "$packageName.fileprovider", file)

    private fun copyTo(uri: Uri, target: File) {
        try {
            contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(target).use { input.copyTo(it) }
            }
        } catch (e: Exception) {
            target.delete()
        }
    }

    /**
     * The first frame of the video as a JPEG beside the photos, or null when no frame can be read.
     */
    private fun snapshot(video: File): File? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(video.absolutePath)
            val frame = retriever.getFrameAtTime(0) ?: return null
            val file = newFile(Environment.DIRECTORY_PICTURES, "SNAP_", ".jpg")
            FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            frame.recycle()
            file
        } catch (e: Exception) {
            null
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        private const val REQUEST_CAPTURE = 1
        private const val DIRECTORY = "JJCamera"
        private const val KEY_PHOTO_PATH = "photo_path"
        private const val KEY_VIDEO_PATH = "video_path"
    }
}
