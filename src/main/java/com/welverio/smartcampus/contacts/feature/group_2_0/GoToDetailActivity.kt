/*
 * Acts as a screen-less dispatcher: it reads the IM account id from the launching intent, fetches
 * that user's info, and opens either the teacher or the parent detail screen. The choice depends
 * on the returned type. The forward path, the null-data path and the error callback each call
 * finish(), so this activity closes after any of them.
 */
package com.welverio.smartcampus.contacts.feature.group_2_0

import android.os.Bundle
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.TeacherParentDetailVo
import com.welverio.smartcampus.contacts.TeacherDetailActivity
import com.welverio.smartcampus.contacts.feature.students.ParentDetailActivity

/**
 * 跳转用户详情，判断是老师还是家长
 */
class GoToDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val accId = intent.getStringExtra("im_id")
        GlobalApiHolder.newApi.getUserInfoByAccId(accId)
            .compose(applyLife())
            .subscribe(SimpleSubscriber(null, onNext = { data ->
                data.data?.run {
                    // Both targets receive is_group = true.
                    val objs = Bundle().apply {
                        putBoolean("is_group", true)
                    }
                    // type 0 is a teacher, anything else a parent
                    if (type == 0) {
                        // A null tuid becomes id 0, and a null tuname becomes an empty name.
                        val p = TeacherGradeVo(headImg, tuid?.toLong() ?: 0L, tuname.orEmpty(), accId)
                        objs.putParcelable("model", p)
                        RouterHelper.startActivity(this@GoToDetailActivity, TeacherDetailActivity::class.java, objs)
                    } else {
                        objs.putString("im_id", accId)
                        // The parent screen gets the account id and the numeric uid, with 0 when
                        // uid is null.
                        objs.putLong("id", uid?.toLong() ?: 0L)
                        RouterHelper.startActivity(this@GoToDetailActivity, ParentDetailActivity::class.java, objs)
                    }
                    // Called after startActivity so that the back button returns past this
                    // dispatcher.
                    finish()
                } ?: finish()
            }) {
                // The error callback also closes the activity, so a failed lookup opens no detail
                // screen.
                finish()
            })
    }
}
