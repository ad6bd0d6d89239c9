/*
 * Hosts card management and adds a CardTabFragment, which shows the card lists as tabs, when it is
 * created.
 */
package com.welverio.smartcampus.extensions.rainbow.cardmanager

import android.os.Bundle

import com.welverio.smartcampus.common.base.old.BaseActivity

class CardManagerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addCompatFragment(CardTabFragment())
    }
}
