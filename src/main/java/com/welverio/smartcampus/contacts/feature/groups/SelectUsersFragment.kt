/*
 * Lets the user pick teachers or parents as group members. Arguments from create() are read in
 * onCreate, and onActivityCreated attaches an activity-scoped GroupViewModel and observes its
 * failure and request-status streams. Tapping either label opens a picker fragment. On confirm,
 * the selection is mapped to IMUser objects and handed to the shared view model, then a back press
 * is posted.
 */
package com.welverio.smartcampus.contacts.feature.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.contacts.response.IMUser
import com.welverio.smartcampus.contacts.feature.ViewModelFactory

import kotlinx.android.synthetic.main.fragment_add_group_users.*

import unnamed.observe

/**
 * <pre>
 *     desc   : 选择教师或家长作为群成员
</pre> *
 */
class SelectUsersFragment : BaseFragment() {

    companion object {

        /**
         * Bundle keys here must match those read in onCreate.
         */
        fun create(
            groupId: String,
            owner: String,
            needAgree: Boolean = false,
            inviteMsg: String = "邀请你入群"
        ): SelectUsersFragment {
            val fragment = SelectUsersFragment()
            val bundle = Bundle()
            bundle.putString("group_id", groupId)
            bundle.putString("group_owner", owner)
            bundle.putBoolean("need_agree", needAgree)
            bundle.putString("invite_msg", inviteMsg)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Defaults stay in place only when the fragment has no arguments.
     */
    private var mGroupId = String.empty()
    private var mOwner = String.empty()
    private var mNeedAgree = false
    private var mInviteMsg = "邀请你加入群"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mGroupId = it.getString("group_id")
            mOwner = it.getString("group_owner")
            mNeedAgree = it.getBoolean("need_agree")
            mInviteMsg = it.getString("invite_msg")
        }
    }

    /**
     * Assigned in onActivityCreated, so the click listeners must not fire before then; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: GroupViewModel
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val factory = ViewModelFactory.get(requireContext())
        // Scoping to the activity lets other fragments in the same activity share this
        // GroupViewModel instance; activity!! throws if the fragment is detached.
        val viewModel = ViewModelProviders.of(activity!!, factory).get(GroupViewModel::class.java)
        observe(viewModel.failure, ::handleFailure)
        observe(viewModel.requestStatus, ::handleRequest)
        mViewModel = viewModel
    }

    /**
     * After the base handling, a back press leaves this screen.
     */
    override fun onSuccess() {
        super.onSuccess()
        activity?.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_group_users, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        teacherTv.setOnClickListener {
            val fragment = SelectIMTeacherFragment()
            fragment.setOnConfirmListener {
                // Teacher selections get 0 as the last IMUser argument and parents get 1, telling
                // the two sources apart; it!! throws if the picker confirms with null.
                mViewModel.setSelectedUsers(it!!.map { vo ->
                    IMUser(
                        vo.accid,
                        vo.avatar,
                        vo.tname,
                        vo.tid,
                        0
                    )
                })
                // Posting runs the back press after the confirm callback returns, not inside it.
                teacherTv.post { activity?.onBackPressed() }

            }
            // Nothing opens if compatActivity is null.
            compatActivity?.addCompatFragment(fragment)
        }

        parentTv.setOnClickListener {
            val fragment = SelectParentFragment()
            fragment.setConfirmListener {
                mViewModel.setSelectedUsers(it.map { parent ->
                    IMUser(
                        parent.imId,
                        parent.avatarUrl,
                        parent.parentName,
                        parent.parentId,
                        1
                    )
                })
                parentTv.post { activity?.onBackPressed() }

            }
            compatActivity?.addCompatFragment(fragment)
        }
    }

    override fun title(): String = "发起群聊"

}
