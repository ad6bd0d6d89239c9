/*
 * Shows one category of in-app messages, picked by a system tag read from the fragment arguments
 * in onCreate. For some tags, onCreate opens another screen and finishes the host activity instead
 * of showing a list. Otherwise initViewModel binds mLiveData to the MessageViewModel list for that
 * tag, and each result it delivers clears the tag's unread count and goes to the base list.
 * onViewCreated forces a refresh, loadData turns refreshes and load-more into paged view model
 * requests, and item taps route to other screens by item type.
 */
package com.welverio.smartcampus.features.message

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.BaseListFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.classnotice.response.ClassNotice
import com.welverio.smartcampus.common.feature.dynamic.response.Dynamic
import com.welverio.smartcampus.common.feature.homework.response.Homework
import com.welverio.smartcampus.common.feature.message.response.Applicant
import com.welverio.smartcampus.common.feature.schoolnotice.response.SchoolNotice
import com.welverio.smartcampus.common.feature.vote.response.Vote
import com.welverio.smartcampus.contacts.im.ImHelper
import com.welverio.smartcampus.features.ViewModelFactory
import com.welverio.smartcampus.features.attendace.FaceAttendanceActivity
import com.welverio.smartcampus.features.attendace.NewAttendanceActivity
import com.welverio.smartcampus.features.message.list.ClassBulletinMessageActivity
import com.welverio.smartcampus.features.message.list.ClassDynamicMessageActivity
import com.welverio.smartcampus.features.message.list.ClassVoteMessageActivity
import com.welverio.smartcampus.features.message.list.HomeWorkMessageActivity
import com.welverio.smartcampus.features.message.list.SchoolNotificationMessageActivity
import com.netease.nim.uikit.util.IMGoActivityUtil

import unnamed.addDefaultDivider
import unnamed.gone
import unnamed.observe

/**
 * 应用消息Fragment
 */
class AppMessageFragment : BaseListFragment<MultiItem>(){

    companion object{
        /**
         * Extras must carry the contact id. Without it, mSystemTag stays empty and chooseLiveData
         * gives it an empty list.
         */
        fun create(extras: Bundle?) : AppMessageFragment {
            val fragment = AppMessageFragment()
            // The bundle becomes the arguments as it is, so onCreate reads every key straight from
            // it.
            fragment.arguments = extras
            return fragment
        }
    }

    /**
     * Both are set in initViewModel: mLiveData is chosen once by chooseLiveData, and fetchData
     * reads its cached value.
     */
    private lateinit var mViewModel: MessageViewModel
    private lateinit var mLiveData: MutableLiveData<ListResult<MultiItem>>
    /**系统消息tag*/
    private var mSystemTag = String.empty()
    /**动态/公告id*/
    private var mContentId : Long = 0L
    /**用户类型*/
    private var mUserType : String = String.empty()
    /**用户id*/
    private var mUserId : String = String.empty()
    /**日期*/
    private var mDate : String = String.empty()
    /**面部内容*/
    private var mFacecontent : String = String.empty()
    /**面部识别*/
    private  var mFracetype : Int = 0

    override fun title(): String {
        // Any tag outside the seven listed, including an empty one and 188000088061, 188000088081,
        // 188000088091 and 188000088111, gets the generic title.
        return when(mSystemTag){
            "188000088001" -> "考勤"
            "188000088011" -> "申请列表"
            "188000088021" -> "投票"
            "188000088031" -> "作业"
            "188000088041" -> "班级公告"
            "188000088071" -> "动态"
            "188000088051" -> "校园通知"
            else -> "消息"
        }
    }

    override fun initViewModel() {
        // Runs on every non-null emission, so the tag's unread count is cleared again each time a
        // page arrives, before the base class merges the page through updateSameSourceData.
        val handleMessages = { it : ListResult<MultiItem>? ->
            if(it != null) {
                ImHelper.clearP2PUnreadCount(mSystemTag)
                updateSameSourceData(it)
            }
        }
        // The provider is keyed on the activity, so this fragment shares the view model and its
        // LiveData with anything else in the same activity; activity!! throws if the fragment is
        // not attached.
        mViewModel = ViewModelProviders.of(activity!!,ViewModelFactory.get(requireContext()))[MessageViewModel::class.java]
        //注册
        mLiveData = chooseLiveData(mViewModel, mSystemTag)
        //不可能为空了
        observe(mLiveData,handleMessages)

    }
    /**
     * An unknown or empty tag gets a fresh LiveData and shows an empty message list. The last four
     * tags get a fresh LiveData that is not taken from the view model.
     */
    private fun chooseLiveData(viewModel: MessageViewModel,systemTag : String) : MutableLiveData<ListResult<MultiItem>>{
        // Tags 188000088021 and 188000088031 get view model lists, but loadData sends no request
        // for them, so they show only what the shared view model already holds.
        return when(systemTag){
            "188000088001" -> viewModel.attendances
            "188000088011" -> viewModel.applicants
            "188000088021" -> viewModel.votes
            "188000088031" -> viewModel.homeworkList
            "188000088041" -> viewModel.classNotices
            "188000088071" -> viewModel.classDynamics
            "188000088051" -> viewModel.schoolNotices
            "188000088061" ->  MutableLiveData<ListResult<MultiItem>>()
            "188000088081" ->  MutableLiveData<ListResult<MultiItem>>()
            "188000088091" -> MutableLiveData<ListResult<MultiItem>>()
            "188000088111" -> MutableLiveData<ListResult<MultiItem>>()
            else -> MutableLiveData<ListResult<MultiItem>>()

        }
    }

    override fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<MultiItem, BaseViewHolder> {
        val adapter = MessageAdapter()
        //注册点击事件
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            // Dispatches on the runtime type of the tapped item: dynamic, like and comment beans
            // all open the same dynamic list, and an item of any other type does nothing.
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val item = adapter.getItem(position)
                if(item is Dynamic || item is MessageViewModel.LikeDynamicBean || item is MessageViewModel.CommentDynamicBean){
                    //动态
                    toDynamic()
                }else if(item is Homework){
                    //作业消息
                    toHomework(item)
                }else if(item is Applicant){
                    //申请人
                    toApplicantDetail(item)
                }else if(item is Vote){
                    //投票
                    toVote(item)
                }else if(item is ClassNotice){
                    //班级公告
                    toClassNotice(item)
                }  else if(item is SchoolNotice){
                    toSchoolNotice(item)
                }
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        //有分割线
        if(mSystemTag=="188000088011") {
            // Only the list for tag 188000088011 draws dividers between rows.
            recyclerView.addDefaultDivider()
        }
        // Tag 188000088001 gets no load-more; for every other tag, reaching the end calls
        // loadMore, which moves to the next page.
        if(mSystemTag != "188000088001") {
            adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    loadMore()
                }
            }, recyclerView)
        }
        return adapter
    }

    private fun toDynamic(){
        RouterHelper.startActivity(this,ClassDynamicMessageActivity::class.java)
    }

    /**
     * 作业消息获取
     */
    private fun toHomework(detail: Homework){
        // Opens the homework message list; the tapped homework is not passed on.
        RouterHelper.startActivity(this,HomeWorkMessageActivity::class.java)
    }

    private fun toApplicantDetail(data : Applicant){
        // Only the applicant case hands the tapped item to its destination, as a detail fragment
        // added to the host activity.
        toFragment(ApplicantDetailFragment.create(data))
    }

    //群/班级公告
    private fun toClassNotice(notice: ClassNotice){
        // Opens the class bulletin list without passing the tapped notice.
        RouterHelper.startActivity(this,ClassBulletinMessageActivity::class.java)
    }

    private fun toSchoolNotice(notice: SchoolNotice){
        // Opens the school notification list without passing the tapped notice.
        RouterHelper.startActivity(this,SchoolNotificationMessageActivity::class.java)
    }

    private fun toVote(vote : Vote){
        // Opens the vote list without passing the tapped vote.
        RouterHelper.startActivity(this,ClassVoteMessageActivity::class.java)
    }

    private fun toFragment(fragment: Fragment){
        // Does nothing when compatActivity is null.
        compatActivity?.addCompatFragment(fragment)
    }

    private fun loadMore(){
        this.loadData(false)
    }

    private fun refresh() {
        this.loadData(true)
    }

    private fun loadData(refresh : Boolean){
        // A refresh always asks for page 1 and leaves mCurrentPage unchanged; load-more increments
        // mCurrentPage first and asks for that page, so with mCurrentPage at 1 the call requests
        // page 2.
        val  page = if(refresh){
              1
        }else{
            mCurrentPage ++
            mCurrentPage
        }
        // Only five tags send a request. Page sizes are 10, except 5 for tag 188000088071, and any
        // other tag loads nothing.
        when(mSystemTag){
            //考勤按日期加载,不分页
            "188000088001" -> mViewModel.loadDailyAttendance(mDate,mUserId.toLong(),mUserType == "0")
            "188000088011" -> mViewModel.loadApplicantList(page,10)
            "188000088041" -> mViewModel.loadClassNoticeList(mContentId,page,10)
            "188000088071" -> mViewModel.loadDynamicList(mContentId,page,5)
            "188000088051" -> mViewModel.loadSchoolNoticeList(page,10)
        }
    }

    override fun fetchData(forceRefresh: Boolean) {
        if(!forceRefresh){
            // Without forceRefresh, the data already cached in mLiveData is shown through
            // setNewData, and the request is skipped when that call returns true; otherwise page 1
            // is requested.
            if(setNewData(mLiveData.value?.dataSet)) return
        }
        this.refresh()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing optional extras fall back to defaults: content id 0, user id "0", the other
            // strings empty, and getInt gives 0 for a missing face type.
            mSystemTag = it.getString(IMGoActivityUtil.KEY_CONTACT_ID)
            // A content string that is present but not numeric makes toLong throw here.
            mContentId = it.getString(IMGoActivityUtil.KEY_CONTENT)?.toLong() ?: 0
            mUserId = it.getString(IMGoActivityUtil.KEY_USER_ID) ?: "0"
            mUserType = it.getString(IMGoActivityUtil.KEY_USER_TYPE) ?: String.empty()
            mDate = it.getString(IMGoActivityUtil.KEY_DATE) ?: String.empty()
            mFacecontent = it.getString(IMGoActivityUtil.KEY_Face_content) ?: String.empty()
            mFracetype = it.getInt(IMGoActivityUtil.KEY_Face_TYPE)
            // These three tags never show a list. Each clears unread state and opens another
            // screen; 188000088111 clears only the P2P count, and 188000088091 finishes the
            // activity inside toFaceAttendance instead of here.
            if(mSystemTag == "188000088001"){
                //自动读取,打开自动后自动退出
                ImHelper.clearP2PUnreadCount(mSystemTag)
                ImHelper.clearSystemUnreadCount(mSystemTag)
                RouterHelper.startActivity(this,NewAttendanceActivity::class.java,null)
                activity?.finish()
            }
            if(mSystemTag == "188000088091"){
                //自动读取,打开自动后自动退出
                ImHelper.clearP2PUnreadCount(mSystemTag)
                ImHelper.clearSystemUnreadCount(mSystemTag)
                toFaceAttendance()
            }
            if(mSystemTag == "188000088111"){
                //自动读取,打开自动后自动退出
                ImHelper.clearP2PUnreadCount(mSystemTag)
                // The route name depends on the login role: parents get one name and everyone else
                // the other.
                if(LoginUser.isParent()){
                    RouterHelper.startActivity(context!!,"wellarel_xcdk_school_bus_message_activity")
                }else{
                    RouterHelper.startActivity(context!!,"wellarel_xcdk_manager_school_bus_message_activity")
                }
                activity?.finish()
            }
        }
    }

    private fun toFaceAttendance(){
        val intent  = Intent()
        intent.setClass(context, FaceAttendanceActivity::class.java)
        startActivity(intent)
        // Finishes the host right after starting face attendance, so pressing back does not return
        // to this list.
        activity?.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout must contain enterAppTv, which onViewCreated looks up with requireView.
        return initRecyclerView(inflater,container,R.layout.fragment_app_messages)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The enter-app label is hidden for tags 188000088001 and 188000088011; every other tag
        // gets a click handler that calls toApp.
        if(mSystemTag == "188000088001" || mSystemTag == "188000088011") {
            val enterApp =  requireView().findViewById<TextView>(R.id.enterAppTv)
            enterApp.gone()
        }else{
            requireView().findViewById<TextView>(R.id.enterAppTv).setOnClickListener {
                toApp()
            }

        }
        // The refresh is forced, so the view always requests page 1, even when mLiveData already
        // holds data from the shared view model.
        fetchData(true)
    }

    /**
     * 校内app
     */
    private fun toApp(){
    }
}
