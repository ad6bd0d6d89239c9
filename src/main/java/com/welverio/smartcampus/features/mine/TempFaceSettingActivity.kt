/*
 * Shows a temporary pickup person's face photo and relation from the intent, lets the user pick an
 * expiry date, and submits it to enable the face. The date picker stores the chosen date in data
 * and on the label. The title bar's right text checks both fields, then sends data and uid through
 * the face API.
 */
package com.welverio.smartcampus.features.mine

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import com.bumptech.glide.Glide
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.startEnableFaceRequest
import kotlinx.android.synthetic.main.activity_temp_face_setting.*
import java.util.Calendar
import java.util.Date

/**
 * 临时接送人
 */
class TempFaceSettingActivity : BaseActivity() {
    /**
     * Expiry date as "year-month-day" without zero padding. Only the picker callback sets it, and
     * it is read on submit; it stays null until a date is chosen.
     */
    var data:String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_temp_face_setting)
        val relation = intent.getStringExtra("relation")
        val url= intent.getStringExtra("faceAccessUrl")
        // Falls back to 0 when the intent carries no uid.
        val uid = intent.getIntExtra("uid",0)
        Glide.with(this).load(url).into(temporary_image)
        edit.setText(relation)

            pick_date.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // These values are read again on every click, so the dialog always opens on
                    // today's date.
                    val c = Calendar.getInstance()
                    var mYear = c.get(Calendar.YEAR) // 获取当前年份
                    var mMonth = c.get(Calendar.MONTH) // 获取当前月份
                    var mDay = c.get(Calendar.DAY_OF_MONTH)// 获取当日期
                    val listener = object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
                            mYear = year
                            mMonth = month
                            mDay = day
                            // The callback's month is zero-based, hence the +1. For example, year
                            // 2025, month 2, day 5 gives "2025-3-5".
                            data =  year.toString() + "-" + (month + 1) + "-" + day
                            pick_date.text = data
                        }
                    }
                    val dialog = DatePickerDialog(this@TempFaceSettingActivity, listener, mYear, mMonth, mDay)
                    val cal =Calendar.getInstance()
                    cal.time = Date()
                    // Calendar is lenient, so adding a day rolls over month ends (31 January
                    // becomes 1 February). The time of day is kept, which makes tomorrow the
                    // earliest selectable date.
                    cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) +1);
                    dialog.datePicker.minDate = cal.time.time
                    dialog.show()

                }
            })

        temporary_title.rightTextClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Checks run in order and stop at the first failure, showing only that toast.
                if(edit.text.length==0){
                    ToastUtils.showToast("临时接送人与孩子的关系不能为空")
                }else if(pick_date.text.isEmpty()){
                    ToastUtils.showToast("失效日期不能为空请您点击选定失效日期")
                }else {
                    // Inside run, this is the date string, so the request is sent only after a
                    // date has been picked here.
                    data?.run {
                        GlobalApiHolder.faceApi.startEableFace(startEnableFaceRequest(this,uid))
                            .compose(applyLife())
                            .subscribe(SimpleSubscriber(this@TempFaceSettingActivity,{
                                // Closes the screen 500 ms after a successful response.
                                window.decorView.postDelayed(object : Runnable {
                                    override fun run() {
                                        finish()
                                    }
                                },500)
                            },{}))
                    }
                }

            }
        })
    }
}
