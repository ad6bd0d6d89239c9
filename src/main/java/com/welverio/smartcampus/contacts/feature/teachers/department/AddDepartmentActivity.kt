/*
 * Screen for entering a department name, either a new one or an edit of the name passed in under
 * "key_new_department_name". onCreate reads that extra first, then sets up the title bar and the
 * text watcher. The watcher enables the done button only for a non-blank trimmed name that differs
 * from the original. The done button returns the typed text to the caller under the same extra key
 * with RESULT_OK.
 */
package com.welverio.smartcampus.contacts.feature.teachers.department

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R

/**
 * 添加或修改部门名称的页面
 */
class AddDepartmentActivity : BaseActivity() {

    private var titleTv: TextView? = null
    private var leftBtn: TextView? = null
    private var rightBtn: TextView? = null
    /**
     * The "" default is replaced in onCreate by the intent extra, which is null when absent. Null
     * or empty both mean adding rather than editing.
     */
    private var departmentName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_department)
        departmentName = intent.getStringExtra("key_new_department_name")
        initTitleBar()
        initEditText()
    }

    private fun initTitleBar() {
        titleTv = findViewById(com.wellarel.scdk.R.id.titleTv)
        leftBtn = findViewById(R.id.leftBtn)
        rightBtn = findViewById(R.id.rightBtn)

        // The field is prefilled before initEditText attaches its watcher, so the prefill does not
        // fire the watcher. The done button stays disabled until the user edits the name.
        if (!TextUtils.isEmpty(departmentName)) {
            titleTv?.text = "修改部门名称"
            val departmentEt = findViewById<EditText>(R.id.departmentEt)
            departmentEt.setText(departmentName)
        } else {
            titleTv?.text = "添加部门"
        }
        rightBtn?.text = "完成"
        rightBtn?.setTextColor(resources.getColor(R.color._33_trans_30))
        rightBtn?.isEnabled = false
        leftBtn?.setOnClickListener {
            finish()
        }
        rightBtn?.setOnClickListener {
            val departmentEt = findViewById<EditText>(R.id.departmentEt)
            // Returns the raw text, including surrounding spaces; trimming happens only in the
            // enable check.
            val name = departmentEt.text.toString()
            val intent = Intent()
            intent.putExtra("key_new_department_name", name)
            setResult(Activity.RESULT_OK, intent)
            onBackPressed()
        }
    }

    private fun initEditText() {
        val editText = findViewById<EditText>(R.id.departmentEt)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val name = s?.toString()?.trim()
                // Example with original "Math": typing "Math " trims to "Math" and keeps the
                // button disabled, while "Maths" enables it. Clearing the field disables it again.
                if (!TextUtils.isEmpty(name) && name != departmentName) {
                    rightBtn?.setTextColor(resources.getColor(R.color._33))
                    rightBtn?.isEnabled = true
                } else {
                    rightBtn?.setTextColor(resources.getColor(R.color._33_trans_30))
                    rightBtn?.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

}
