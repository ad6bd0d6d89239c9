/*
 * Loads one page of dynamics from the fragment and rewrites each post's image URLs to sized
 * variants before passing the result on. A post with exactly one image also gets that image's
 * width and height, read from a bitmap that Glide loads from a width-10 URL or from the post's
 * video cover. Images in posts with several images only get the smaller resize. The result object
 * is changed in place and then forwarded to the emitter.
 */
package com.welverio.smartcampus.apps.dynamic

import android.annotation.SuppressLint
import com.bumptech.glide.Glide
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.utils.LogUtil
import com.wellarel.xcdkdevice.utils.OssHelper
import com.wellarel.xcdkdevice.utils.isVideo
import com.welverio.smartcampus.common.data.DynamicRequest
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * pageIndex and pageSize go straight to getDataObservable; imageResizeBig is the width for a lone
 * image, and imgResizeSmall is the width for each image of a multi-image post.
 */
class ClassDynamicListFragmentObservableSource(var fragment: ClassDynamicListFragment,val pageIndex: Int, val pageSize: Int,val imageResizeBig: Int,
private val imgResizeSmall: Int) : ObservableOnSubscribe<ResultModel<List<DynamicRequest.Dynamic>>> {
    @SuppressLint("CheckResult")
    override fun subscribe(emitter: ObservableEmitter<ResultModel<List<DynamicRequest.Dynamic>>>) {
        // Handing the inner Disposable to setDisposable means that disposing the outer observer
        // also disposes this chain.
        emitter.setDisposable(fragment.getDataObservable(pageIndex, pageSize)
                .compose(fragment.applyBackground<ResultModel<List<DynamicRequest.Dynamic>>>())
                .map { result ->
                    if (result.isOk && result.data != null) {
                        val list = result.data
                        list?.apply {
                            forEach {
                                if(it.imageList != null){
                                    val imgList = it.imageList
                                    if (imgList != null && imgList.size > 0) {
                                        if (imgList.size == 1) {
                                            imgList.forEach {imgObj->
                                                try {
                                                    //原图下的路径
                                                    imgObj.path = OssHelper.getResizeUrlByWidth(imgObj.path,imageResizeBig)

                                                    //get小图
                                                    var smallSizePath=OssHelper.getResizeUrlByWidth(imgObj.path,10)
                                                    //添加视频封面
                                                    if(smallSizePath.isVideo()){
                                                        // Here it is still the post, not the image, so a
                                                        // video image takes its post's cover URL for
                                                        // measuring.
                                                        smallSizePath= it.coverurl.toString()
                                                    }

                                                    val target=Glide.with(fragment).asBitmap().load(smallSizePath).submit()
                                                    // get() waits until Glide finishes the load, so this
                                                    // map has to run off the main thread.
                                                    val bitmap=target.get()

                                                    imgObj.width = bitmap.width
                                                    imgObj.height = bitmap.height

                                                    // The bitmap is only needed for its size, so it is
                                                    // handed back to Glide at once.
                                                    Glide.with(fragment).clear(target)
                                                } catch (e: Exception) {
                                                    // A failed load leaves the path already rewritten,
                                                    // with width and height not updated by this pass.
                                                    LogUtil.e(fragment, "图片下载失败")
                                                }

                                            }
                                        } else {
                                            imgList.forEach {imgObj->
                                                //求缩略图最合适的比例
                                                imgObj.path = OssHelper.getResizeUrlByWidth(imgObj.path, imgResizeSmall)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The same result object is returned with its image objects changed; a failed
                    // result or one without data passes through untouched.
                    return@map result
                }.subscribe({ t -> emitter.onNext(t) }, { throwable -> emitter.onError(throwable) }, { emitter.onComplete() }))
    }
}
