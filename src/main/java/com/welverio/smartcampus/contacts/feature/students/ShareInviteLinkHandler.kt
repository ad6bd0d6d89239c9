/*
 * Receives the Either result of fetching invite-link share content and passes it to
 * FamilyViewModel.handle, together with a ShareContentHandler that writes ShareContent into the
 * same view model.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.message.response.ShareContent
import com.welverio.smartcampus.common.functional.Either

internal class ShareInviteLinkHandler(val viewModel: FamilyViewModel) :
        (Either<Failure, ShareContent>) -> Unit {

        override fun invoke(result: Either<Failure, ShareContent>) {
                // A new callback bound to this handler is built on each call, and handle decides
                // what happens with the result.
                viewModel.handle(result, ShareContentHandler(this))
        }

}
