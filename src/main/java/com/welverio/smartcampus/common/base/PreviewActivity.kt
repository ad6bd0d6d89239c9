/*
 * Shows a preview screen for either a set of images or one video with its cover, chosen by an
 * Intent extra. The companion helpers pack the media type, URL list, collect flag and start index
 * into the Intent and start the activity. onCreate then reads those extras lazily and adds the
 * matching fragment. The companion also gives a folder path for saved media, creating the folder
 * when needed, and asks the media scanner to index a saved file. The extra keys are private, so
 * callers must launch through createForImage, launch or createForVideo.
 */
package com.welverio.smartcampus.common.base

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.WindowManager
import android.widget.Toast
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.base.old.BaseActivity
import java.io.File
import java.util.ArrayList

@Deprecated(message = "已过时，后期将会删除，请不要使用。")
class PreviewActivity : BaseActivity() {
    /**
     * 多媒体类型，1视频，2图片
     */
    private val mediaType by lazy { intent?.getIntExtra(KEY_MEDIA_TYPE, TYPE_IMAGE) ?: TYPE_IMAGE }

    /**
     * 媒体url
     */
    private val url by lazy { intent?.getStringArrayListExtra(KEY_URL) }

    /**
     * 是否可收藏，默认可收藏
     */
    private val canCollect by lazy { intent?.getBooleanExtra(KEY_COLLECT, true) ?: true }

    /**
     * 图片的索引
     */
    private val index by lazy { intent?.getIntExtra(KEY_INDEX, 0) ?: 0 }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_fragment)
        val urls = url
        // With a null or empty URL list only a toast is shown and no fragment is added.
        if (urls.isNullOrEmpty()) {
            Toast.makeText(this, "非法url", Toast.LENGTH_SHORT).show()
            return
        }
        // Any type other than TYPE_IMAGE, TYPE_VIDEO included, takes the video branch, which reads
        // urls[0] as the video and urls[1] as the cover, the order createForVideo writes.
        when (mediaType) {
            TYPE_IMAGE -> {
                // The translucent status bar is set only for image previews, and only on API 19
                // and up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addCompatFragment(ImagePreviewTabFragment.create(urls, index, canCollect))
            }
            else -> {
                //url=video+cover
                addCompatFragment(VideoPreviewFragment.create(urls[0], urls[1], canCollect))
            }
        }
    }

    companion object {
        private const val KEY_MEDIA_TYPE = "media_type"
        private const val KEY_URL = "url"
        private const val KEY_INDEX = "index"
        private const val KEY_COLLECT = "collect"

        private const val TYPE_VIDEO = 1
        private const val TYPE_IMAGE = 2

        /**
         * Each read rebuilds the path and creates the folders if missing; it ends with a slash so
         * a file name can be appended directly.
         */
        val mediaSavePath: String
            get() {

                val path = Environment.getExternalStorageDirectory().absolutePath + "/dazhiyunxiao/media/"
                val file = File(path)
                if (!file.exists() || !file.isDirectory) {
                    file.mkdirs()
                }
                return path
            }

        /**
         * 将文件插入媒体库
         *
         * @param context
         * @param filePath
         */
        fun notifyGallery(context: Context, filePath: String) {
            // The application context is passed, and with no MIME types and no callback the scan
            // result is not reported back.
            MediaScannerConnection.scanFile(context.applicationContext, arrayOf(filePath), null, null)
        }

        /**
         * 预览图片
         *
         * @param context 上下文
         * @param urls    图片url数组
         * @param targetIndex   图片的下标
         */
        fun createForImage(context: Context, urls: List<String>, targetIndex: Int, canCollect: Boolean = true) {
            // The list is copied because putStringArrayListExtra takes an ArrayList.
            create(context, TYPE_IMAGE, ArrayList(urls), targetIndex, canCollect)
        }

        /**
         * 预览本地或网络图片（发布页的已选图片），不可收藏
         */
        fun launch(context: Context, targetIndex: Int, urls: ArrayList<String>) =
            createForImage(context, urls, targetIndex, false)

        /**
         * 预览视频
         *
         * @param context 上下文
         * @param videoUrl   视频url
         */
        fun createForVideo(context: Context, videoUrl: String, coverUrl: String, canCollect: Boolean = false) {
            // The index falls back to 0, and collecting defaults to off here, while image previews
            // default to on.
            create(context, TYPE_VIDEO, arrayListOf(videoUrl, coverUrl), canCollect = canCollect)
        }

        /**
         * All four extras are always written, so onCreate's defaults apply only to Intents built
         * elsewhere.
         */
        private fun create(context: Context, type: Int, urls: ArrayList<String>, targetIndex: Int = 0, canCollect: Boolean = true) {
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putExtra(KEY_MEDIA_TYPE, type)
            intent.putStringArrayListExtra(KEY_URL, urls)
            intent.putExtra(KEY_COLLECT, canCollect)
            intent.putExtra(KEY_INDEX, targetIndex)
            context.startActivity(intent)
        }
    }
}
