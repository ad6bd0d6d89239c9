/*
 * Screen for adding a student to a class. The class name, the class id and an optional prefilled
 * name come from the launching intent, and the user enters a name, picks a sex from a wheel dialog
 * and may capture a face. The title bar's right button is enabled only while the trimmed name is
 * non-empty. Pressing it creates the student through the global API, then registers the stored
 * face feature for the returned uid, and closes with a result once that chain emits. Tapping the
 * face image either captures a feature or clears the stored one.
 */
package com.welverio.smartcampus.contacts

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.FaceRecognizeHelper
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.contacts.request.AddStudentRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.FeatureValueResponse
import com.welverio.smartcampus.common.view.BottomWheelDialog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import kotlinx.android.synthetic.main.activity_add_student.*
import unnamed.gone
import unnamed.loadImage
import unnamed.visible

class AddStudentActivity : BaseActivity() {
    private var mClassName: String? = ""
    var mClassId: Long? = 0L
    var mSex: String? = ""
    private var studentName : String? = null

    /**
     * Non-empty only while a captured face is held; the face image click uses it to choose between
     * clearing and capturing.
     */
    private var faceAccessUrl: String? = ""
    /**
     * Feature from the last capture, passed to addFace when saving; it is reset to null when the
     * face is cleared and is still passed in that case.
     */
    var fe: FeatureValueResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_student)
        mClassName = intent.getStringExtra("class_name")
        // A missing extra yields 0, which is then sent as the class id.
        mClassId = intent.getLongExtra("class_id", 0)
        studentName = intent.getStringExtra("student_name")
        initView()
        initListener()
    }

    private fun initView() {
        className.text = mClassName
        nameEdit.setText(studentName)
        selectTitleBar.rightTextColor = resources.getColor(if (TextUtils.isEmpty(studentName?.trim())) R.color._33_trans_30 else R.color._33)
        // This starts enabled only when a name arrives prefilled from the intent. The watcher
        // is attached afterwards and only reacts to later edits.
        selectTitleBar.setRightTextEnabled(!TextUtils.isEmpty(studentName?.trim()))
    }

    private fun initListener() {
        selectTitleBar.setRightTextClickListener {
            // The elvis fallback applies only to null; mSex starts as an empty string, so without
            // a pick in the dialog an empty sex is sent.
            GlobalApiHolder.globalApi.addStudent(AddStudentRequest(mClassId?:0,nameEdit.text.toString(),mSex?:"女"))
                .compose(applyLife())
                .flatMap {
                    // Register the captured face for the newly created student
                    Observable.create(
                        object : ObservableOnSubscribe<Boolean> {
                            // Bridges the callback-based addFace into the chain: one value and
                            // then completion are emitted when its callback fires, so the
                            // subscriber hears back only after face registration answers.
                            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                                FaceRecognizeHelper.addFace(
                                    this@AddStudentActivity, it.data?.uid, 0, LoginUser.getSchoolId(), fe, false
                                ) { state, str ->
                                    emitter.onNext(state)
                                    emitter.onComplete()
                                }
                            }
                        })
                }.subscribe(SimpleSubscriber(this,{
                    // -1 is Activity.RESULT_OK, which tells the caller that a student was added
                    // before this screen closes.
                    setResult(-1)
                    onBackPressed()
                }, {
                }))
        }
        nameEdit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed so that a name made only of spaces keeps the save button
                // disabled.
                val str = s?.toString()?.trim()?.toString()

                if (TextUtils.isEmpty(str)) {
                    selectTitleBar.rightTextColor = resources.getColor(R.color._33_trans_30)
                    selectTitleBar.setRightTextEnabled(false)
                } else {
                    selectTitleBar.rightTextColor = resources.getColor(R.color._33)
                    selectTitleBar.setRightTextEnabled(true)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        sexTv.setOnClickListener {
            BottomWheelDialog(this@AddStudentActivity,
                "选择性别",
                arrayListOf("男", "女")){
                mSex = it
                sexTv.text = mSex
                sexTv.setTextColor(resources.getColor(R.color._33))
            }.show()
        }
        faceImage.setOnClickListener {
            // Tapping while a face is held clears it and restores the placeholder instead of
            // capturing again.
            if(!TextUtils.isEmpty(faceAccessUrl)){
                faceAccessUrl = null
                fe = null
                faceImage.setImageResource(R.mipmap.ic_addface)
                deleteBtn.gone()
            }else{
                FaceRecognizeHelper.getFaceFeatureValue(this@AddStudentActivity, {
                    // A null result leaves the current face state as it was.
                    if(it != null){
                        fe = it
                        faceAccessUrl = it.faceAccessUrl
                        deleteBtn.visible()
                        faceImage.loadImage(faceAccessUrl)
                    }
                },false)
            }
        }
    }

}
