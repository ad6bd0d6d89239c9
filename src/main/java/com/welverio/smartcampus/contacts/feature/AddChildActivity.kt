package com.welverio.smartcampus.contacts.feature

import android.os.Bundle
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.contacts.feature.students.AddChildFragment

/**
 * 给家长添加孩子：选择班级里的学生和关系后保存。
 * Extras: "id" is the parent id and "class_id" the class to pick the student from (missing ones
 * become 0). AddChildFragment sets the result ("child_name", "relation") and closes the screen.
 */
class AddChildActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After re-creation the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            addFragment(
                AddChildFragment.create(
                    intent.getLongExtra("id", 0L),
                    intent.getLongExtra("class_id", 0L)
                )
            )
        }
    }
}
