/*
 * Hosts ParentAttendanceFragment in a single-fragment activity and does nothing extra once the
 * fragment is loaded.
 */
package com.welverio.smartcampus.extensions.attendance

import com.wellarel.code.base.BaseFragmentActivity

class ParentAttendanceActivity : BaseFragmentActivity<ParentAttendanceFragment>() {

    override fun getFragmentClass(): Class<*> {
        return ParentAttendanceFragment::class.java
    }

    override fun onFragmentLoaded(t: ParentAttendanceFragment) {

    }

}
