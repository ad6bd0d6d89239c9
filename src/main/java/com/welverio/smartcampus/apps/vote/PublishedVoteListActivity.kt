/*
 * Shows the caller's own published votes by hosting one ClassVoteFragment in contentFl, with
 * "owner" set to true in its arguments.
 */
package com.welverio.smartcampus.apps.vote

import android.os.Bundle

import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R

class PublishedVoteListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_vote_list)
        val bundle = Bundle()
        bundle.putBoolean("owner", true)
        addFragment(R.id.contentFl, ClassVoteFragment::class.java, bundle, false, true)
    }
}
