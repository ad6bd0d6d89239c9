package com.welverio.smartcampus.apps.classwork

import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.R
import kotlinx.coroutines.delay

/**
 * After a refresh, waits for the new rows to be laid out and then lets the row in the middle of
 * the list show its video.
 */
internal suspend fun SubmitedClassWorkListAdapter.loadCommitCovers() {
    delay(300)
    fragment.view?.findViewById<RecyclerView>(R.id.lv)?.let { fragment.simpleListHelper?.checkCenter(it, true) }
}
