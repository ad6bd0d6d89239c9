/*
 * Hosts a card list screen: on creation it adds a CardListFragment set to show its own toolbar.
 */
package com.welverio.smartcampus.extensions.rainbow.mycard

import android.os.Bundle
import com.welverio.smartcampus.common.base.old.BaseActivity
import com.welverio.smartcampus.extensions.rainbow.cardmanager.CardListFragment

class MyCardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addCompatFragment(CardListFragment.create().apply { setShowToolbar(true) })
    }

}
