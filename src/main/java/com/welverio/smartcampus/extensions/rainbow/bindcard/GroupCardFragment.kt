/*
 * Shows how many users have bound a card, as counts, a tip line and a progress circle, plus a list
 * of groups that opens a per-group binding screen when tapped. The view model comes from the
 * activity scope, so other fragments in the same activity share its state. Observers are
 * registered in onCreate, but the load starts in onViewCreated. Results reach handleDetail, which
 * needs both the inflated view and mAdapter.
 */
package com.welverio.smartcampus.extensions.rainbow.bindcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.base.old.DetailResult
import com.welverio.smartcampus.common.feature.rainbow.response.UserBoundCardCount
import com.welverio.smartcampus.common.view.CircleProgress
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.ViewModelFactory
import com.welverio.smartcampus.extensions.rainbow.BindCardViewModel
import unnamed.addDefaultDivider
import unnamed.observe

class GroupCardFragment : BaseFragment() {

    private lateinit var mViewModel: BindCardViewModel
    private lateinit var mAdapter: GroupCardAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = ViewModelFactory.get(context!!)
        // Scoping to activity!! rather than the fragment keeps one BindCardViewModel for the whole
        // activity.
        mViewModel = ViewModelProviders.of(activity!!, factory).get(BindCardViewModel::class.java).apply {
            this@GroupCardFragment.observe(failure, this@GroupCardFragment::handleFailure)
            this@GroupCardFragment.observe(bindCardCountLiveData, this@GroupCardFragment::handleDetail)
        }
    }

    private fun handleDetail(it: DetailResult<UserBoundCardCount>?) {
        it?.detail?.let {
            requireView().findViewById<TextView>(R.id.totalCountTv).text = "/${it.userCount}人"
            requireView().findViewById<TextView>(R.id.bindCountTv).text = it.boundCardCount.toString()
            requireView().findViewById<TextView>(R.id.unbindTipsTv).text = "还有${it.unbindCardCount}人未绑卡, 赶紧绑卡使用吧"
            requireView().findViewById<CircleProgress>(R.id.circleProgress).run {
                // Float division gives the fraction shown, e.g. 30 bound of 40 users yields 0.75.
                progress = it.boundCardCount.toFloat() / it.userCount
            }
            // The adapter receives the teacher count separately from the per-class list.
            mAdapter.setData(it.teacherCount, it.classCountList)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bind_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasOptionMenu(true)
        requireView().findViewById<RecyclerView>(R.id.groupsRv).run {
            layoutManager = LinearLayoutManager(this@GroupCardFragment.context)
            mAdapter = GroupCardAdapter().apply {
                // Each tapped item pushes a screen for its classId; the second argument is true
                // only when classId is -1.
                setItemClickListener{_,data->
                    compatActivity?.addCompatFragment(
                            UserBindCardFragment.create(data.classId, data.classId == -1L)
                    )
                }
            }
            addDefaultDivider()
            adapter = mAdapter
        }
        // Loading starts only after mAdapter is assigned, because handleDetail writes to it.
        mViewModel.loadUsersBindCardList()
    }

    override fun title(): String {
        return "绑卡"
    }

    override fun menuTitle(): String {
        return "批量绑卡"
    }

    /**
     * The second options item, labelled by menuTitle, opens the batch binding screen.
     */
    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()
        compatActivity?.addCompatFragment(BatchBindCardFragment())
    }
}
