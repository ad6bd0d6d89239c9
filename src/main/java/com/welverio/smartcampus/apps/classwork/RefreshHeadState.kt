package com.welverio.smartcampus.apps.classwork

import com.wellarel.code.model.model.ResultModel
import com.welverio.smartcampus.common.net.api.response.TaskCommitDetail

/**
 * Runs on the main thread after a refresh that reported students without a submission: the
 * publisher gets the "not submitted" header, and the count and the commit button are updated.
 */
internal suspend fun SubmitedClassWorkListFragment.refreshHeadState(
    adapter: SubmitedClassWorkListAdapter,
    model: ResultModel<TaskCommitDetail>
) {
    ensureHeadAttached(adapter)
    updateHeadAndSubmitVisibility(model)
}
