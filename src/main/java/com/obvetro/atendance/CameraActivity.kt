/*
 * Activity that only inflates the camera-take layout after BaseActivity's setup.
 */
package com.obvetro.atendance

import android.os.Bundle
import com.wellarel.code.base.BaseActivity

class CameraActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_take)
    }
}
