/*
 * Uploads local files to OSS and returns either full addresses or bare object keys. init must run
 * first: it builds the shared client, whose credential provider fetches a temporary token through
 * GlobalApiHolder.faceApi. Upload paths compress non-video files with Luban and name each object
 * with generateFileName. A failed put is retried after the client is rebuilt through init. The
 * resize helpers append OSS image-processing parameters to an address.
 */
package com.welverio.smartcampus.common.utils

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
import com.wellarel.xcdkdevice.utils.isVideo
import com.wellarel.xcdkdevice.utils.isVideoFile
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.TokenData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import top.zibin.luban.Luban
import java.util.UUID

object OssHelper {
    private const val endpoint = "https://oss-cn-hangzhou.aliyuncs.com"
    private const val PROTOCOL = "https://"
    private const val HOST = "oss-cn-hangzhou.aliyuncs.com"
    /**
     * Key prefixes that separate video uploads from all others.
     */
    private val VIDEO_DIR = "video"
    private val PICTURE_DIR = "picture"

    private const val BUCKET = "picture-educloud"
    private const val INIT_TOKEN_MAX_RETRY_COUNT = 3
    private const val UPLOAD_MAX_RETRY_COUNT = 3

    private var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * Reading this before init throws UninitializedPropertyAccessException, and each upload retry
     * replaces it.
     */
    lateinit var mOSS: OSS
    fun init(context: Context) {
        // The gateway setting points the store at this machine, whose address by IP needs the Host header given.
        val standIn = System.getProperty(EnvironmentConfig.GATEWAY_PROPERTY)
        mOSS = OSSClient(context, standIn ?: endpoint, object : OSSFederationCredentialProvider() {
            override fun getFederationToken(): OSSFederationToken? {
                // There are four requests at most; the first response with data returns a token,
                // and otherwise the provider yields null.
                repeat(INIT_TOKEN_MAX_RETRY_COUNT + 1) {
                    val resp = GlobalApiHolder.faceApi.getAliToken(TokenData(1L)).execute().body()
                    resp?.data?.let {
                        // 'T' and 'Z' become spaces so the text fits the pattern and is parsed as
                        // UTC, then milliseconds divided by 1000 give epoch seconds; a blank
                        // expiration gives 0.
                        val tmExpiration = if (!TextUtils.isEmpty(it.expiration)) {
                            val d = dateFormat.parse(it.expiration!!.replace('T', ' ').replace('Z', ' ').trim())
                            Log.d("getFederationToken", d.toString())
                            d.time / 1000
                        } else {
                            0L
                        }
                        return OSSFederationToken(it.accessKeyId, it.accessKeySecret, it.securityToken, tmExpiration)
                    }
                }
                return null
            }
        }, ClientConfiguration().apply { ipWithHeader = standIn?.substringAfter("://") })
    }

    fun uploadFiles(paths: List<String>): Observable<List<String>> {
        // Runs on the subscribing thread: all compression finishes before any upload starts, and
        // uploads go one by one so the list keeps the order of paths. An exception from uploadFile
        // reaches the subscriber as onError.
        return Observable.create<List<String>> {
            val urls = mutableListOf<String>()
            // 非视频文件先压缩再上传
            paths.map { path ->
                if (!path.isVideoFile()) {
                    // Everything but a video goes through Luban first, and the first compressed
                    // file's path is uploaded.
                    Luban.with(GlobalContext.get()!!).load(path).get()[0].path
                } else {
                    path
                }
            }.forEachIndexed { _, s ->
                urls.add(uploadFile(s))
            }
            it.onNext(urls)
            it.onComplete()
        }
    }

    /**
     * Same flow as uploadFiles, but emits object keys.
     */
    fun uploadFilesOnlyKey(paths: List<String>): Observable<List<String>> {
        return Observable.create<List<String>> {
            val urls = mutableListOf<String>()
            // 非视频文件先压缩再上传
            paths.map { path ->
                if (!path.isVideoFile()) {
                    Luban.with(GlobalContext.get()!!).load(path).get()[0].path
                } else {
                    path
                }
            }.forEachIndexed { _, s ->
                urls.add(uploadFileOnlyKey(s))
            }
            it.onNext(urls)
            it.onComplete()
        }
    }

    fun uploadFile(path: String): String {
        // A path ending in "/a.jpg" gives a key like "picture/<md5>.jpg" when isVideo is false.
        val entireUrl = path.substringAfterLast("/").run {
            generateFileName(this)
        }
        val relativeUrl = (if (path.isVideo()) VIDEO_DIR else PICTURE_DIR) + "/" + entireUrl
        val request = PutObjectRequest(BUCKET, relativeUrl, path)
        // Returns the put result or the caught exception, so the caller tests the type rather than
        // catching.
        val fun1 = fun(): Any {
            return try {
                mOSS.putObject(request)
            } catch (e: Exception) {
                e
            }
        }
        var result = fun1()
        // There are four attempts at most; each retry rebuilds the client through init and waits
        // 300 ms, and after a success the remaining iterations do nothing.
        repeat(UPLOAD_MAX_RETRY_COUNT) {
            if (result is Exception) {
                GlobalContext.get()?.let { init(it) }
                Thread.sleep(300L)
                result = fun1()
            }
        }
        if (result is Exception) {
            throw result as Exception
        } else {
            return generateUrl(relativeUrl)
        }
    }

    /**
     * Same upload and retries as uploadFile, but returns the key, not the address.
     */
    fun uploadFileOnlyKey(path: String): String {
        val entireUrl = path.substringAfterLast("/").run {
            generateFileName(this)
        }
        val relativeUrl = (if (path.isVideo()) VIDEO_DIR else PICTURE_DIR) + "/" + entireUrl
        val request = PutObjectRequest(BUCKET, relativeUrl, path)
        val fun1 = fun(): Any {
            return try {
                mOSS.putObject(request)
            } catch (e: Exception) {
                e
            }
        }
        var result = fun1()
        repeat(UPLOAD_MAX_RETRY_COUNT) {
            if (result is Exception) {
                GlobalContext.get()?.let { init(it) }
                Thread.sleep(300L)
                result = fun1()
            }
        }
        if (result is Exception) {
            throw result as Exception
        } else {
            return relativeUrl
        }
    }

    /**
     * There is no compression and no scheduler, so the upload runs on the subscribing thread.
     */
    fun uploadFileAsync(path: String): Observable<String> {
        return Observable.create<String> {
            it.onNext(uploadFile(path))
            it.onComplete()
        }
    }

    internal fun generateFileName(source: String): String {
        // Key is the MD5 of the file name plus a random UUID, then the text after the last '.'.
        // Each upload gets its own key, so files that share a name don't overwrite each other. A
        // name with no '.', such as "abc", gives "<md5>.abc".
        return Md5Util.getStringMd5(source + UUID.randomUUID()) + "." + source.substringAfterLast(".")
    }

    /**
     * With the gateway property set, the address is that value, then "/" and the key; otherwise it
     * is the bucket's subdomain on the fixed OSS host, then the key.
     */
    internal fun generateUrl(key: String, bucket: String = BUCKET): String {
        return System.getProperty(EnvironmentConfig.GATEWAY_PROPERTY)?.let { "$it/$key" } ?: "https://$bucket.oss-cn-hangzhou.aliyuncs.com/$key"
    }


    /*************************
     * face相关
     ****************************/
    /**
     * 上传到人脸库
     */
    fun uploadToFaceBucket(path: String): Observable<Array<String>> {
        // Targets the face-stock bucket under "facepass/", skips the work if already disposed,
        // runs on io and delivers on the main thread.
        return Observable.create<Array<String>> {
            if (!it.isDisposed) {
                val upload = fun(): String {
                    return try {
                        val relativeUrl = "facepass" + "/" + generateFileName(path.substringAfterLast("/"))
                        val request = PutObjectRequest("face-stock", relativeUrl, path)
                        mOSS.putObject(request)
                        relativeUrl
                    } catch (e: Exception) {
                        ""
                    }
                }
                var result = upload()
                // Failures become an empty key, which triggers up to three retries with no pause;
                // if all fail, the array still arrives with an empty first element.
                repeat(3) {
                    if (TextUtils.isEmpty(result)) {
                        GlobalContext.get()?.let { init(it) }
                        result = upload()
                    }
                }
                // The object key comes first, then its address in the face-stock bucket.
                it.onNext(arrayOf(result, generateUrl(result, "face-stock")))
                it.onComplete()
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 支持自定义的宽度
     */
    fun getResizeUrlByWidth(url: String?, width: Int): String {
        url?.run {
            val resizeSuffix = "?x-oss-process=image/resize,w_${width}"
            // Videos and URLs already carrying the resize query are returned as they are, so the
            // suffix is never doubled; width 300 turns "x.jpg" into
            // "x.jpg?x-oss-process=image/resize,w_300".
            return if (isVideo() || url.contains(IMG_DEAL_PATH)) this else {
                "$this$resizeSuffix"
            }
        } ?: return ""
    }

    fun getResizeSmallWidth(context: Context): Int {
        // A 1080 px screen gives 1080 / 4 = 270, 720 gives 240 and 480 gives 240, while 1440 takes
        // the last branch and gives 288.
        val small_scale = when {
            context.resources.displayMetrics.widthPixels <= 480 -> 2
            context.resources.displayMetrics.widthPixels <= 720 -> 3
            context.resources.displayMetrics.widthPixels <= 1080 -> 4
            else -> 5
        }
        return context.resources.displayMetrics.widthPixels / small_scale
    }

    fun getResizeBigWidth(context: Context): Int {
        // Half the screen width, e.g. 540 for 1080 px.
        val big_scale = 2
        return context.resources.displayMetrics.widthPixels / big_scale
    }

    fun getResizeUrlByHeight(url: String, height: Int): String {
        // Unlike the width variant, this never skips a URL that already has a resize query.
        return if (url.isVideo()) url else "$url?x-oss-process=image/resize,h_$height"
    }

    /**
     * Lets getResizeUrlByWidth detect an address it has already resized.
     */
    const val IMG_DEAL_PATH = "?x-oss-process=image/resize,w_"

}
