package com.obvetro.atendance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.wellarel.code.base.BaseActivity

import kotlinx.android.synthetic.main.activity_set_device_name.*

/**
 * Edits a device's name: starts from the "name" extra and hands the new one back under "name".
 */
class SetDeviceNameActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_device_name)
        et_device_name.setText(intent.getStringExtra("name"))
        titleBar.rightTextClickListener(View.OnClickListener {
            val name = et_device_name.text.toString().trim()
            setResult(Activity.RESULT_OK, Intent().putExtra("name", name))
            finish()
        })
    }
}
