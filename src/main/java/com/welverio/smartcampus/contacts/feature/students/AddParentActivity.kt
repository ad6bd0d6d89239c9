package com.welverio.smartcampus.contacts.feature.students

import android.os.Bundle
import com.wellarel.code.base.BaseActivity

class AddParentActivity:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "id" becomes 0L; a missing "name" becomes an empty string.
        addFragment(AddParentFragment.create(intent.getLongExtra("id",0L),intent.getStringExtra("name") ?: ""))
    }
}
