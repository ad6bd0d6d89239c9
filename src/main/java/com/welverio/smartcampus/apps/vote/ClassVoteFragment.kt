/*
 * Shows a paged list of class votes, lets the user pick options and submit a vote, and lets the
 * publisher delete votes. onCreate reads the class info and the owner flag from the arguments.
 * getDataSource uses them to choose between the user's own published votes and the votes of one
 * class, and the lazily built load-more adapter pulls its pages from that source. Each vote card
 * is bound by bindVoteData, which builds a fresh option adapter through initOptionAdapter; that
 * inner adapter holds the pending selection and submits it. After a successful vote the card's
 * data is patched in place and bound again through a payload, without reloading the list.
 */
package com.welverio.smartcampus.apps.vote

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.core.ui.widget.RoundImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.base.getBaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoadMoreRVAdapter
import com.welverio.smartcampus.common.SingleTagView
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.message.request.PageRequest
import com.welverio.smartcampus.common.feature.vote.request.VoteIdRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.welverio.smartcampus.common.net.api.request.AddVoteRequest
import com.welverio.smartcampus.common.net.api.request.GetVoteListRequest
import com.welverio.smartcampus.common.net.api.response.VoteClassInfo
import com.welverio.smartcampus.common.net.api.response.VoteDetailVo
import com.welverio.smartcampus.common.net.api.response.VoteItemVo
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem
import com.welverio.smartcampus.common.view.WellarelDisplayImageView
import com.welverio.smartcampus.common.view.GridImgLayout
import com.welverio.smartcampus.common.view.ItemView
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Locale
import unnamed.gone
import unnamed.loadImage
import unnamed.visible

/**
【班级投票】
 */
class ClassVoteFragment : BaseFragment() {
    /**
     * Class id read from the arguments. It is sent as the class filter for non-owner lists and
     * passed on to the voted-users screen, where null becomes 0.
     */
    var cId: Long? = null
    /**
     * True when the argument under KEY_OWNER is set. It switches the list source to the user's
     * published votes and shows a delete control on each card.
     */
    var mOwner = false
    /**
     * When true, each card shows the vote's class names in its tag view; null and false both skip
     * that step.
     */
    var mIsAllClass: Boolean? = false

    /**
     * Reassigned on every card bind, so it refers only to the option adapter of the card bound
     * last; each card's RecyclerView keeps its own instance.
     */
    private lateinit var optionAdapter: BaseQuickAdapter<VoteItemVo, OptionViewHolder>
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing parcel leave cId and mIsAllClass null and mOwner false.
        val vci: VoteClassInfo? = arguments?.getParcelable("sub_data")
        mIsAllClass = vci?.isAllClass
        cId = vci?.cid
        mOwner = arguments?.getBoolean(KEY_OWNER, false) ?: false
    }

    override fun onGetLayoutId(): Int = R.layout.fragment_class_vote

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bottom padding is reset to the normal dimension only when the title bar's publish button
        // is hidden; otherwise the layout's own padding stays.
        if (activity?.findViewById<View>(R.id.simpleTitleBarRightImg)?.visibility == View.GONE) {
            requireView().findViewById<RecyclerView>(R.id.voteRv).setPadding(
                requireView().findViewById<RecyclerView>(R.id.voteRv).paddingLeft,
                requireView().findViewById<RecyclerView>(R.id.voteRv).paddingTop,
                requireView().findViewById<RecyclerView>(R.id.voteRv).paddingRight,
                resources.getDimensionPixelOffset(R.dimen.normal)
            )
        }
        requireView().findViewById<RecyclerView>(R.id.voteRv).layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(requireView().findViewById(R.id.voteRv))
        // Starts the first load; a refresh goes through getRefreshObservable, which always asks
        // for page 1.
        adapter.startLoad()
    }

    override fun onResume() {
        super.onResume()
        // The listener is set again on each resume and acts only while the button is visible; a
        // result from the publish screen calls startLoad(true).
        activity?.findViewById<View>(R.id.simpleTitleBarRightImg)?.run {
            setOnClickListener {
                if (it.visibility == View.VISIBLE) {
                    // 发布投票
                    RouterHelper.startActivityForResult(this@ClassVoteFragment, PublishVoteActivity::class.java, { _, _ ->
                        // 发布后刷新
                        adapter.startLoad(true)
                    })
                }
            }
        }
    }

    /**
     * Holds the views of one vote card; a field is null when the inflated view lacks that id or
     * the view itself is null.
     */
    inner class ViewHolder(view: View?) : BaseViewHolder(view) {
        val deleteFl: View? = view?.findViewById(R.id.deleteFl)
        val userHead: RoundImageView? = view?.findViewById(R.id.userHead)
        val userName: TextView? = view?.findViewById(R.id.userName)
        val timeTv: TextView? = view?.findViewById(R.id.timeTv)
        val classNameOne: TextView? = view?.findViewById(R.id.classNameOne)
        val classNameTwo: TextView? = view?.findViewById(R.id.classNameTwo)
        val classNameThr: TextView? = view?.findViewById(R.id.classNameThree)
        val voteTitle: TextView? = view?.findViewById(R.id.voteTitle)
        val voteGridImg: GridImgLayout? = view?.findViewById(R.id.voteGridImg)
        val optionRv: RecyclerView? = view?.findViewById(R.id.optionRv)
        val voteBtn: TextView? = view?.findViewById(R.id.voteBtn)
    }

    /**
     * Built on first use because it needs the hosting activity. Both refresh and load-more
     * delegate to getDataSource and unwrap the data field of each result.
     */
    private val adapter by lazy {
        object : LoadMoreRVAdapter<VoteDetailVo, ViewHolder>(
            getBaseActivity()!!,
            R.layout.item_class_vote_teacher
        ) {
            override fun convert(helper: ViewHolder, item: VoteDetailVo?) {
                item?.run { bindVoteData(helper, this) }
            }

            /**
             * When notifyItemChanged carries a payload, the first payload is taken as the updated
             * VoteDetailVo and the card is bound again from it; this is how a submitted vote shows
             * up without a reload.
             */
            override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
                super.onBindViewHolder(holder, position, payloads)
                if (payloads.isNotEmpty()) {
                    bindVoteData(holder, payloads[0] as VoteDetailVo)
                }
            }

            override fun createBaseViewHolder(view: View?): ViewHolder = ViewHolder(view)

            override fun getRefreshObservable(): Observable<List<VoteDetailVo>> {
                return getDataSource(1, pageSize).mapResult { it.data }
            }

            override fun getLoadMoreObservable(pageIndex: Int, pageSize: Int): Observable<List<VoteDetailVo>> {
                return getDataSource(pageIndex, pageSize).mapResult { it.data }
            }

            private fun bindVoteData(
                helper: ViewHolder,
                item: VoteDetailVo
            ) {
                // Only the owner sees the delete control. On confirm, the vote id (or 0 when
                // absent) goes to deleteVote; on success a custom toast is shown and startLoad
                // runs again, and on failure the error message is shown.
                if (mOwner) {
                    helper.deleteFl?.run {
                        visible()
                        setOnClickListener {
                            BottomMenuDialog(
                                context,
                                "确认删除?",
                                arrayOf(
                                    BottomMenuItem(
                                        "确定",
                                        resources.getColor(R.color.red_33)
                                    )
                                ),
                                { _, _ ->
                                    GlobalApiHolder.newApi.deleteVote(VoteIdRequest(item.vid?.toLong() ?: 0L))
                                        .compose(applyLife())
                                        .subscribe(SimpleSubscriber(context, {
                                            //toast
                                            val view = activity!!.layoutInflater
                                                .inflate(R.layout.layout_toast_delete, null)
                                            ToastUtils.showCustomToast(view, Toast.LENGTH_SHORT, Gravity.CENTER)
                                            startLoad()
                                        }, {
                                            showToast(it.message)
                                        }))

                                }).show()
                        }
                    }
                } else helper.deleteFl?.run { gone() }

                // The avatar falls back to the placeholder drawable.
                helper.userHead?.run { loadImage(item.headUrl, R.drawable.avatar_place_holder) }
                helper.userName?.text = item.tname
                helper.timeTv?.text = getCreateTime(item.time, format)

                //所有班级
                if (mIsAllClass == true) {
                    item.cname?.run {
                        helper.itemView.findViewById<SingleTagView>(R.id.stv)
                            .setData(this) { view_, itemData ->
                                (view_ as TextView).text = itemData
                            }
                    }
                }

                // A vtype of 0 marks a single-choice vote; any other value, null included, is
                // labeled multiple choice.
                helper.voteTitle?.text = item.vname + if (item.vtype == 0) "(单选)" else "(多选)"
                // Zero images hides both image views, exactly one shows the single image view, and
                // any other size uses the grid.
                when (item.imgs?.size) {
                    0 -> {//无图片
                        helper.itemView.findViewById<WellarelDisplayImageView>(R.id.ivSingle).gone()
                        helper.itemView.findViewById<GridImgLayout>(R.id.voteGridImg).gone()
                    }
                    1 -> {//一张图片
                        helper.itemView.findViewById<WellarelDisplayImageView>(R.id.ivSingle).run {
                            loadImage(item.imgs!![0])
                            visible()
                        }
                        helper.voteGridImg?.run { gone() }
                        helper.itemView.findViewById<WellarelDisplayImageView>(R.id.ivSingle).setOnClickListener {
                            var i = 0
                            // The preview caption is the title followed by lettered options on
                            // separate lines. For example, title Trip with options Park and Museum
                            // gives Trip\r\nA.Park\r\nB.Museum; the counter i supplies the
                            // letters.
                            val content = item.vname + "\r\n" + item.voteitem?.joinToString("\r\n") {
                                "${charArray[i++]}.${it.item}"
                            }
                            MediaPreviewActivity.goHere(
                                getBaseActivity()!!,
                                listOf(item.imgs!![0]),
                                0,
                                AddUserPhotoRequest(content, item.vid.toString(), 5)
                            )
                        }
                    }
                    else -> {//多张图片 GridImgLayout
                        helper.itemView.findViewById<WellarelDisplayImageView>(R.id.ivSingle).gone()
                        helper.voteGridImg?.run { visible() }
                        helper.voteGridImg?.run {
                            setData(item.imgs) { view_, itemData ->
                                (view_ as ItemView).imageView.loadImage(itemData)
                            }
                        }
                        // Clicking a grid image opens the preview at that image's position with
                        // all images and the same lettered caption as the single-image case.
                        helper.voteGridImg?.onItemClickListener = { position, view, viewType ->
                            var i = 0
                            val content = item.vname + "\r\n" + item.voteitem?.joinToString("\r\n") {
                                val s = "${charArray[i++]}.${it.item}"
                                s
                            }
                            MediaPreviewActivity.goHere(
                                getBaseActivity()!!,
                                item.imgs.orEmpty(),
                                position,
                                AddUserPhotoRequest(content, item.vid.toString(), 5)
                            )
                        }
                    }
                }
                // A new option adapter is built on each bind, so any unsubmitted selection on this
                // card is dropped. The adapter position lets a later vote result target this card.
                initOptionAdapter(
                    helper.optionRv,
                    item.voteitem,
                    if (item.vtype == 0) true else false,
                    item.status,
                    item.vcount ?: 0,
                    helper.voteBtn,
                    item.vid,
                    item,
                    helper.adapterPosition
                )
                //投票按钮设置
                helper.voteBtn?.run { if (item.status == 0) visible() else gone() }
                // The vote button and the divider show only while the vote status is 0.
                helper.setVisible(R.id.recycle_item_divider, item.status == 0)
            }

            override fun getNoDataTipType(): Int = 32
        }
    }
    //选项ABCD
    var charArray = charArrayOf('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z')
    /**
     * Keeps the middle of a timestamp: the text after the first '-' and before the last ':'. A
     * yyyy-MM-dd HH:mm:ss value thus loses its year and seconds and becomes MM-dd HH:mm. Null or
     * empty input gives an empty string.
     */
    fun getCreateTime(time: String?, format: SimpleDateFormat): String {
        time ?: return ""
        return if (!TextUtils.isEmpty(time))
            try {
                time.substringAfter("-").substringBeforeLast(":")
            } catch (e: Exception) {
                ""
            }
        else ""
    }

    /**
     * Holds one option row's views; a field is null where its id is absent.
     */
    inner class OptionViewHolder(view: View?) : BaseViewHolder(view) {
        val optionText: TextView? = view?.findViewById(R.id.optionText)
        val voteNumber: TextView? = view?.findViewById(R.id.voteNumber)
        val selectedIcon: ImageView? = view?.findViewById(R.id.selectedIcon)
        val voteProgressBar: ProgressBar? = view?.findViewById(R.id.voteProgressBar)
    }

    /**
     * Builds the option list for one card. Selection state lives in local variables captured by
     * the adapter: selectedVId for single choice and list for multiple choice. Each option click
     * toggles that state and binds all rows again, which also re-evaluates whether the vote button
     * is enabled and re-attaches its click handler.
     */
    fun initOptionAdapter(
        optionRv: RecyclerView?,
        voteItems: List<VoteItemVo?>?,
        single: Boolean,
        status: Int?,
        voteAllNumber: Int,
        voteBtn: TextView?,
        vid: Int?,
        voteBean: VoteDetailVo,
        adapterPosition: Int
    ) {
        val list = ArrayList<Int?>()
        var selectedVId: Int? = null
        optionAdapter = object : BaseQuickAdapter<VoteItemVo, OptionViewHolder>(R.layout.item_vote_select) {
            override fun convert(helper: OptionViewHolder, item: VoteItemVo?) {
                item?.run {
                    // The divider is hidden on the last row only.
                    helper.setVisible(
                        R.id.d1,
                        if (helper.adapterPosition == itemCount - 1) false else true
                    )
                    // Options are lettered by row position, with A for the first row.
                    helper.optionText?.text = "${charArray[helper.adapterPosition]}.${item.item}"
                    if (single) {//单选
                        if (selectedVId == item.viid) {
                            helper.selectedIcon?.run { visible() }
                            helper.optionText?.setTextColor(resources.getColor(R.color.origin))
                        } else {
                            helper.selectedIcon?.run { gone() }
                            helper.optionText?.setTextColor(resources.getColor(R.color._33))
                        }
                    } else {//多选
                        if (list.contains(item.viid)) {
                            helper.selectedIcon?.run { visible() }
                            helper.optionText?.setTextColor(resources.getColor(R.color.origin))
                        } else {
                            helper.selectedIcon?.run { gone() }
                            helper.optionText?.setTextColor(resources.getColor(R.color._33))
                        }
                    }

                    if (status == 0) {//未投票
                        helper.voteNumber?.run { gone() }
                        helper.itemView.setOnClickListener {
                            //单选
                            if (single) {
                                // Single choice: tapping the selected option clears it, and
                                // tapping any other option selects that one instead.
                                if (selectedVId == null) selectedVId = item.viid
                                else if (selectedVId == item.viid) selectedVId = null
                                else selectedVId = item.viid
                            } else {//多选
                                if (list.contains(item.viid)) list.remove(item.viid)
                                else list.add(item.viid)
                            }
                            // A full rebind is needed because other rows' highlights and the vote
                            // button depend on this change.
                            notifyDataSetChanged()
                        }
                    } else {//已经投票
                        helper.voteNumber?.run { visible() }
                        helper.voteNumber?.text = "${item.vcount}票"
                        helper.selectedIcon?.run { gone() }
                        // Once voted, each row shows its count and opens the list of voters for
                        // this class and vote, with 0 for missing ids.
                        helper.itemView.setOnClickListener {
                            RouterHelper.startActivity(
                                requireActivity(),
                                VotedUsersActivity::class.java,
                                Bundle().apply {
                                    putLong("key_class_id", cId ?: 0)
                                    putLong("key_vote_id", vid?.toLong() ?: 0)
                                })
                        }
                    }
                    //进度条
                    helper.voteProgressBar?.run {
                        // An option status of 1 marks an option the user chose, which gets the
                        // selected progress drawable.
                        if (item.status == 1)
                            setProgressDrawable(resources.getDrawable(R.drawable.bg_vote_selected_progressbar))
                        else setProgressDrawable(resources.getDrawable(R.drawable.bg_vote_normal_progressbar))
                    }
                    helper.itemView.findViewById<ProgressBar>(R.id.voteProgressBar).max = voteAllNumber
                    // Because ?: binds looser than /, this reads as item.vcount ?: (0 /
                    // voteAllNumber). Progress is therefore the option's raw count against a max
                    // equal to the total, so 3 of 10 votes fills 30% of the bar. A total of 0 sets
                    // progress to 0.
                    if (voteAllNumber != 0) helper.itemView.findViewById<ProgressBar>(R.id.voteProgressBar).progress = item.vcount ?: 0 / voteAllNumber
                    else helper.itemView.findViewById<ProgressBar>(R.id.voteProgressBar).progress = 0
                    //投票按钮
                    if (single) {//单选
                        // The button is enabled only while something is selected; every row bind
                        // runs the same check and reaches the same result.
                        if (selectedVId != null) {
                            voteBtn?.setTextColor(resources.getColor(R.color._33))
                            voteBtn?.isEnabled = true
                        } else {
                            voteBtn?.setTextColor(resources.getColor(R.color._33_trans_30))
                            voteBtn?.isEnabled = false
                        }
                    } else {//多选
                        if (list.isEmpty()) {
                            voteBtn?.setTextColor(resources.getColor(R.color._33_trans_30))
                            voteBtn?.isEnabled = false
                        } else {
                            voteBtn?.setTextColor(resources.getColor(R.color._33))
                            voteBtn?.isEnabled = true
                        }
                    }
                    // Submits the selected ids with nulls removed. On success the card's data is
                    // updated locally instead of reloaded: the vote is marked voted, its count
                    // goes up by one, and each chosen option gets one more vote and status 1.
                    voteBtn?.setOnClickListener {
                        //提交选择的数据到服务器
                        var viids = arrayListOf<Int?>()
                        if (single) viids.add(selectedVId)
                        else viids.addAll(list)
                        GlobalApiHolder.newApi.userAddVote(
                            AddVoteRequest(vid, ArrayList(viids.filterNotNull()))
                        ).compose(applyLife())
                            .subscribe(SimpleSubscriber(context, {
                                //修改状态，通知刷新
                                // ①.vo.status = 1
                                // ②.vo.vcount ++ ||= 1
                                // ②.选中的item.vcount ++
                                // ③.选中的item.status = 1
                                voteBean.status = 1
                                // The total rises by one per submission, not per chosen option.
                                // Picking two options moves the total from 5 to 6, while each of
                                // the two options gains one.
                                voteBean.vcount = (voteBean.vcount ?: 0) + 1
                                voteBean.voteitem?.forEach {
                                    viids.forEach { i ->
                                        if (it.viid == i) {
                                            it.vcount = (it.vcount ?: 0) + 1
                                            it.status = 1
                                        }
                                    }
                                }
                                // Passing voteBean as the payload makes the outer adapter's
                                // onBindViewHolder bind this card again from it.
                                adapter.notifyItemChanged(adapterPosition, voteBean)
                            }, {
                                showToast(it.message)
                            }))
                    }
                }
            }

            override fun createBaseViewHolder(view: View?):
                    OptionViewHolder = OptionViewHolder(view)
        }

        // Nested scrolling is off, so the option list scrolls along with the outer vote list.
        optionRv?.run {
            layoutManager = LinearLayoutManager(this@ClassVoteFragment.context)
            isNestedScrollingEnabled = false
            adapter = optionAdapter
        }
        optionAdapter.setNewData(voteItems)
    }

    /**
     * Owners page through their own published votes, and others page through the votes of the
     * class in cId. The class id is sent as a string that is null when cId is null. Both requests
     * pass through applyLife.
     */
    private fun getDataSource(
        pageIndex: Int,
        pageSize: Int
    ): Observable<ResultModel<List<VoteDetailVo>>> {
        var dataSource: Observable<ResultModel<List<VoteDetailVo>>> = mOwner.run {
            if (mOwner)
                GlobalApiHolder.newApi.myPublishedVoteList(PageRequest(pageIndex, pageSize))
                    .compose(applyLife())
            else
                GlobalApiHolder.newApi.getVoteListByUser(
                    GetVoteListRequest(
                        cId?.toString(),
                        pageIndex,
                        pageSize
                    )
                )
                    .compose(applyLife())
        }
        return dataSource
    }

    companion object {
        /**
         * Argument key for the owner flag read in onCreate.
         */
        const val KEY_OWNER = "owner"
    }
}
