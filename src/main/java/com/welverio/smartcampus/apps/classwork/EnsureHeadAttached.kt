/*
 * Attaches head as the adapter header only for the user's own published task, skipping it when
 * head already has a parent.
 */
package com.welverio.smartcampus.apps.classwork

internal suspend fun SubmitedClassWorkListFragment.ensureHeadAttached(
    adapter: SubmitedClassWorkListAdapter,
) {
    if (taskInfo?.isMyPublish == 1) {
        if (head.parent == null) {
            adapter.addHeaderView(head)
        }
    }
}
