/*
 * Fills one applicant row of the multi-type message list from an Applicant record. The adapter
 * chooses it by VIEW_TYPE_APPLICANT and inflates item_msg_application. The status code drives both
 * the check button and the status label, and isTeacher picks which name and school fields appear.
 */
package com.welverio.smartcampus.features.message.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.feature.message.response.Applicant

import unnamed.loadImage

class ApplicantItemProvider : BaseItemProvider<Applicant, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: Applicant, position: Int) {
        // Status 0 shows the check button and an empty label, and any other code hides the button
        // and shows label text instead. Non-teachers get studentName and relation joined with no
        // separator, so "Ann" + "Mother" gives "AnnMother".
        helper.setVisible(R.id.checkTv, data.status == 0)
                .addOnClickListener(R.id.checkTv)
                .loadImage(R.id.avatarIv, data.avatar)
                .setText(R.id.applicantTv, if (data.isTeacher) data.username else data.studentName + data.relation)
                .setText(R.id.classNameTv, if (data.isTeacher) data.schoolName else data.className)
                .setText(R.id.statusTv, getStatusDesc(data.status))
    }

    private fun getStatusDesc(status: Int): String {
        // Status 0 shows no text, status 1 maps to the agreed text; every other value gets the
        // rejected text.
        return when (status) {
            0 -> ""
            1 -> "已同意"
            else -> "已拒绝"
        }
    }

    override fun viewType(): Int = MultiItem.VIEW_TYPE_APPLICANT

    override fun layout(): Int = R.layout.item_msg_application
}
