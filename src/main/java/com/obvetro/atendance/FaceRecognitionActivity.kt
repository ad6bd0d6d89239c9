/*
 * Runs a face capture screen that photographs the user, uploads the photo, and returns the
 * extracted face feature data to the caller. Each capture from CircleCameraLayout goes through a
 * chain: upload to the face bucket, request a token with the photo URL, then request the feature
 * value with that token and the object key. On success a bottom panel lets the user accept or
 * retry, and accepting returns the result under the "model" extra. Failures show the error message
 * and rescan automatically until three failures have occurred.
 */
package com.obvetro.atendance

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.network.response.ResultToken
import com.wellarel.code.ui.TitleBar
import com.wellarel.xcdkdevice.utils.OssHelper
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.FaceApi
import com.welverio.smartcampus.common.net.api.FaceTokenData
import com.welverio.smartcampus.common.net.api.FeatureRequestData
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.FeatureValueResponse
import com.welverio.smartcampus.common.utils.FaceUtil
import com.google.android.cameraview.CameraView
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_attendacne_face.*
import java.io.File

class FaceRecognitionActivity : BaseActivity() {
    var type = 0
    /**
     * Failed captures since the last manual retry; automatic rescans stop once this reaches 3.
     */
    var retryCount = 0
    /**
     * Cleared at the start of every capture, so btn_ok never returns a result from an earlier
     * attempt.
     */
    var fe: FeatureValueResponse? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendacne_face)
        type = intent.getIntExtra("type", 0)
        val s = intent.getStringExtra("title")
        if (s != null) {
            titleBar.setTitle(s)
        }
        // Switching camera restarts the scan but keeps the current retry count.
        titleBar.setRightIconClickListener {
            (cv as CameraView).facing = if ((cv as CameraView).facing == CameraView.FACING_FRONT) { //前置改为后置
                CameraView.FACING_BACK
            } else { //后置改为前置
                CameraView.FACING_FRONT
            }
            doScan(false)
        }
        // When FaceUtil reports a match, its flag is cleared and the front camera is forced;
        // otherwise the "use_front_camera" extra decides, defaulting to the back camera.
        if (FaceUtil.isMyFace(LoginUser.getNimId()) || FaceUtil.isMyFace()) {
            FaceUtil.setMyFace(false)
            (cv as CameraView).facing = CameraView.FACING_FRONT
        } else {
            (cv as CameraView).facing =
                if (intent.getBooleanExtra("use_front_camera", false)) CameraView.FACING_FRONT else CameraView.FACING_BACK
        }

        (cl as CircleCameraLayout).startScan({
            (cv as CameraView).resume()
            // Runs when the scan callback starts: the error card is hidden and the camera-switch
            // icon is shown.
            cv_tip.visibility = View.GONE
            titleBar.setRightIconVisible(true)
        }, { filePath ->
            val faceApi = GlobalApiHolder.faceApi
            fe = null
            // Filled by the first stage and read by later stages, so the stages must run in this
            // order.
            var key = ""
            var url = ""
            titleBar.setRightIconVisible(false)
            tv_tip.text = "正在上传中"
            (cv as CameraView).pause()
            OssHelper.uploadToFaceBucket(filePath)
                .observeOn(Schedulers.io())
                .flatMap { result -> //上传成功 获取Result Token
                    key = result[0]
                    url = result[1]
                    faceApi.getFaceFeatureValueToken(FaceTokenData(url, LoginUser.getUserId().toString()))
                }.flatMap { t ->
                    if (t.data == null) throw Exception(t.responseMessage)
                    t.data!!.let { token ->
                        faceApi.getFaceFeatureValue(
                            FeatureRequestData(
                                token.accessKeyId, token.accessKeySecret, key,
                                token.securityToken, LoginUser.getUserId().toString(),
                                LoginUser.getSchoolId().toString()
                            )
                        )
                    }
                }.flatMap { t ->
                    if (t.data == null) throw Exception("没有检测到人脸")
                    if (t.data != null) {
                        fe = t.data
                    }
                    // The value is only a success signal; the result itself is already stored in
                    // fe.
                    Observable.just("")
                }.compose(applyLife<String>())
                .subscribe(SimpleSubscriber(null, {
                    // The temporary photo is deleted on both the success path and the failure
                    // path.
                    tv_tip.text = "录入成功"
                    cl.stopRotateAnim()
                    showBottom(true)
                    File(filePath).delete()
                }, {
                    File(filePath).delete()
                    cl.stopRotateAnim()
                    cv_tip.visibility = View.VISIBLE
                    tv_error_tip.text = it.message
                    retryCount += 1
                    // The first and second failures each schedule a rescan after 2000 ms. After
                    // the third failure nothing is scheduled until btn_retry resets the count.
                    if (retryCount < 3) {
                        tv_tip.postDelayed({
                            // The delayed rescan can fire after the activity is gone, so it checks
                            // first.
                            if (!isActivityDestroyed) doScan(false)
                        }, 2000)
                    }

                }))

        }, {})

        btn_retry.setOnClickListener {
            doScan(true)
            showBottom(false)
        }
        btn_ok.setOnClickListener {
            // The result is set only when a feature value exists; otherwise the screen closes
            // without RESULT_OK.
            if (fe != null) {
                val data = Intent()
                data.putExtra("model", fe)
                setResult(RESULT_OK, data)
            }
            onBackPressed()
        }
    }

    /**
     * Passing true resets the retry budget, which only the manual retry button does.
     */
    fun doScan(restart: Boolean) {
        tv_tip.text = "人脸录入中"
        cv_tip.visibility = View.GONE
        if (restart) {
            retryCount = 0
        }
        cl.clearAnimation()
        cl.startScan()
    }

    fun showBottom(isShow: Boolean) {
        ll1.visibility = if (isShow) View.VISIBLE else View.GONE

    }

    /**
     * The camera is stopped on pause and started on resume, tying it to the activity lifecycle.
     */
    override fun onPause() {
        super.onPause()
        (cv as CameraView).stop()
    }

    override fun onResume() {
        super.onResume()
        (cv as CameraView).start()
    }
}
