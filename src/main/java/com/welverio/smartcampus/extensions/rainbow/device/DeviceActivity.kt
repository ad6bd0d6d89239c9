/*
 * Hosts the device screens and shows DeviceListFragment as the first fragment when created.
 */
package com.welverio.smartcampus.extensions.rainbow.device

import android.os.Bundle

import com.welverio.smartcampus.common.base.old.BaseActivity

class DeviceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addCompatFragment(DeviceListFragment())
    }
}
