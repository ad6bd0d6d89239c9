/*
 * Uploads local images and videos to an Alibaba Cloud OSS bucket and builds URLs or object keys
 * for them. init must run before any upload: it builds the shared mOSS client with a credential
 * provider that fetches temporary STS tokens from the face API on demand, and it points the client
 * at the gateway property when that is set. The upload functions compress non-video files with
 * Luban, derive a random key under picture/ or video/, put the object, and re-run init before
 * retrying a failed put. The Observable wrappers run this blocking work inside Observable.create,
 * and only uploadToFaceBucket sets its own schedulers.
 */
package com.wellarel.xcdkdevice.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.wellarel.code.EnvironmentConfig
import com.wellarel.code.utils.GlobalContext
import com.wellarel.code.utils.Md5Util
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.TokenData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import top.zibin.luban.Luban
import java.util.UUID

object OssHelper {

    private const val endpoint = "https://oss-cn-hangzhou.aliyuncs.com"
    private const val INIT_TOKEN_MAX_RETRY_COUNT = 3
    private const val UPLOAD_MAX_RETRY_COUNT = 3
    private const val PICTURE_DIR = "picture"
    private const val VIDEO_DIR = "video"
    private const val BUCKET = "picture-educloud"
    private const val HOST = "oss-cn-hangzhou.aliyuncs.com"
    private const val PROTOCOL = "https://"
    const val IMG_DEAL_PATH = "?x-oss-process=image/resize,w_"

    /**
     * Lateinit, so reading it before init throws UninitializedPropertyAccessException; each retry
     * path calls init again and replaces it.
     */
    lateinit var mOSS: OSS

    // The expiration is given in UTC ("...Z").
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }

    fun init(context: Context) {
        val credentialProvider: OSSFederationCredentialProvider = object : OSSFederationCredentialProvider() {
            override fun getFederationToken(): OSSFederationToken? {
                //注意：为了应用安全，AccessKeyId和AccessKeySecret以及STS获取的Token应该从业务服务器传送给移动端，
                //而不应该直接保存在移动端中。
                // The first request and up to INIT_TOKEN_MAX_RETRY_COUNT more, until one brings data.
                repeat(INIT_TOKEN_MAX_RETRY_COUNT + 1) {
                    // Each attempt is a blocking call on the calling thread. A null body or null
                    // data counts as a failed attempt, so with a retry count of 3 there are at
                    // most 4 calls before null is returned.
                    with(GlobalApiHolder.faceApi.getAliToken(TokenData(1)).execute().body()?.data) {
                        if (this != null) {
                            // Stays 0 when the token carries no expiration.
                            var expiredDate = 0L
                            //拿到 token
                            if (!TextUtils.isEmpty(expiration)) {
                                //转化这样的 “2017-05-04T10:17:54Z”
                                val localTime = expiration!!.replace('T', ' ').replace('Z', ' ').trim()
                                // "2017-05-04T10:17:54Z" becomes "2017-05-04 10:17:54", is parsed
                                // as UTC, and is divided by 1000 to give seconds.
                                val date = dateFormat.parse(localTime)
                                Log.d("getFederationToken", date.toString())
                                //token 过期时间
                                expiredDate = date.time / 1000
                            }
                            return OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiredDate)
                        }
                    }
                }
                return null
            }
        }
        // The gateway setting points the store at this machine, whose address by IP needs the Host header given.
        val standIn = System.getProperty(EnvironmentConfig.GATEWAY_PROPERTY)
        mOSS = OSSClient(context, standIn ?: endpoint, credentialProvider,
                ClientConfiguration().apply { ipWithHeader = standIn?.substringAfter("://") })
    }

    /**
     * 上传文件
     */
    fun uploadFiles(paths: List<String>): Observable<List<String>> = Observable.create<List<String>> {
        val sources = mutableListOf<String>()
        // map is used only for its side effect; sources keeps the order of paths, so results line
        // up with inputs.
        paths.map { path ->
            var source = path
            // Anything that is not a video is compressed with Luban first, and the compressed
            // file is what gets uploaded.
            if (!path.isVideoFile()) {
                // Luban compresses synchronously here, and the path of the first returned file
                // replaces the original.
                source = Luban.with(GlobalContext.get()!!).load(path).get()[0].path
            }
            sources.add(source)
        }
        var strings = mutableListOf<String>()
        // Files upload one after another. The first one that still fails after retries throws out
        // of create, so the observer gets onError and no partial list.
        sources.forEach {
            strings.add(uploadFile(it))
        }
        it.onNext(strings)
        it.onComplete()
    }

    /**
     * Same pipeline as uploadFiles, but it emits object keys such as "picture/<md5>.jpg" rather
     * than full URLs.
     */
    fun uploadFilesOnlyKey(paths: List<String>): Observable<List<String>> = Observable.create<List<String>> {
        val sources = mutableListOf<String>()
        paths.map { path ->
            var source = path
            if (!path.isVideoFile()) {
                source = Luban.with(GlobalContext.get()!!).load(path).get()[0].path
            }
            sources.add(source)
        }
        var strings = mutableListOf<String>()
        sources.forEach {
            strings.add(uploadFileOnlyKey(it))
        }
        it.onNext(strings)
        it.onComplete()
    }

    /**
     * 真正进行上传的方法
     */
    fun uploadFile(path: String): String {
        val fileName = generateFileName(path.substringAfterLast("/"))

        //拼接名称路径
        val resultUrl = (if (path.isVideo()) VIDEO_DIR else PICTURE_DIR) + "/$fileName"
        // The folder follows isVideo, so only .mp4 goes to video/; another video type skips
        // compression in uploadFiles yet still lands in picture/.
        val put = PutObjectRequest(BUCKET, resultUrl, path)
        // The lambda returns either the put result or the caught exception, which is why result is
        // typed Any.
        val invoke = {
            try {
                mOSS.putObject(put)
            } catch (ex: Exception) {
                ex
            }
        }
        var result: Any = invoke()
        // The loop always runs three times but only puts again while result is an exception, so
        // there are at most four attempts, each retry preceded by init and a 300 ms pause.
        for (i in 0 until UPLOAD_MAX_RETRY_COUNT) {
            if (result is Exception) {
                GlobalContext.get()?.let { init(it) }
                Thread.sleep(300)
                result = invoke()
            }
        }
        // The last exception is rethrown to the caller; on success the key is turned into a public
        // URL.
        return if (result is Exception) throw result
        else generateUrl(resultUrl)

    }

    /**
     * Same key, upload and retry steps as uploadFile, but it returns the bare key.
     */
    fun uploadFileOnlyKey(path: String): String {
        val fileName = generateFileName(path.substringAfterLast("/"))

        //拼接名称路径
        val resultUrl = (if (path.isVideo()) VIDEO_DIR else PICTURE_DIR) + "/$fileName"
        val put = PutObjectRequest(BUCKET, resultUrl, path)
        val invoke = {
            try {
                mOSS.putObject(put)
            } catch (ex: Exception) {
                ex
            }
        }
        var result: Any = invoke()
        for (i in 0 until UPLOAD_MAX_RETRY_COUNT) {
            if (result is Exception) {
                GlobalContext.get()?.let { init(it) }
                Thread.sleep(300)
                result = invoke()
            }
        }
        return if (result is Exception) throw result
        else resultUrl

    }

    /**
     * 异步上传文件
     */
    fun uploadFileAsync(path: String): Observable<String> = Observable.create<String> {
        // uploadFile blocks, so this runs on whatever scheduler the subscriber picks.
        it.onNext(uploadFile(path))
        it.onComplete()
    }

    /**
     * The key is the MD5 of the file name plus a random UUID, keeping the extension: "a.jpg"
     * becomes md5("a.jpg<uuid>") + ".jpg". Each upload gets its own key, so files that share a
     * name don't overwrite each other. A name without a dot reuses the whole name as the extension.
     */
    internal fun generateFileName(source: String): String {
        val dot = source.substringAfterLast(".")
        val name = source + UUID.randomUUID()
        return Md5Util.getStringMd5(name) + "." + dot
    }

    internal fun generateUrl(key: String, bucket: String = BUCKET) =
            System.getProperty(EnvironmentConfig.GATEWAY_PROPERTY)?.let { "$it/$key" } ?: "$PROTOCOL$bucket.$HOST/" + key

    /**
     * 添加人脸特征到人脸库
     */
    fun uploadToFaceBucket(path: String) = Observable.create<Array<String>> {
        // An already disposed subscriber gets nothing emitted at all.
        if (!it.isDisposed) {
            // A failure is signalled by an empty string rather than an exception, and the retries
            // here run without a pause.
            val invoke = {
                try {
                    val fileName = path.substringAfterLast("/")
                    //拼接名称路径
                    val resultUrl = "facepass/" + generateFileName(fileName)
                    val put = PutObjectRequest("face-stock", resultUrl, path)
                    mOSS.putObject(put)
                    resultUrl
                } catch (ex: Exception) {
                    ""
                }
            }
            var result: String = invoke()
            for (i in 0 until UPLOAD_MAX_RETRY_COUNT) {
                if (TextUtils.isEmpty(result)) {
                    GlobalContext.get()?.let { init(it) }
                    result = invoke()
                }
            }
            // Emits the key and its URL in the face-stock bucket; when every attempt failed the
            // key is empty and the URL ends at the bucket root.
            it.onNext(arrayOf(result, generateUrl(result, "face-stock")))
            it.onComplete()
        }
    }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getResizeUrlByWidth(url: String?, width: Int): String {
        // A null url yields an empty string.
        if (url == null ) return ""
        // .mp4 URLs and URLs that already carry the resize parameter come back unchanged; "a.jpg"
        // with 300 becomes "a.jpg?x-oss-process=image/resize,w_300".
        return if (url.isVideo() || url.contains(IMG_DEAL_PATH)) url
        else "$url$IMG_DEAL_PATH$width"
    }

    fun getResizeSmallWidth(context: Context): Int {
        return with(context.resources) {
            when {
                // Wider screens divide by more: 720 px gives 240 and 1440 px gives 288.
                displayMetrics.widthPixels <= 480 -> displayMetrics.widthPixels / 2
                displayMetrics.widthPixels <= 720 -> displayMetrics.widthPixels / 3
                displayMetrics.widthPixels <= 1080 -> displayMetrics.widthPixels / 4
                else -> displayMetrics.widthPixels / 5
            }
        }
    }

    fun getResizeBigWidth(context: Context): Int {
        return with(context.resources) {
            displayMetrics.widthPixels / 2
        }
    }

    /**
     * Unlike the width variant, this one appends the parameter even when the URL already has one.
     */
    fun getResizeUrlByHeight(url: String, height: Int) =
            if (url.isVideo()) url
            else "$url?x-oss-process=image/resize,h_$height"
}

/**
 * The match ignores case, so ".MP4" also counts.
 */
fun String.isVideo() = this.endsWith(".mp4", true)

/**
 * isVideo matches only .mp4, so a file of another video container is told by its MIME type.
 */
fun String.isVideoFile() =
    isVideo() || URLConnection.guessContentTypeFromName(this)?.startsWith("video/") == true
