/*
 * Captures face features through a routed screen and registers them with the face API.
 * getFaceFeatureValue packs the camera choice and user identifiers into a Bundle, opens the
 * FACE_RECOGNIZE_MAIN route for a result and returns its "model" extra. The first addFace chains
 * that capture into a server registration, and the second registers features the caller already
 * holds. Both use a lifecycle-bound transformer when the activity is the code.base BaseActivity
 * and binding is requested; otherwise they subscribe on io and deliver on the main thread.
 */
package com.welverio.smartcampus.common.feature

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.base.old.BaseActivity
import com.welverio.smartcampus.common.net.api.AddFaceRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.FeatureValueResponse
import com.wellarel.code.model.model.ResultModel

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object FaceRecognizeHelper {

    /**
     * 获取脸部特征信息
     * @param activity 所在Activity
     * @param result 结果回调
     * @param useFrontCamera 使用前置摄像头
     */
    fun getFaceFeatureValue(
        activity: FragmentActivity,
        result: (FeatureValueResponse?) -> Unit,
        useFrontCamera: Boolean,
        userId: Long? = null,
        type: Int? = null,
        schoolId: Long? = null
    ) {
        val data = Bundle()
        data.putBoolean("use_front_camera", useFrontCamera)
        // Null identifiers and type are written as 0, so a null and an explicit zero reach the
        // recognition screen the same way.
        data.putLong("user_id", if (userId == null) 0L else userId)
        data.putInt("user_type", if (type == null) 0 else type)
        data.putLong("school_id", if (schoolId == null) 0L else schoolId)
        RouterHelper.startActivityForResult(
            activity,
            "FACE_RECOGNIZE_MAIN",
            { data, _ ->
                val entity = data.getParcelableExtra<FeatureValueResponse?>("model")
                // The entity is null when the returned intent carries no "model" extra, and the
                // callback still runs with that null.
                result(entity)
            },
            data
        )
    }

    /**
     * 采集脸部特征值并注册到服务器，返回人脸访问链接
     */
    fun addFace(
        activity: FragmentActivity,
        userId: Long?,
        type: Int?,
        schoolId: Long?,
        needBindLifeCycle: Boolean = true,
        onSuccess: (String) -> Unit
    ) {
        getFaceFeatureValue(
            activity, { fe ->
                val oldActivity = activity is BaseActivity
                val transformer =
                    if (activity is com.wellarel.code.base.BaseActivity && needBindLifeCycle) activity.applyLife() else {
                        ObservableTransformer<ResultModel<String>, ResultModel<String>> {
                            it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        }
                    }
                // The request is sent even when fe is null, with null feature and URL fields. The
                // error callback is empty, so a failed registration never calls onSuccess.
                GlobalApiHolder.faceApi.addFace(
                    AddFaceRequest(
                        userId,
                        type,
                        schoolId,
                        fe?.faceFeature,
                        fe?.faceUrl
                    )
                ).compose(transformer)
                    .subscribe(SimpleSubscriber(if (!oldActivity) activity else null, {
                        // onSuccess gets the URL from the captured features, not from the server
                        // reply; if fe or faceAccessUrl is null, an empty string is passed.
                        onSuccess(fe?.faceAccessUrl?.toString().orEmpty())
                    }, {}
                    ))
            },
            // 为当前登录用户本人采集时使用前置摄像头
            userId != null && userId == LoginUser.getRuserId(),
            userId, type, schoolId
        )
    }

    /**
     * 根据人脸特征信息注册
     * @param activity 所在页面
     */
    fun addFace(
        activity: FragmentActivity,
        userId: Long?,
        type: Int?,
        schoolId: Long?,
        fe: FeatureValueResponse?,
        needBindLifeCycle: Boolean = true,
        onResult: ((Boolean, String?) -> Unit)
    ) {
        // As in the capturing overload, the old-style BaseActivity passes null to
        // SimpleSubscriber.
        val oldActivity = activity is BaseActivity
        val transformer =
            if (activity is com.wellarel.code.base.BaseActivity && needBindLifeCycle) activity.applyLife() else {
                ObservableTransformer<ResultModel<String>, ResultModel<String>> {
                    it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                }
            }
        // On success the URL comes from fe and may be null; on failure the throwable's message is
        // passed with false.
        GlobalApiHolder.faceApi.addFace(
            AddFaceRequest(userId, type, schoolId, fe?.faceFeature, fe?.faceUrl)
        ).compose(transformer)
            .subscribe(
                SimpleSubscriber(
                    if (!oldActivity) activity else null,
                    { onResult(true, fe?.faceAccessUrl?.toString()) },
                    { onResult(false, it.message) }
                )
            )
    }

}
