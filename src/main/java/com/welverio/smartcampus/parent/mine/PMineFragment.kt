/*
 * Shows the parent's "mine" screen: the parent's avatar and name, a pager of children, and a row
 * of feature entries. On start, and each time the fragment is shown again, it asks the view models
 * for the photo list and for whether older photos exist. The observers in initViewModel then show
 * or hide the pager and the old-album entry from those results. When children are shown, the
 * header and feature blocks slide down to make room for the pager. Tapping a child page opens that
 * child's photo list through selectUser.
 */
package com.welverio.smartcampus.parent.mine

import com.welverio.smartcampus.common.CBaseMineFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.adultAvatar
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.mine.CMineCommonViewModel
import com.welverio.smartcampus.common.visible
import com.welverio.smartcampus.viewmodel.MineViewModel
import com.welverio.smartcampus.viewmodel.UserViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.p_fragment_mine.view.*
import unnamed.observe

/**
 * The Hilt plugin generates Hilt_PMineFragment as a subclass of CBaseMineFragment, which is why
 * the class extends the generated name.
 */
@AndroidEntryPoint(CBaseMineFragment::class)
class PMineFragment : Hilt_PMineFragment() {

    internal val userViewModel by viewModels<UserViewModel>()
    private val mineViewModel by viewModels<MineViewModel>()
    private val commonViewModel by viewModels<CMineCommonViewModel>()

    private val px8 by lazy {
        resources.getDimensionPixelSize(R.dimen.dp_8)
    }
    private val px60 by lazy {
        resources.getDimensionPixelSize(R.dimen.dp_60)
    }
    private val px160 by lazy {
        resources.getDimensionPixelSize(R.dimen.dp_160)
    }

    /**
     * Built lazily because requireContext only works once the fragment is attached. It gets the
     * photoList reference from userViewModel and uses selectUser as its tap callback.
     */
    private val childAdapter by lazy {
        PMineChildAdapter(requireContext(), userViewModel.photoList, ::selectUser)
    }

    override fun getLayoutId(): Int {
        return R.layout.p_fragment_mine
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // launchWhenStarted waits for the STARTED state, so requests made while hidden or
            // stopped are held until the fragment is visible again.
            lifecycleScope.launchWhenStarted {
                userViewModel.startGetPhotoList(requireContext())
                mineViewModel.startHasHistoryPhoto(requireContext())
            }
            updateParentInfo()
        }
    }

    override fun initViewModel() {
        lifecycleScope.launchWhenStarted {
            userViewModel.startGetPhotoList(requireContext())
            mineViewModel.startHasHistoryPhoto(requireContext())
        }
        observe(userViewModel.getPhotoListResult) { hasPhoto ->
            if (hasPhoto!!) {
                // The fragment jumps back to the first page and notifies the adapter, because the
                // adapter reads userViewModel.photoList, which the reload may have changed.
                requireView().child_pager.setCurrentItem(0)
                requireView().child_pager.adapter?.notifyDataSetChanged()
                requireView().child_pager.visible()
            } else {
                requireView().child_pager.gone()
            }
            updateLayout(hasPhoto)
        }
        observe(mineViewModel.hasHistoryPhotoResult) { hasHistoryPhoto ->
            if (hasHistoryPhoto!!)
                requireView().feature_old_album.visible()
            else
                requireView().feature_old_album.gone()
        }
    }

    override fun initViews() {
        requireView().child_pager.adapter = childAdapter

        requireView().child_pager.setPageTransformer(MarginPageTransformer(px8))
        requireView().child_pager.offscreenPageLimit = 1
        (requireView().child_pager.getChildAt(0) as? RecyclerView)?.run {
            setPadding(px8 * 3, 0, px8 * 3, 0)
            clipToPadding = false
        }
        //初始化家长信息
        requireView().parent_avatar.adultAvatar(commonViewModel.getAvatarUrl())
        requireView().parent_name.text = commonViewModel.getNickName()
        // Any post to this bus key makes the fragment re-read the nickname; the Boolean value
        // itself is ignored.
        val nicknameLiveData = LiveDataBus.get<Boolean>("key_refresh_nickname")
        nicknameLiveData.observe(viewLifecycleOwner, Observer {
            requireView().parent_name.text = commonViewModel.getNickName()
        })

        requireView().parent_scan.setOnClickListener { startParentScan() }
        requireView().parent_layout.setOnClickListener {
            startParentUserInfo()
        }
        requireView().feature_old_album.setOnClickListener {
            startMyOldPhotoList()
        }
        requireView().feature_customer_service.setOnClickListener {
            startCustomService()
        }
        requireView().feature_settings.setOnClickListener {
            startSettingsFromParent()
        }
    }

    /**
     * Runs on every reshow so that avatar or name edits made on other screens appear here.
     */
    fun updateParentInfo() {
        requireView().parent_avatar.adultAvatar(commonViewModel.getAvatarUrl())
        requireView().parent_name.text = commonViewModel.getNickName()
    }

    internal fun selectUser(index: Int, role: User) {
        startMyPhotoList(role)
    }

    //调整布局，平移各个部分
    private fun updateLayout(show: Boolean) {
        // With show = true, the header moves down by dp_60 and both feature blocks by dp_160. With
        // false, all three reset to 0, so repeated calls do not add up.
        val parentLayoutTranslateY = if (show) px60.toFloat() else 0f
        val mineBoxTranslateY = if (show) px160.toFloat() else 0f
        requireView().title_bg.translationY = parentLayoutTranslateY
        requireView().mine_feature.translationY = mineBoxTranslateY
        requireView().feature_layout.translationY = mineBoxTranslateY    //小功能布局
    }
}
