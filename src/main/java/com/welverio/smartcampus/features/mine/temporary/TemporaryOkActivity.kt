/*
 * Collects a temporary pickup person for a student and saves it. getData reads the phone number,
 * face URL, phone key and student id from the intent and must run before initView, which wires the
 * face toggle, date picker and save button. The hasFace and hasDate flags gate saving. mFaceUrl
 * and mFaceFeature come either from the intent (URL only) or from FaceRecognizeHelper's callback,
 * and are sent in a SaveTempUserReq.
 */
package com.welverio.smartcampus.features.mine.temporary

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.FaceRecognizeHelper
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.SaveTempUserReq
import kotlinx.android.synthetic.main.activity_temporary_ok.*
import java.util.Calendar
import java.util.Date
import unnamed.gone
import unnamed.loadImage
import unnamed.visible

class TemporaryOkActivity : BaseActivity() {

    private var mPhoneNumber: String? = null
    private var hasDate = false   //是否选择了日期
    internal var hasFace = false   //判断是否录入人脸照片、
    private var studentUid:Int?=null
    internal var mFaceUrl : String? = null
    internal var mFaceFeature : String? = null
    private var mPhoneKey:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_temporary_ok)
        getData()
        initView()
    }

    private fun getData() {
        mPhoneNumber = intent.getStringExtra("phone_number")
        mFaceUrl = intent.getStringExtra("face_url")
        mPhoneKey = intent.getStringExtra("phone_key")
        // A missing student_uid yields 0, which is then sent as-is in the save request.
        studentUid = intent.getIntExtra("student_uid",0)
        // A preloaded face URL disables the face button, so that face can't be deleted or
        // recaptured, and mFaceFeature stays null.
        if (TextUtils.isEmpty(mFaceUrl)) {
            faceBtn.isEnabled = true
            hasFace = false
            headText.visible()
        } else {
            faceBtn.isEnabled = false
            hasFace = true
            headText.gone()
            headImg.loadImage(mFaceUrl, R.drawable.avatar_place_holder)
        }
    }

    private fun initView() {
        phoneNumber.text = mPhoneNumber
        faceBtn.setOnClickListener {
            // Tapping in the captured state clears the image and both face values, so saving is
            // blocked until a new capture.
            if (hasFace) {
                headImg.loadImage("", R.drawable.avatar_place_holder)
                headText.text = "录入人脸"
                hasFace = false
                mFaceUrl = null
                mFaceFeature = null
            } else
                FaceRecognizeHelper.getFaceFeatureValue(this,{
                    // A null result leaves the flags, image and label unchanged.
                    it?.let {
                        mFaceUrl = it.faceUrl
                        mFaceFeature = it.faceFeature
                        headImg.loadImage(it.faceAccessUrl)
                        headText.text = "删除"
                        hasFace = true
                    }
                },false)
        }
        effectiveDate.setOnClickListener { selectTime() }
        saveBtn.setOnClickListener {
            // The checks run in the order face, relation, date, and the first failure shows a
            // toast and stops.
            if (!hasFace) {
                ToastUtils.showToast("请录入人脸照片")
                return@setOnClickListener
            }
            val relation = relationEt.text.toString()
            if (TextUtils.isEmpty(relation)) {
                ToastUtils.showToast("请输入接送人与孩子的关系")
                return@setOnClickListener
            }
            if (!hasDate) {
                ToastUtils.showToast("请选择人脸有效日期")
                return@setOnClickListener
            }
            // The label text is sent as the end date in the form written by selectTime, and
            // hasDate ensures the picker has set it.
            val endTime = effectiveDate.text.toString()  //结束时间
            saveTemporary(endTime, relation)
        }
    }

    /**
     * 选择有效日期
     */
    private fun selectTime() {
        val calendar = Calendar.getInstance()
        var mYear = calendar.get(Calendar.YEAR)
        val mMonth = calendar.get(Calendar.MONTH)
        val mDay = calendar.get(Calendar.DAY_OF_MONTH)
        // The picker's month is zero-based, so picking the 5th of March gives month=2 and day=5,
        // which is padded to "YYYY-03-05".
        val datePickerDialog = DatePickerDialog(this, { _, year, month, day ->
            mYear = year
            var monthStr: String = (month + 1).toString()
            var dayStr: String = day.toString()
            if ((month + 1) < 10) {
                monthStr = "0$monthStr"
            }
            if (day < 10) {
                dayStr = "0$dayStr"
            }
            effectiveDate.text = "$mYear-$monthStr-$dayStr"
            effectiveDate.setTextColor(resources.getColor(R.color._33))
            hasDate = true
        }, mYear, mMonth, mDay)
        // The set call writes back the same day, so minDate is the current moment and earlier days
        // can't be picked.
        val calendar1 = Calendar.getInstance()
        calendar1.time = Date()
        calendar1.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.datePicker.minDate = calendar1.time.time
        datePickerDialog.show()
    }

    /**
     * 录入临时用户
     */
    private fun saveTemporary(endTime:String,relation: String){
        val bean = SaveTempUserReq(endTime,mFaceFeature,mFaceUrl,mPhoneKey,relation,studentUid,LoginUser.getRuserId().toInt())
        // On success the result is set and the screen closes; on error only a toast shows, and the
        // user stays on the screen to retry.
        GlobalApiHolder.faceApi.saveTemporary(bean).compose(applyLife()).subscribe(SimpleSubscriber(this,{
            setResult(RESULT_OK)
            onBackPressed()
        },{
            ToastUtils.showToast(it.message)
        }))
    }

    /**
     * This always reports RESULT_OK, so the caller gets the same result whether or not anything
     * was saved.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
    }
}
