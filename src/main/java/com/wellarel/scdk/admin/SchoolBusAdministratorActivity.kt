/*
 * Hosts three fragments behind a bottom navigation bar. BaseTabActivity takes the fragment classes
 * and the container id, and switch_ picks a fragment by its list position.
 */
package com.wellarel.scdk.admin

import android.os.Bundle

import com.wellarel.code.base.BaseTabActivity
import com.wellarel.scdk.R
import com.google.android.material.bottomnavigation.BottomNavigationView

class SchoolBusAdministratorActivity:BaseTabActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schoolbusadmin)
        findViewById<BottomNavigationView>(R.id.bmv).setOnNavigationItemSelectedListener {
            when(it.itemId){
                R.id.menu_task_record -> switch_(0)
                R.id.menu_drive_line -> switch_(1)
                R.id.menu_face_manage -> switch_(2)
            }
            // Returning true marks the tapped item as selected.
            true
        }

        // The extra is a menu position from 0 to 2; any other value makes getItem throw.
        val index = intent.getIntExtra("school_manager_type",0)
        // Setting selectedItemId runs the listener above, so the first fragment is shown through
        // switch_.
        findViewById<BottomNavigationView>(R.id.bmv).selectedItemId = findViewById<BottomNavigationView>(R.id.bmv).menu.getItem(index).itemId
    }

    override fun onGetFragmentContentId(): Int {
        return R.id.fragment_container
    }

    /**
     * This order must match the switch_ indexes 0, 1 and 2 in the listener.
     */
    override fun onInitFragmentClass(): ArrayList<Class<*>> {
        val classes = ArrayList<Class<*>>()
        classes.add(SchoolBusHistoryFragment::class.java)
        classes.add(SchoolBusDriveLineFragment::class.java)
        classes.add(SchoolBusFaceActiveManagerFragment::class.java)
        return classes
    }
}
