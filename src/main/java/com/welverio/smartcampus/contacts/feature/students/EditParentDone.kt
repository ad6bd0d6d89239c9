/*
 * After a parent edit, changes the cached mUserDetail in place instead of reloading it, using the
 * id and phone stored on the handler.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.feature.contacts.response.UserDetail

internal class EditParentDone(
        private val handler: EditParentHandler
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        class ParentDetailUpdate : (DetailResult<UserDetail>) -> Unit {
            override fun invoke(result: DetailResult<UserDetail>) {
                // The id is set even when detail is null; the phone is written only onto an
                // existing detail.
                result.id = handler.parentId
                result.detail?.apply {
                    phone = handler.phone
                }
            }
        }

        with(handler.viewModel) { mUserDetail.handleDetail(ParentDetailUpdate()) }
    }
}
