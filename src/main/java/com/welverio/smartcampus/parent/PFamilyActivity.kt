/*
 * Shows the family members linked to the currently switched child role and lets a parent invite,
 * relabel or remove them. The role posted on LiveDataBus under KEY_SWITCH drives the screen:
 * initData observes it and calls requestFamily, which fills the list adapter and the title count.
 * The detail, relation and relieve dialogs also read that role, and after a successful server
 * change they call requestFamily again to reload the list. The invite row builds a share link from
 * the same role and sends it to WeChat through the Umeng share SDK, and a completed share opens
 * ShareWXDialog.
 */
package com.welverio.smartcampus.parent

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.adultAvatar
import com.welverio.smartcampus.common.data.FamilyRequest
import com.welverio.smartcampus.common.data.ModifyRelationRequest
import com.welverio.smartcampus.common.data.RelieveRequest
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.getH5Url
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.common.wheelview.adapter.ArrayWheelAdapter
import com.welverio.smartcampus.common.wheelview.widget.WheelView
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.viewmodel.UserViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarBackground
import com.zackratos.ultimatebarx.ultimatebarx.statusBar
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Same text as the last entry of getWheelData and the value the relation dialog's confirm handler
 * checks for.
 */
private const val CUSTOM_RELATION = "自定义"

@AndroidEntryPoint
class PFamilyActivity : CActivity() {
    /**
     * Set in initView and later filled by requestFamily, so initView must run before any family
     * response is delivered.
     */
    private lateinit var familyAdapter: BaseQuickAdapter<FamilyRequest.Family, BaseViewHolder>
    val userViewModel:UserViewModel by viewModels()
    /**
     * Created on the first completed share and reused for later ones.
     */
    private val shareWXDialog by lazy { ShareWXDialog(this) }

    /**
     * One lazy instance is reused for every custom-relation edit, and each opening replaces its
     * content view.
     */
    private val customRelationBottomDialog by lazy {
        BottomSheetDialog(
            this,
            R.style.DimBackgroundBottomSheetDialog
        )
    }

    /**
     * Reused in the same way for the relation wheel.
     */
    private val relationBottomDialog by lazy {
        BottomSheetDialog(
            this,
            R.style.DimBackgroundBottomSheetDialog
        )
    }

    /**
     * Formats the moment of sharing as year-month-day hours:minutes:seconds for the shareTime
     * parameter of the invite link.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /**
     * Gives the screen a white status bar in light mode with the content fitted below it, matching
     * transparentStatusBar returning false.
     */
    override fun setStatusBar() {
        super.setStatusBar()
        statusBar {
            setFitWindow(true)
            setLight(true)
            background = BarBackground.newInstance().apply {
                color = Color.WHITE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.p_activity_family
    }

    override fun transparentStatusBar(): Boolean {
        return false
    }

    override fun initView() {
        // Empty count placeholder, which requestFamily replaces with the member count once data
        // arrives.
        findViewById<FrameLayout>(R.id.appbar).findViewById<TextView>(R.id.barContentTv).text = "家人（）"
        findViewById<FrameLayout>(R.id.appbar).findViewById<ImageView>(R.id.backIv).setOnClickListener {
            finish()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter =
            object : BaseQuickAdapter<FamilyRequest.Family, BaseViewHolder>(R.layout.p_item_family) {
                @SuppressLint("SetTextI18n")
                override fun convert(helper: BaseViewHolder, item: FamilyRequest.Family) {
                    helper.getView<ImageView>(R.id.avatarIv).adultAvatar(item.headimg)
                    helper.getView<TextView>(R.id.nameTv).text = item.relation
                    helper.getView<TextView>(R.id.phoneTv).text = item.phone
                    // The online indicator is hidden for every row of this list.
                    helper.getView<TextView>(R.id.onlineTv).gone()
                }
            }
        // Keeps a typed reference to the anonymous adapter so requestFamily can replace its data.
        familyAdapter = recyclerView.adapter as BaseQuickAdapter<FamilyRequest.Family, BaseViewHolder>
        // A tap opens the member detail sheet for the entry at the tapped adapter position.
        familyAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as FamilyRequest.Family
            showBottomDialog(item)
        }

        findViewById<LinearLayout>(R.id.inviteLayout).setOnClickListener {
            val roleInfo = LiveDataBus
                    .get<User>(LiveDataBus.KEY_SWITCH)
                    .value
            // Query string for the invite page, with free-text values passed through Uri.encode.
            // With no switched role it is null, and the link carries no query.
            val param: String? = if (roleInfo != null)
                "studentId=${roleInfo.roleId}" +
                        "&name=${Uri.encode(roleInfo.roleName)}" +
                        "&cid=${roleInfo.classId}" +
                        "&sid=${roleInfo.schoolId}" +
                        "&inviteeIdentity=${Uri.encode(roleInfo.relation)}" +
                        "&inviterUid=${LoginUser.getUserId()}" +
                        "&shareTime=${Uri.encode(format.format(Date()))}"
            else
                null
            // Empty fallbacks let the title and description be built without a role. Otherwise the
            // name and relation are joined with no separator.
            val role = roleInfo?.roleName ?: ""
            val identity = roleInfo?.relation ?: ""
            ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(UMWeb("https://h5.campus.example/#/shareWx?".getH5Url() + (param ?: ""))
                        .apply {
                            setTitle("$role${identity}邀请你关注宝宝的成长")
                            setDescription("$role${identity}邀请你加入${role}的家人团，一起关注宝宝的成长")
                            setThumb(UMImage(this@PFamilyActivity, R.drawable.c_ic_share_wx))
                        })
                .setCallback(shareCallback)
                .share()
        }
    }

    override fun initData() {
        // Each posted role reloads the family list for that role, including the current value
        // delivered when observing starts. Null values are skipped.
        LiveDataBus.get<User>(LiveDataBus.KEY_SWITCH).observe(this) {
            it?.let { roleInfo -> requestFamily(roleInfo.roleUid) }
        }
    }

    /**
     * Only a completed share reacts, by opening the follow-up dialog. Start, error and cancel do
     * nothing.
     */
    private var shareCallback = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {
        }

        override fun onResult(platform: SHARE_MEDIA) {
            shareWXDialog.show()
        }

        override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {
        }

        override fun onCancel(platform: SHARE_MEDIA) {
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showBottomDialog(family: FamilyRequest.Family) {
        // Requires a switched role to be posted already. The list only has entries after that,
        // since initData loads it from that role.
        val child = LiveDataBus.get<User>(LiveDataBus.KEY_SWITCH).value!!
        val dialog =
            BottomSheetDialog(this, R.style.DimBackgroundBottomSheetDialog)
        val contentView =
            layoutInflater
                .inflate(R.layout.p_family_dialog, null, false)
        contentView.findViewById<TextView>(R.id.phoneTv).text = family.phone
        contentView.findViewById<TextView>(R.id.relationTv).text = family.relation
        contentView.findViewById<TextView>(R.id.nameTv).text = family.userName
        contentView.findViewById<ImageView>(R.id.headIv).adultAvatar(family.headimg)
        contentView.findViewById<RelativeLayout>(R.id.relationLayout).setOnClickListener {
            // Opens the relation wheel and closes this sheet.
            showRelationBottomDialog(family, child)
            dialog.dismiss()
        }
        // A member whose uid matches the logged-in user cannot remove themself, so the relieve row
        // is hidden for that entry.
        if (family.uid != LoginUser.getUserId().toInt())
            contentView.findViewById<RelativeLayout>(R.id.relieveLayout).setOnClickListener {
                showRelieveDialog(family, child)
                dialog.dismiss()
            }
        else
            contentView.findViewById<RelativeLayout>(R.id.relieveLayout).gone()

        dialog.setContentView(contentView)
        setWhiteNavigationBar(dialog)
        dialog.show()
    }

    /**
     * Collects a free-text relation, and confirm sends the typed text to modifyRelation and closes
     * the sheet. The sheet is not cancelable, so only its two buttons close it.
     */
    private fun showCustomRelationBottomDialog(family: FamilyRequest.Family, child: User) {
        val contentView =
            layoutInflater
                .inflate(R.layout.p_dialog_custom_relation_bottom, null, false)
        val inputCustomRelation = contentView.findViewById<EditText>(R.id.input_custom_relation)
        contentView.findViewById<TextView>(cc.core.ui.R.id.cancel_button).setOnClickListener { customRelationBottomDialog.dismiss() }
        contentView.findViewById<TextView>(R.id.confirm_button).setOnClickListener {
            modifyRelation(family, child, inputCustomRelation.text.toString())
            customRelationBottomDialog.dismiss()
        }
        customRelationBottomDialog.setContentView(contentView)
        setWhiteNavigationBar(customRelationBottomDialog)
        customRelationBottomDialog.setCancelable(false)
        customRelationBottomDialog.show()
    }

    private fun showRelationBottomDialog(family: FamilyRequest.Family, child: User) {
        // Holds the last item reported by the wheel's selection listener, and is the value confirm
        // submits.
        var selectRelation = ""
        val contentView =
            layoutInflater
                .inflate(R.layout.p_dialog_relation_bottom_wheel, null, false)

        val wheelView = contentView.findViewById<WheelView>(R.id.wheelView)
        val style = WheelView.WheelViewStyle().apply {
            selectedTextColor = wheelView.resources.getColor(R.color._33)
            textColor = wheelView.resources.getColor(R.color._99)
            textSize = 16
            selectedTextSize = 16
            holoBorderColor = wheelView.resources.getColor(R.color.f2)
        }
        wheelView.apply {
            setStyle(style)
            //设置皮肤效果
            skin = WheelView.Skin.Holo
            //设置滚轮项目显示数量
            setWheelSize(5)
            //通过setWheelData()一次性设置数据
            setWheelData(getWheelData())
            //设置适配器
            setWheelAdapter(ArrayWheelAdapter(this@PFamilyActivity))
            isClickToPosition = true
            //选中当前关系，未找到时保持默认
            val index = getWheelData().indexOfFirst { family.relation == it }
            if (index >= 0) {
                selection = index
            }
            onWheelItemSelectedListener = object : WheelView.OnWheelItemSelectedListener<String> {
                override fun onItemSelected(position: Int, item: String?) {
                    selectRelation = item!!
                }
            }
            //设置点击列表项监听
            onWheelItemClickListener = object : WheelView.OnWheelItemClickListener<String> {
                override fun onItemClick(position: Int, item: String?) {
                }
            }
        }

        contentView.findViewById<TextView>(cc.core.ui.R.id.cancel_button).setOnClickListener { relationBottomDialog.dismiss() }
        contentView.findViewById<TextView>(R.id.confirm_button).setOnClickListener {
            // The last wheel entry switches to the free-text dialog, and any other entry is saved
            // directly.
            if (selectRelation == "自定义") {
                showCustomRelationBottomDialog(family, child)
            } else {
                modifyRelation(family, child, selectRelation)
            }
            relationBottomDialog.dismiss()
        }
        relationBottomDialog.setContentView(contentView)
        setWhiteNavigationBar(relationBottomDialog)
        relationBottomDialog.setCancelable(false)
        relationBottomDialog.show()

    }

    /**
     * Relation labels shown on the wheel; the final entry opens the custom-relation dialog.
     */
    private fun getWheelData() =
        listOf(
            "爸爸",
            "妈妈",
            "爷爷",
            "奶奶",
            "哥哥",
            "姐姐",
            "外公",
            "外婆",
            "叔叔",
            "阿姨",
            "自定义",
        )

    /**
     * Sends the new relation for this member under the child's roleUid. A Success whose body
     * passes isOK reloads the list, a Success that fails isOK shows the server message, and other
     * responses are ignored. launchWhenResumed suspends the call while the activity is not
     * resumed.
     */
    private fun modifyRelation(family: FamilyRequest.Family, child: User, relation: String) {
        lifecycleScope.launchWhenResumed {
            userViewModel.modifyRelation<Any>(
                this@PFamilyActivity,
                ModifyRelationRequest(family.uid, child.roleUid, relation)
            ) {
                when (it) {
                    is NetworkResponse.Success -> {
                        if (it.body.isOK()) {
                            requestFamily(child.roleUid)
                        } else {
                            showToast(it.body.responseMessage)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showRelieveDialog(
        family: FamilyRequest.Family,
        child: User
    ) {
        val dialog =
            BottomSheetDialog(this, R.style.DimBackgroundBottomSheetDialog)
        val contentView =
            layoutInflater
                .inflate(R.layout.p_family_relieve_dialog, null, false)
        contentView.findViewById<TextView>(R.id.sureTv).setOnClickListener {
            lifecycleScope.launchWhenResumed {
                userViewModel.relieveFamily<Any>(
                    this@PFamilyActivity,
                    RelieveRequest(family.uid, child.roleId)
                ) {
                    when (it) {
                        is NetworkResponse.Success -> {
                            requestFamily(child.roleUid)
                        }
                        else -> {}
                    }
                }
            }
            // The sheet closes right away rather than after the response. The coroutine is tied to
            // the activity lifecycle, not to this sheet.
            dialog.dismiss()
        }
        contentView.findViewById<TextView>(R.id.cancelTv).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(contentView)
        setWhiteNavigationBar(dialog)
        dialog.show()
    }

    /**
     * Loads the members of a child role once the activity is at least started. A Success sets the
     * title count and replaces the adapter data: 3 members give 家人（3）, and null data gives empty
     * brackets. Other responses leave the list unchanged.
     */
    fun requestFamily(roleUid: Int) {
        lifecycleScope.launchWhenStarted {
            userViewModel.getFamily<List<FamilyRequest.Family>>(this@PFamilyActivity,
                FamilyRequest(roleUid),
                true
            ) {
                when (it) {
                    is NetworkResponse.Success -> {
                        findViewById<FrameLayout>(R.id.appbar).findViewById<TextView>(R.id.barContentTv).text =
                            "家人（${it.body.data?.size ?: ""}）"
                        familyAdapter.setNewData(it.body.data)
                    }
                    else -> {}
                }
            }
        }
    }
}
