/*
 * Lets the user pick members from a group's member list and remove them. getData fills mDataList
 * from the intent extras, and the vertical adapter shows it, or the filtered searchList while a
 * search is typed. Tapping rows toggles entries in selectedList, which drives the horizontal strip
 * of picks and the count on the confirm button. Confirm then either calls the delete API or hands
 * the remaining members back as the activity result, depending on the is_create_group extra.
 */
package com.welverio.smartcampus.contacts.feature.group_2_0

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.core.ui.widget.RoundImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.contacts.response.IMUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.DelGroupUserReq
import kotlinx.android.synthetic.main.activity_group_member_delete.*
import unnamed.loadImage

/**
 * 功能：删除群成员
 */
class GroupMemberDeleteActivity : BaseActivity() {

    //主标题
    private var titleTv: TextView? = null
    //左文字按钮，返回
    private var leftBtn: TextView?=null
    //右文字按钮，确定删除
    private var rightBtn: TextView?=null

    /**
     * Replaced wholesale by the intent list in getData. deleteCreateGroupMember later shrinks this
     * same list in place.
     */
    private var mDataList = arrayListOf<IMUser>()
    /**
     * Reused buffer for search hits, cleared on every text change.
     */
    private var searchList = arrayListOf<IMUser>()

    private var mGroupId:String? = null
    private var mOwner:String? = null

    /**
     * Shared by both adapters: after setNewData the strip adapter holds this same list instance,
     * so later add/remove calls only need a notify.
     */
    var selectedList = arrayListOf<IMUser>()

    lateinit var adapter: BaseQuickAdapter<IMUser, UserViewHolder>
    lateinit var selectedAdapter: BaseQuickAdapter<IMUser, BaseViewHolder>

    //创建群里的删除成员
    private var isCreateGroup = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_member_delete)

        // The adapters must exist before getData, because getData calls adapter.setNewData.
        initAdapter()
        initSelectAdapter()
        initEditText()
        initTitleBar()
        getData()
    }

    //从intent中取群id、群主、成员列表以及是否为创建群
    private fun getData(){
        mGroupId = intent.getStringExtra("group_id")
        mOwner = intent.getStringExtra("group_owner")
        mDataList = intent.getParcelableArrayListExtra("group_member")
        isCreateGroup = intent.getBooleanExtra("is_create_group",false)

        // An empty member list leaves the adapter with no data set.
        if (mDataList.isNotEmpty()){
            adapter.setNewData(mDataList)
        }
    }

    private fun initTitleBar(){
        titleTv = findViewById(R.id.titleTv)
        leftBtn = findViewById(R.id.leftBtn)
        rightBtn = findViewById(R.id.rightBtn)

        titleTv?.text = "删除成员"

        leftBtn?.setOnClickListener { finish() }
        rightBtn?.setOnClickListener {
            if (isCreateGroup){
                deleteCreateGroupMember()
            }else{
                setDeleteData()
            }
        }
    }

    private fun initAdapter(){
        adapter = object : BaseQuickAdapter<IMUser, UserViewHolder>(R.layout.item_select_group_member) {
            override fun convert(helper: UserViewHolder, item: IMUser?) {
                val userName = helper.userName
                userName?.let { it.text = item?.name }

                val userHead = helper.userHead
                userHead?.let {
                    it.loadImage(item?.avatarUrl,R.drawable.avatar_place_holder)
                }

                // The check icon comes from membership in selectedList, which is matched by IMUser
                // equality.
                if (selectedList.contains(item)) {
                    helper.selectView?.background = resources.getDrawable(R.mipmap.ic_choose)
                }else{
                    helper.selectView?.background = resources.getDrawable(R.mipmap.ic_choose_nor)
                }

                helper.itemView.setOnClickListener {
                    item?.let {
                        if (selectedList.contains(it)){
                            selectedList.remove(it)
                        }else{
                            selectedList.add(it)
                        }
                    }
                    // Redraws every row so each check icon matches selectedList again.
                    notifyDataSetChanged()
                    showTopRV(selectedList.isNotEmpty())
                    // Size 1 after a tap means the strip may still be unbound, so the list is
                    // attached here. For example, picking A gives size 1 and calls setNewData;
                    // picking B gives size 2 and only notifies.
                    if (selectedList.size == 1){
                        selectedAdapter.setNewData(selectedList)
                    }else{
                        selectedAdapter.notifyDataSetChanged()
                    }
                }
            }

            override fun createBaseViewHolder(view: View): UserViewHolder {
                return UserViewHolder(view)
            }
        }
        gmRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        gmRecyclerView.adapter = adapter
    }

    private fun initSelectAdapter(){
        selectedAdapter = object : BaseQuickAdapter<IMUser,BaseViewHolder>(R.layout.item_group_selected_user){
            override fun convert(helper: BaseViewHolder, item: IMUser?) {
                val userHead = helper.itemView.findViewById<RoundImageView>(R.id.userHead)
                val deleteBtn = helper.itemView.findViewById<ImageView>(R.id.deleteBtn)

                userHead?.let {
                    it.loadImage(item?.avatarUrl,R.drawable.avatar_place_holder)
                }

                // Removing a pick from the strip also refreshes the main list, so that member's
                // check icon clears.
                deleteBtn?.setOnClickListener {
                    item?.let { member -> selectedList.remove(member) }
                    notifyDataSetChanged()
                    adapter.notifyDataSetChanged()
                    showTopRV(selectedList.isNotEmpty())
                }
            }
        }
        selectedRv.layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
        selectedRv.adapter = selectedAdapter
    }

    internal fun showTopRV(hasSelect:Boolean){
        // The strip is hidden while nothing is selected, and the confirm button's label and colour
        // are updated at the same time.
        topRvLayout.visibility = if (hasSelect) View.VISIBLE else View.GONE
        showTitleRight()
    }

    private fun initEditText(){
        searchMemberEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed first, so a query of only spaces counts as empty.
                val editContent = s?.toString()?.trim() ?: ""
                setEditTextChange(editContent)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun setEditTextChange(editContent: String){
        searchList.clear()
        mDataList.forEach {
            // Case-sensitive substring match. An empty query matches every name.
            if (it.name.contains(editContent)) {
                searchList.add(it)
            }
            // An empty query restores the full list; any other query shows only the hits.
            adapter.setNewData(if (TextUtils.isEmpty(editContent)) mDataList else searchList)
        }
    }

    private fun showTitleRight(){
        if (selectedList.isNotEmpty()){
            // With three members picked, for example, the label reads 确定(3). The colour is dimmed
            // when nothing is picked.
            rightBtn?.text = "确定(${selectedList.size})"
            rightBtn?.setTextColor(resources.getColor(R.color._33))
        }else{
            rightBtn?.text = "确定"
            rightBtn?.setTextColor(resources.getColor(R.color._33_trans_30))
        }
    }

    /**
     * Looks up the row's views once per holder. Each one is null if the layout lacks that id.
     */
    inner class UserViewHolder(view: View?) : BaseViewHolder(view) {
        val userName = view?.findViewById<TextView>(R.id.userName)
        val userHead = view?.findViewById<RoundImageView>(R.id.userHead)
        val selectView = view?.findViewById<View>(R.id.selectView)
    }

    private fun setDeleteData(){
        // Pressing confirm with nothing selected does nothing.
        if (selectedList.isEmpty()) return
        val names = arrayListOf<String>()
        selectedList.forEach {
            // Sends each selected member's imId, with an empty string used when imId is null.
            names.add(it.imId?:"")
        }
        // The request carries the ids together with the owner and group id read from the intent.
        GlobalApiHolder.newApi.deleteGroupMember(DelGroupUserReq(names,mOwner,mGroupId))
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this,{
                // On success the caller gets RESULT_OK with its own launch intent back. On failure
                // a toast shows the error and the screen stays open.
                setResult(Activity.RESULT_OK,intent)
                onBackPressed()
            },{
                ToastUtils.showToast(it.message)
            }))
    }

    //删除创建群的所属成员，不需要调接口，需要返回新的集合
    private fun deleteCreateGroupMember(){
        // No server call is made here. Members are removed locally, matched by IMUser equality.
        if (selectedList.isNotEmpty()){
            mDataList.removeAll(selectedList)
            // With three members and two picked, the caller receives a one-member list. If every
            // member was removed, RESULT_OK is sent with no data at all.
            if (mDataList.isNotEmpty()){
                val i = Intent()
                i.putParcelableArrayListExtra("group_member",mDataList)
                setResult(Activity.RESULT_OK,i)
                onBackPressed()
            }else{
                setResult(Activity.RESULT_OK)
                onBackPressed()
            }
        }
    }
}
