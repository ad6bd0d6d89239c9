/*
 * Hosts a GroupCardFragment, added in onCreate once the base activity has run its own setup.
 */
package com.welverio.smartcampus.extensions.rainbow.bindcard

import android.os.Bundle

import com.welverio.smartcampus.common.base.old.BaseActivity

class BindCardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addCompatFragment(GroupCardFragment())
    }
}
