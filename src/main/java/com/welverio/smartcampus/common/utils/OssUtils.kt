package com.welverio.smartcampus.common.utils

import com.wellarel.xcdkdevice.utils.OssHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 文件上传到OSS
 */
object OssUtils {

    /**
     * Uploads the files as they are, one after another on an io thread, through the OssHelper the
     * main screens initialise. The callback runs on the main thread with the URLs in the order of
     * paths, or with null when any upload failed.
     */
    fun uploadFiles(paths: List<String>, callback: (List<String>?) -> Unit) {
        Observable.fromCallable { paths.map { OssHelper.uploadFile(it) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(it) }, { callback(null) })
    }
}
