/*
 * Builds a menu screen whose entries each open an activity. The bind-card, card-manager and device
 * entries are wired only when LoginUser grants the matching permission and are hidden otherwise.
 * The my-card entry is always active.
 */
package com.welverio.smartcampus.extensions.rainbow

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.rainbow.bindcard.BindCardActivity
import com.welverio.smartcampus.extensions.rainbow.cardmanager.CardManagerActivity
import com.welverio.smartcampus.extensions.rainbow.device.DeviceActivity
import com.welverio.smartcampus.extensions.rainbow.mycard.MyCardActivity

import unnamed.gone

class RainbowFragment : BaseFragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_rainbow, container, false)
    }

    override fun title(): String {
        // A fragment tagged "action_teacher_guardian" gets the first title; any other tag,
        // including null, gets the second.
        return if (tag == "action_teacher_guardian") "守护者" else "彩虹糖"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each gated entry either gets a click listener or is made gone, never both. A user
        // without the permission therefore cannot reach that activity from this screen.
        if (LoginUser.hasBindCardPermission()) {
            this.view!!.findViewById<LinearLayout>(R.id.bindCardLl)
                    .setOnClickListener { start(BindCardActivity::class.java) }
        } else this.view!!.findViewById<LinearLayout>(R.id.bindCardLl).gone()

        if (LoginUser.hasCardManagerPermission()) {
            this.view!!.findViewById<LinearLayout>(R.id.cardManagerLl)
                    .setOnClickListener { start(CardManagerActivity::class.java) }
        } else this.view!!.findViewById<LinearLayout>(R.id.cardManagerLl).gone()


        if (LoginUser.hasDeviceManagerPermission()) {
            this.view!!.findViewById<LinearLayout>(R.id.deviceLl)
                    .setOnClickListener { start(DeviceActivity::class.java) }
        } else this.view!!.findViewById<LinearLayout>(R.id.deviceLl).gone()
        // Unlike the three entries above, this one is not checked against any permission.
        this.view!!.findViewById<LinearLayout>(R.id.myCardLl)
                .setOnClickListener { start(MyCardActivity::class.java) }
    }

    /**
     * Builds an explicit Intent from the fragment's context and the given class. T is
     * unconstrained, so any Class can be passed.
     */
    private fun <T> start(activity: Class<T>) {
        startActivity(Intent(context, activity))
    }

}
