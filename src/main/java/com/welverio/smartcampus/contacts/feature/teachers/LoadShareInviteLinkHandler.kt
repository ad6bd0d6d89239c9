/*
 * Passes the share-invite-link load result to the view model's handle, with a
 * LoadShareInviteLinkResult that stores the delivered ShareContent in the model.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.message.response.ShareContent
import com.welverio.smartcampus.common.functional.Either

internal class LoadShareInviteLinkHandler constructor(val model: TeachersViewModel) :
    Function1<Either<Failure, ShareContent>, Unit> {
    override fun invoke(result: Either<Failure, ShareContent>) {
        model.handle(result, LoadShareInviteLinkResult(this))
    }
}
