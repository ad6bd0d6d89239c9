/*
 * Lets the user edit a group name. The edit box is pre-filled from the "group_name" extra, and
 * tapping the title bar's right text sends the edited name back under the same key with RESULT_OK.
 */
package com.welverio.smartcampus.contacts.feature.group_2_0

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R

import kotlinx.android.synthetic.main.activity_change_group_name.*

class ChangeGroupNameActivity : BaseActivity() {

    private var groupName: String? = null //传入的群名称

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_group_name)
        groupName = intent.getStringExtra("group_name")
        groupNameEdit.setText(groupName)
        selectTitleBar.setRightTextClickListener {
            val groupName = groupNameEdit.text.toString()
            // Text that is empty or only whitespace is rejected. The name sent back on the next
            // lines is the untrimmed text.
            if (TextUtils.isEmpty(groupName.trim())) {
                ToastUtils.showToast("请输入群名")
                return@setRightTextClickListener
            }
            val intent = Intent()
            intent.putExtra("group_name", groupNameEdit.text.toString())
            setResult(Activity.RESULT_OK, intent)
            onBackPressed()
        }
    }
}
