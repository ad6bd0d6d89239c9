/*
 * Screen for choosing a teacher; on creation it only sets the activity_choose_teacher layout.
 */
package com.welverio.smartcampus.contacts.good

import android.os.Bundle

import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R

class ChooseTeacherActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_teacher)
    }
}
