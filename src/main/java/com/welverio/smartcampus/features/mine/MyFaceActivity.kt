/*
 * Lists the logged-in user's own face and, when present, the children's faces as titled groups,
 * each shown as a four-column grid of tiles. getFaceData requests the faces, rebuilds
 * groupFaceModelList and hands it to FaceAdapter, whose rows each host a SubItemAdapter for their
 * grid. Tapping a tile routes by group title. Child tiles open ChildFaceActivity, an empty own
 * tile starts face enrollment, and a filled own tile asks to delete the face. A successful
 * enrollment or delete, and every EventBus event, calls getFaceData again, so the list is reloaded
 * from the server.
 */
package com.welverio.smartcampus.features.mine

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.IOSDialogBuilder
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.FaceRecognizeHelper
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.DeleteRequest
import com.welverio.smartcampus.common.net.api.GetUserFaceRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.FaceModel
import com.welverio.smartcampus.common.utils.FaceUtil
import com.welverio.smartcampus.contacts.feature.adapter.EventBusCarrier
import com.dinuscxj.itemdecoration.GridDividerItemDecoration
import java.text.SimpleDateFormat
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.loadAvatar

const val TAG: String = "MyFaceActivity"

open class MyFaceActivity : BaseActivity() {

    /**
     * Column count of each group's face grid.
     */
    private val MAX_COUNT: Int = 4
    val adapter = FaceAdapter()
    /**
     * Id sent with every face request; it is replaced from LoginUser.getRuserId() in onCreate and
     * on each EventBus event.
     */
    var userId: Long? = 0

    override fun onRegisterEventBus() {
        super.onRegisterEventBus()
    }

    inner class FaceAdapter : BaseQuickAdapter<GroupFaceModel, FaceViewHolder>(
        R.layout.list_item_my_face_group
    ) {
        override fun convert(helper: FaceViewHolder, item: GroupFaceModel) {
            // The inner grid and its adapter are built only the first time a holder is bound; every
            // bind then gives the sub-adapter this group's title and faces, so a reloaded list shows them.
            if (helper.recyclerView.adapter == null) {
                val subItemAdapter: SubItemAdapter
                helper.recyclerView.apply {
                    layoutManager = GridLayoutManager(this@MyFaceActivity, MAX_COUNT)
                    //添加 Divider
                    val itemDecoration = GridDividerItemDecoration(this@MyFaceActivity, 1).apply {
                        // Vertical gaps come from an empty drawable sized 10 dp square; the
                        // horizontal divider drawable has no size set.
                        setVerticalDivider(GradientDrawable().apply {
                            this.setSize(
                                resources.getDimensionPixelSize(R.dimen.dp_10),
                                resources.getDimensionPixelSize(R.dimen.dp_10)
                            )
                        })
                        setHorizontalDivider(GradientDrawable())
                    }
                    addItemDecoration(itemDecoration)
                    subItemAdapter = SubItemAdapter(
                        when (item.type) {
                            0 -> 0
                            1 -> 1
                            else -> 9
                        }, item.groupTitle
                    )
                    helper.adapter = subItemAdapter
                    // The holder keeps its own reference to the sub-adapter, so later binds reuse
                    // it instead of building a new one.
                    adapter = helper.adapter
                }

            }
            (helper.adapter as SubItemAdapter).groupTitle = item.groupTitle
            helper.adapter.setNewData(item.faceList)
            helper.tvGroupTitle.text = item.groupTitle
        }
    }


    /**
     * Binds one face tile. What a click does depends on groupTitle, which must match one of the
     * literal titles getFaceData gives its groups; any other title makes the tile do nothing when
     * clicked.
     */
    inner class SubItemAdapter(val type: Int, var groupTitle: String) :
        BaseQuickAdapter<FaceModel, SubFaceViewHolder>(R.layout.list_item_my_face_sub) {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        override fun convert(helper: SubFaceViewHolder, item: FaceModel) {
            item.isExpired(format)
            // TextUtils.isEmpty treats null as empty, so a face with no URL shows the add icon and
            // counts as not yet enrolled.
            val empty = TextUtils.isEmpty(item.faceAccessUrl)
            helper.tvName?.setText(item.userName)
            if (empty) {
                helper.imageView.setImageResource(R.mipmap.ic_face_add)
            } else {
                helper.imageView.loadAvatar(item.faceAccessUrl)
            }
            helper.imageView.setOnClickListener {
                if (groupTitle == "我的孩子") {
                    // Whether the face is empty or not, a child's tile opens ChildFaceActivity
                    // with the child's name and any non-null user, student and school ids. The
                    // list is reloaded only when that screen returns OK.
                    if (empty) {
                        //TODO 添加人脸
                        val bundle = Bundle().apply {
                            putString("username", item.userName)
                            item.userId?.run {
                                putInt("userId", this)
                            }
                            item.studentId?.run {
                                putInt("studentId", this)
                            }
                            item.schoolId?.run {
                                putInt("schoolId", this)
                            }
                        }
                        RouterHelper.startActivityForResult(this@MyFaceActivity, ChildFaceActivity::class.java,
                            { _, b ->
                                LogUtil.d("MyFaceActivity", "人脸录入成功")
                                if (b)
                                    getFaceData(userId)
                            }, bundle)
                    } else
                        RouterHelper.startActivityForResult(this@MyFaceActivity, ChildFaceActivity::class.java,
                            { _, b ->
                                LogUtil.d("MyFaceActivity", "人脸录入成功")
                                if (b)
                                    getFaceData(userId)
                            }, Bundle().apply {
                                putString("username", item.userName)
                                item.userId?.run {
                                    putInt("userId", this)
                                }
                                item.studentId?.run {
                                    putInt("studentId", this)
                                }
                                item.schoolId?.run {
                                    putInt("schoolId", this)
                                }
                            })
                } else if (groupTitle == "我的人脸") {
                    // An empty own tile starts enrollment; a filled one is never replaced here and
                    // instead opens the delete prompt with type 0.
                    if (empty) {
                        //TODO 添加人脸
                        //TODO 老师，用户，访客
                        val type =
                            when {
                                // Teacher plus parent is checked first, so a user who is both gets
                                // 2, not 1. A guest who is also an agent falls through to 4.
                                LoginUser.isTeacher() && LoginUser.isParent() -> 2
                                LoginUser.isTeacher() -> 1
                                LoginUser.isParent() -> 2
                                LoginUser.isGuest() && !LoginUser.isAgent() -> 3
                                else -> 4
                            }
                        FaceUtil.setMyFace(true)
                        // The tile's context must be a BaseActivity for this cast to succeed; the
                        // callback reloads the list.
                        FaceRecognizeHelper.addFace(
                            helper.imageView.context as BaseActivity,
                            userId,
                            type,
                            LoginUser.getSchoolId()
                        ) {
                            getFaceData(userId)
                        }

                    } else {
                        //TODO删除人脸
                        showDelete(helper.imageView.context, "您", 0)
                    }
                }
            }

        }

        /**
         * Makes the adapter create SubFaceViewHolder, so convert receives the typed tvName and
         * imageView fields.
         */
        override fun createBaseViewHolder(view: View) = SubFaceViewHolder(view)
    }

    class SubFaceViewHolder(view: View) : BaseViewHolder(view) {
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val imageView = view.findViewById<ImageView>(R.id.iv_face)
    }

    class FaceViewHolder(view: View) : BaseViewHolder(view) {
        var recyclerView: RecyclerView = view.findViewById(R.id.rv_sub)
        /**
         * Assigned on the same first bind that sets recyclerView.adapter, so it is initialised
         * whenever recyclerView.adapter is non-null.
         */
        lateinit var adapter: BaseQuickAdapter<FaceModel, SubFaceViewHolder>
        var tvGroupTitle: TextView = view.findViewById(R.id.tv_group_title)
    }

    open fun getFaceData(userId: Long? = 0) {
        // Maps the login user type to the request type: 0, 1 and 2 give 1, 3 gives 2 and 4 gives
        // 4. Any other value, or a missing userInfo, gives -1.
        val i = when (LoginUser.userInfo?.userType) {
            0, 1, 2 -> 1
            3 -> 2
            4 -> 4
            else -> -1
        }
        GlobalApiHolder.faceApi.getUserFace(
            GetUserFaceRequest(
                userId = userId,
                relationFlag = true,
                type = i
            )
        )
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this, onNext = { t ->
                if (t == null) return@SimpleSubscriber
                findViewById<RecyclerView>(R.id.rv).apply {
                    // A null response returns before this point and leaves the list as it was.
                    // Otherwise the layout manager and adapter are attached again on every
                    // response, and the group list is cleared. If data is null, the list stays
                    // empty and no groups are shown.
                    layoutManager = LinearLayoutManager(this@MyFaceActivity)
                }.adapter = adapter
                groupFaceModelList.clear()
                t.data?.also {
                    // Whenever data is present, the own-face group comes first and is built even
                    // without a stored face. In that case a placeholder FaceModel with only its
                    // name set stands in, so the grid still shows one tile.
                    val myUserFace = it.myUserFace
                    if (myUserFace == null) {
                        val list: ArrayList<FaceModel> = arrayListOf()
                        list += FaceModel().apply { userName = "我的人脸" }
                        groupFaceModelList += GroupFaceModel("我的人脸", list, 0)
                    } else {
                        myUserFace.also {
                            val list: ArrayList<FaceModel> = arrayListOf()
                            list += it
                            groupFaceModelList += GroupFaceModel("我的人脸", list, 0)
                        }
                    }
                    // The children's faces, each tile opening ChildFaceActivity.
                    it.familyUserFaces?.takeIf { faces -> faces.isNotEmpty() }?.let { faces ->
                        groupFaceModelList += GroupFaceModel("我的孩子", faces, 1)
                    }
                }
                adapter.setNewData(groupFaceModelList)
            }, onError = {
                ToastUtils.showToast(it.message)
                LogUtil.d("MyFaceActivity", it.message)
            }))
    }

    /**
     * Reused across loads: it is cleared and refilled on each successful response, then passed to
     * the adapter.
     */
    val groupFaceModelList = arrayListOf<GroupFaceModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_face)

        // userId is read before the first load so the request is made for the current user.
        userId = LoginUser.getRuserId()
        getFaceData(userId)
    }

    /**
     * Delivered on the main thread, so the reload and its view updates run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(t: EventBusCarrier) {
        userId = LoginUser.getRuserId()
        //更新人脸
        getFaceData(userId)
    }


    /**
     * Asks for confirmation, and on the left button deletes the face for the activity's current
     * userId with the given type; string is inserted into the prompt text. A successful delete
     * reloads the list, and an error shows its message in a toast. context must be a BaseActivity
     * for the lifecycle cast.
     */
    open fun showDelete(context: Context, string: String, type: Int) {
        IOSDialogBuilder(context).apply {
            title("删除人脸")
            //TODO 提醒文字
            val message = "删除后" + string + "将无法使用设备进行打卡，确定删除吗"
            message(message)
            leftClick {
                GlobalApiHolder.faceApi
                    .deleteFace(
                        DeleteRequest(
                            userId = userId, type = type
                        )
                    ).run {
                        // Ties the request to the lifecycle of the activity the dialog was shown
                        // from.
                        compose((context as BaseActivity).applyLife())
                            .subscribe(
                                SimpleSubscriber(context, onNext = {
                                    ToastUtils.showToast("删除成功")
                                    //TODO 刷新
                                    getFaceData(userId)
                                }, onError = {
                                    ToastUtils.showToast(it.message)
                                })
                            )
                    }
            }
        }.create().show()
    }

}
