/*
 * Shows one class's member list with an "add parent" action row at the top, and sends taps to
 * parent details, manager or student lists, or an invite menu. Member pages and the parent share
 * link come from a FamilyViewModel that belongs to the host activity. initViewModel reads
 * mClassId, which onCreate takes from the arguments that create stores. Invites go out either to a
 * picked phone contact through the global API or as a web link shared to WeChat or QQ with the
 * Umeng share library. If a share is asked for before its link is loaded, a flag records it and
 * the shareContent observer finishes the share when the link arrives.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.base.adapter.ActionData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.SelectorData
import com.welverio.smartcampus.common.base.old.BaseListFragment
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.contacts.response.IMParent
import com.welverio.smartcampus.common.feature.message.response.ShareContent
import com.welverio.smartcampus.common.net.api.AddContentPeopleRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.contacts.data.ContactsItem
import com.welverio.smartcampus.contacts.feature.LocalContactsActivity
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.utils.PopupUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import unnamed.addVerticalDivider
import unnamed.autoSetHeadSpaceDivider
import unnamed.observe
import unnamed.toastShort

class ClassMemberListFragment : BaseListFragment<MultiItem>() {
    private var mClassId: Long = 0
    private lateinit var mViewModel: FamilyViewModel
    private lateinit var mLiveData: MutableLiveData<ListResult<MultiItem>>

    // Set when a share was requested before the share link was loaded
    private var mWeChatShare = false
    private var mQQShare = false
    // Set once a link requested by this fragment has arrived
    private var mShareLinkLoaded = false
    /**
     * Built on first use by getShareListener and reused for every later share.
     */
    private var shareCallback: UMShareListener? = null
    /**
     * Read from the arguments and used as the page title and in the invite popup text. It stays
     * empty when no arguments were set.
     */
    private var mClassName = String.empty()

    override fun title(): String {
        return mClassName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mClassId = it.getLong("class_id")
            mClassName = it.getString("name")
        }
    }

    override fun initViewModel() {
        val factory = ViewModelFactory.get(requireContext())
        // Scoped to the activity, so fragments of the same activity that ask for FamilyViewModel
        // share this instance and its shareContent value.
        val viewModel: FamilyViewModel = ViewModelProviders.of(activity!!, factory)[FamilyViewModel::class.java]
        observe(viewModel.failure, ::handleFailure)
        mLiveData = viewModel.getClassMemberLiveData(mClassId)
        observe(mLiveData) { result -> handleClassResult(result) }
        observe(viewModel.shareContent) { shareContent ->
            if (null == shareContent) return@observe
            // LiveData hands its latest value to a new observer. Requiring a pending request keeps
            // such a replayed value from marking the link as loaded.
            if (mWeChatShare || mQQShare) mShareLinkLoaded = true
            // Each flag is cleared after its share, so a later emission does not share again. If
            // both flags are set, one link goes to both platforms.
            if (mWeChatShare) {
                share(shareContent, SHARE_MEDIA.WEIXIN)
                mWeChatShare = false
            }
            if (mQQShare) {
                share(shareContent, SHARE_MEDIA.QQ)
                mQQShare = false
            }
        }
        mViewModel = viewModel
    }

    /**
     * Returning false for null tells fetchData that nothing was cached and a load is needed.
     */
    private fun handleClassResult(result: ListResult<MultiItem>?): Boolean {
        if (null == result) return false
        updateData(result, loadActionData(result))
        return true
    }

    private fun loadActionData(result: ListResult<MultiItem>): List<MultiItem>? {
        // The single action row goes along only with refresh results. Later pages pass null, so
        // the row is supplied once for each fresh list.
        return if (result.isRefresh()) listOf(actionData()) else null
    }

    override fun initAdapter(recyclerView: RecyclerView): BaseQuickAdapter<MultiItem, BaseViewHolder> {
        val adapter = ClassMemberAdapter()
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Picks the action by item type. Items of any other type do nothing.
                when (val data = adapter.getItem(position)) {
                    is ActionData -> showAddTeacherMenu(view)
                    is IMParent -> toParentDetail(data)
                    is SelectorData -> toUserList(data)
                }
            }
        }
        adapter.bindToRecyclerView(recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addVerticalDivider()
        recyclerView.autoSetHeadSpaceDivider()
        return adapter
    }

    private fun showAddTeacherMenu(view: View) {
        // Popup positions are 0 for phone contacts, 1 for WeChat, 2 for QQ and 3 for the
        // add-parent form. For WeChat, a loaded link is shared at once. Otherwise mWeChatShare is
        // set and the link is requested, and the shareContent observer then shares it and clears
        // the flag.
        PopupUtil.showAddUserBottomView(requireActivity(), view, "邀请家长加入 $mClassName",
                "加入申请需要 ${LoginUser.getUsername()}审批") { position ->
            when (position) {
                0 -> showLocalContacts()
                1 -> mViewModel.shareContent.value?.takeIf { mShareLinkLoaded }?.let {
                    share(it, SHARE_MEDIA.WEIXIN)
                } ?: let {
                    mWeChatShare = true
                    mViewModel.loadParentShareLink(mClassId)
                }
                2 -> mViewModel.shareContent.value?.takeIf { mShareLinkLoaded }?.let {
                    share(it, SHARE_MEDIA.QQ)
                } ?: let {
                    mQQShare = true
                    mViewModel.loadParentShareLink(mClassId)
                }
                3 -> toAddParent()
            }
        }
    }

    private fun toAddParent() {
        val fragment = AddParentFragment.create(mClassId)
        compatActivity?.addCompatFragment(fragment)
    }

    private fun showLocalContacts() {
        // A cancelled result or a missing "model" extra ends silently. Otherwise an invite is sent
        // with the class id as a string, the contact's phone, 1 and the school id, and only
        // success is shown by a toast.
        RouterHelper.startActivityForResult(this, LocalContactsActivity::class.java, { data, success ->
            if (!success) return@startActivityForResult
            val model = data.getParcelableExtra<ContactsItem>("model") ?: return@startActivityForResult
            GlobalApiHolder.globalApi
                    .sendInvidateMsg(AddContentPeopleRequest(mClassId.toString(), model.phone, 1, LoginUser.getSchoolId().toInt()))
                    .compose(applyLife())
                    .subscribe(SimpleSubscriber(context, { ToastUtils.showToast("发送成功") }, {}))
        })
    }

    private fun getShareListener(): UMShareListener {
        if (null == shareCallback) {
            shareCallback = object : UMShareListener {
                // Only success on WeChat or QQ shows a toast. Cancel, error and start do nothing.
                override fun onResult(platform: SHARE_MEDIA) {
                    when (platform) {
                        SHARE_MEDIA.WEIXIN -> toastShort("分享到微信成功")
                        SHARE_MEDIA.QQ -> toastShort("分享到QQ成功")
                        else -> {
                        }
                    }
                }

                override fun onCancel(platform: SHARE_MEDIA) {
                }

                override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {
                }

                override fun onStart(platform: SHARE_MEDIA) {
                }
            }
        }
        return shareCallback!!
    }

    private fun share(shareContent: ShareContent, media: SHARE_MEDIA) {
        // Characters in the second argument are left as they are, so the URL's separators and
        // existing %-escapes survive. Other characters are percent-encoded, so a space becomes
        // %20.
        val web = UMWeb(Uri.encode(shareContent.url, "-![.:/,%?&=]"))
        web.setTitle(shareContent.title)
        web.setDescription(shareContent.content)
        if (media == SHARE_MEDIA.WEIXIN) {
            // Only WeChat shares get a thumbnail image.
            web.setThumb(UMImage(requireActivity(), R.drawable.c_ic_share_wx))
        }
        ShareAction(requireActivity()).setPlatform(media)
                .withMedia(web)
                .setCallback(getShareListener())
                .share()
    }

    private fun toParentDetail(data: IMParent) {
        val bundle = Bundle()
        bundle.putLong("id", data.parentId)
        bundle.putString("im_id", data.imId)
        bundle.putLong("class_id", mClassId)
        RouterHelper.startActivity(this, ParentDetailActivity::class.java, bundle)
    }

    private fun toUserList(data: SelectorData) {
        // An item with id 1 opens the manager list. Any other id opens the student list.
        if (data.mId == 1L)
            compatActivity?.addCompatFragment(ManagerListFragment.create(mClassId))
        else
            compatActivity?.addCompatFragment(StudentListFragment.create(mClassId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-forced fetch, so a member list already held in the shared LiveData is shown
        // without loading again.
        fetchData(false)
    }

    override fun fetchData(forceRefresh: Boolean) {
        // A forced refresh always reloads. Otherwise a cached value is drawn at once, and a load
        // happens only when the LiveData has no value yet.
        if (forceRefresh || !handleClassResult(mLiveData.value))
            mViewModel.loadClassMember(mClassId)
    }

    private fun actionData(): ActionData {
        return ActionData(0, "添加家长")
    }

    companion object {
        /**
         * Stores the "class_id" and "name" keys that onCreate reads back.
         */
        fun create(classId: Long, className: String): ClassMemberListFragment {
            val fragment = ClassMemberListFragment()
            fragment.arguments = Bundle().apply {
                putLong("class_id", classId)
                putString("name", className)
            }
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // Drops share requests that are still waiting, for example after coming back from another
        // app, so a link that arrives later is not shared on its own.
        mWeChatShare = false
        mQQShare = false
    }
}
