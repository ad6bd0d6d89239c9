/*
 * Shared base for screens that show, capture, remove and upload one user's face image. The face on
 * screen lives in faceAccessUrl, which onCreate seeds from the intent and getFace loads from the
 * server, where it also records originFaceUrl as the saved baseline. Clicking the avatar view
 * changes only local state: it clears the URL or captures new features into fe through
 * FaceRecognizeHelper, then redraws through initFace. Nothing reaches the server until saveFace
 * compares the current URL with the baseline and sends a delete or an add, emitting a single
 * Boolean. Subclasses supply the user, school, face type and bottom menu.
 */
package com.welverio.smartcampus.contacts.feature

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.ui.IOSDialogBuilder
import com.wellarel.code.utils.IntentKey
import com.wellarel.code.utils.LogUtil
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.FaceRecognizeHelper
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.DeleteRequest
import com.welverio.smartcampus.common.net.api.GetUserFaceRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.FeatureValueResponse
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.contacts.AvatarImageHoldView
import com.welverio.smartcampus.contacts.data.NeedDialogUtil
import io.reactivex.Observable
import unnamed.loadAvatar

/**
 * 修改人脸的基类
 */
abstract class BaseFaceEditActivity : BaseActivity() {
    /**
     * Nullable; each call that needs an id falls back to 0 when this is null, and useFront treats
     * null as not the logged-in user.
     */
    abstract val userId: Long?
    abstract val schoolId: Long
    abstract val userName: String?

    abstract fun onSendAddFaceMessage()

    /**
     * 人脸类型
     */
    abstract val type: Int

    /**
     * Baseline URL from the last successful getFace; saveFace does nothing when the current URL
     * still equals it.
     */
    var originFaceUrl: String? = null

    /**
     * URL currently shown; null after a delete click, so saveFace deletes the stored face.
     */
    var faceAccessUrl: String? = null

    /**
     * Features from the latest capture; saveFace can only upload a new face when this is set.
     */
    var fe: FeatureValueResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        faceAccessUrl = intent.getStringExtra(IntentKey.FACE_URL)
    }

    /**
     * Runs after the content view is set, so the avatar view can be found and drawn here.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        initFace()
    }

    override fun onResume() {
        super.onResume()
        // 触发 isAdd 的延迟初始化
        isAdd
    }


    /**
     * True when the intent has no "teacherGradeVo" extra; in that case the face view is redrawn
     * and pull-to-refresh is turned off, otherwise refresh stays on.
     */
    val isAdd by lazy {
        intent.getBooleanExtra("IS_ADD", userId == null)
        val result = intent.getParcelableExtra<Parcelable?>("teacherGradeVo") == null
        if (result) {
            initFace()
        }
        findViewById<SwipeRefreshLayout>(com.wellarel.scdk.R.id.srl)?.apply {
            isEnabled = !result
        }
        result
    }

    /**
     * Does nothing for a null id; on success with a face, baseline and current URL become equal,
     * and initFace runs after both success and failure so the view always redraws.
     */
    fun getFace(userId: Long?, type: Int) {
        if (userId != null) {
            GlobalApiHolder.faceApi.getUserFace(GetUserFaceRequest(userId, true, type))
                .compose(applyLife())
                .subscribe(SimpleSubscriber(null, {
                    val data = it.data?.myUserFace
                    if (data != null) {
                        originFaceUrl = data.faceAccessUrl
                        findViewById<AvatarImageHoldView>(R.id.aiv).getImageView().loadAvatar(data.faceAccessUrl)
                        faceAccessUrl = data.faceAccessUrl
                    }
                    initFace()
                }, {
                    LogUtil.e(this, it.message)
                    initFace()
                }))
        }
    }

    /**
     * The menu's position 0 starts a face capture and position 1 calls onSendAddFaceMessage; other
     * positions do nothing.
     */
    abstract fun onCreateFaceClickBottomDialog(block: (v: View, position: Int) -> Unit): BottomMenuDialog

    /**
     * Draws delete or add state from faceAccessUrl and sets the click handler; an empty string
     * counts as no face.
     */
    internal fun initFace() {
        if (!TextUtils.isEmpty(faceAccessUrl)) {
            findViewById<AvatarImageHoldView>(R.id.aiv).showDeleteIcon()
            findViewById<AvatarImageHoldView>(R.id.aiv).loadImage(faceAccessUrl)
        } else {
            findViewById<AvatarImageHoldView>(R.id.aiv).showAddIcon()
        }
        findViewById<AvatarImageHoldView>(R.id.aiv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With a face present, a click only clears the URL locally, after confirmation
                // when NeedDialogUtil.needDialog is set.
                if (!TextUtils.isEmpty(faceAccessUrl)) {
                    if (NeedDialogUtil.needDialog) {
                        IOSDialogBuilder(this@BaseFaceEditActivity).title("\u5220\u9664\u4eba\u8138")
                            .message("\u5220\u9664\u540e" + userName + "\u5c06\u65e0\u6cd5\u4f7f\u7528\u8bbe\u5907\u8fdb\u884c\u6253\u5361\uff0c\u786e\u5b9a\u5220\u9664\u5417")
                            .leftClick {
                                faceAccessUrl = null
                                findViewById<AvatarImageHoldView>(R.id.aiv).showAddIcon()
                            }.create().show()
                    } else {
                        faceAccessUrl = null
                        findViewById<AvatarImageHoldView>(R.id.aiv).showAddIcon()
                    }
                } else {
                    if (NeedDialogUtil.needDialog) {
                        onCreateFaceClickBottomDialog { _, it ->
                            when (it) {
                                0 -> {
                                    // A null result from the capture leaves the state unchanged; a
                                    // result stores features and URL and redraws.
                                    FaceRecognizeHelper.getFaceFeatureValue(this@BaseFaceEditActivity, {
                                        it?.let {
                                            fe = it
                                            faceAccessUrl = it.faceAccessUrl
                                            initFace()
                                        }
                                    }, useFront(), userId ?: 0, type, schoolId)
                                }
                                1 -> {
                                    onSendAddFaceMessage()
                                }
                            }
                        }.show()
                    } else {
                        FaceRecognizeHelper.getFaceFeatureValue(this@BaseFaceEditActivity, {
                            it?.let {
                                fe = it
                                faceAccessUrl = it.faceAccessUrl
                                initFace()
                            }
                        }, useFront(), userId ?: 0, type, schoolId)
                    }


                }
            }
        })
    }

    /**
     * True only when editing the logged-in user's own face; it is passed on to the capture call.
     */
    internal fun useFront(): Boolean {
        val loginUserId = LoginUser.getUserId()
        return userId != null && loginUserId == userId
    }

    /**
     * Each branch emits exactly one value and then completes. Example: baseline "a" with current
     * null sends a delete; baseline "a" with current "b" and fe set adds the face; equal URLs emit
     * false.
     */
    fun saveFace(userId: Long? = null): Observable<Boolean> = Observable.create { em ->
        if (originFaceUrl != faceAccessUrl) {
            if (faceAccessUrl == null) {
                // An explicit userId argument wins over the property, with 0 as the last fallback.
                GlobalApiHolder.faceApi.deleteFace(DeleteRequest(userId ?: this.userId ?: 0, type))
                    .compose(applyAsync()).subscribe(
                        {
                            LogUtil.d(this, "人脸删除成功")
                            em.onNext(true)
                            em.onComplete()
                        }, {
                            LogUtil.d(this, "人脸删除失败")
                            em.onNext(false)
                            em.onComplete()
                        }
                    )
            } else {
                val fe = fe
                // A changed, non-null URL without captured features cannot be uploaded, so false
                // is emitted.
                if (fe == null) {
                    em.onNext(false)
                    em.onComplete()
                    return@create
                }
                val fea = fe
                // addFace is started on the UI thread because this emitter may run on another
                // thread.
                runOnUiThread {
                    FaceRecognizeHelper.addFace(
                        this,
                        userId ?: this.userId ?: 0,
                        type,
                        schoolId,
                        fea,
                        false
                    ) { success, _ ->
                        em.onNext(success)
                        em.onComplete()
                    }
                }
            }
        } else {
            em.onNext(false)
            em.onComplete()
        }
    }
}
