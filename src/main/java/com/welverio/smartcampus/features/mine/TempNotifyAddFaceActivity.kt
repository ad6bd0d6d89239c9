/*
 * Collects a temporary pickup person's phone, relation and expiry date, and sends them as an
 * invitation through the face API. The intent supplies the uid, csid and a username and relation
 * that fill the message text. The date picker writes a zero-padded date into data and the label.
 * The title bar's right text validates the phone, relation and date before sending, then finishes
 * on success or toasts the server's message on failure.
 */
package com.welverio.smartcampus.features.mine

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.DatePicker
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.SendTemporaryRequest
import kotlinx.android.synthetic.main.activity_temp_notify_add_face.*
import java.util.Calendar
import java.util.Date

class TempNotifyAddFaceActivity : BaseActivity() {
    /**
     * Expiry date as "yyyy-MM-dd", set only by the picker callback and used as the request's date.
     * It stays null until a date is chosen.
     */
    var data:String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_temp_notify_add_face)
        val uid = intent.getIntExtra("uid",0)
        val csid = intent.getIntExtra("csid",0)
        val username = intent.getStringExtra("username")
        val relation = intent.getStringExtra("relation")
        editMessage.setText(username+relation+"要将你添加为孩子的临时接送人，需要你录入人脸照片，方便接送孩子")
        // mTextWatcher is a property initializer, so it already exists when onCreate runs even
        // though it is declared below.
        temporary_phone?.run { this.addTextChangedListener(mTextWatcher) }
        temporary_pickdate.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val c = Calendar.getInstance()
                var mYear = c.get(Calendar.YEAR) // 获取当前年份
                val mMonth = c.get(Calendar.MONTH) // 获取当前月份
                val mDay = c.get(Calendar.DAY_OF_MONTH)// 获取当日期
                val listener = object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
                        mYear = year
                        val month0 = month + 1
                        // Pads month and day to two digits. For example, month index 2 and day 5
                        // become "03" and "05", giving "2025-03-05" for 2025.
                        val mouths = if(month0 < 10) "0${month0}" else "$month0";
                        val days = if(day < 10) "0${day}" else "$day";
                        data =  year.toString() + "-" + mouths + "-" + days
                        temporary_pickdate.text = data
                        // Switches the label to black once a real date replaces its initial text.
                        temporary_pickdate.setTextColor(resources.getColor(R.color.black))

                    }
                }
                val dialog = DatePickerDialog(this@TempNotifyAddFaceActivity, listener, mYear, mMonth, mDay)
                val cal =Calendar.getInstance()
                cal.time = Date()
                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) +1);
                // Calendar rolls a month-end date into the next month, and this bound keeps today
                // and earlier dates unselectable.
                dialog.datePicker.minDate = cal.time.time
                dialog.show()
            }
        })
        titleBar.rightTextClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Any phone shorter than 11 characters is rejected, which also covers the empty
                // case.
                if(temporary_phone.text.toString() == ""||temporary_phone.text.toString().length < 11){
                    ToastUtils.showToast("请输入正确的手机号")
                }else if(temporary_relation.text.toString() == ""){
                    ToastUtils.showToast("请输入接送人与孩子的关系")
                }else if(temporary_pickdate.text.toString() == ""){
                    ToastUtils.showToast("请选择失效日期")
                }else{
                    data?.run {
                        // Request fields are passed in this order: csid, the date, the phone, the
                        // relation, then uid.
                        GlobalApiHolder.faceApi.sendTemporaryMessage(SendTemporaryRequest(csid,this,temporary_phone.text.toString(),temporary_relation.text.toString(),uid))
                            .compose(applyLife())
                            .subscribe(SimpleSubscriber(this@TempNotifyAddFaceActivity,{
                                ToastUtils.showToast("发送成功")
                               finish()
                             },{
                                // Shows the text after the first colon of the error's string form.
                                // For example, "Error: number exists" shows " number exists" with
                                // its leading space, and "a:b:c" shows only "b".
                                if(it.toString().contains(":")){
                                    val parts: List<String> = it.toString().split(":")
                                    if(parts.size>1){
                                        ToastUtils.showToast(parts[1])
                                    }
                                }else{
                                    ToastUtils.showToast("发送失败")
                                }
                                 }))
                    }
                }
            }
        })
    }

    /**
     * Keeps the latest phone text in temp on every change. The before and after callbacks do
     * nothing.
     */
    val mTextWatcher: TextWatcher = object : TextWatcher {
        private var temp: CharSequence? = null
        private val editStart = 0
        private val editEnd = 0
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            temp = s
        }

        override fun afterTextChanged(s: Editable) {

        }
    }
}
