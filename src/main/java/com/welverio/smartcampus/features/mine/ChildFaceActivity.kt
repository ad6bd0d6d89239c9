/*
 * Shows one user's faces as titled groups for the child, parents and temporary people, and lets
 * the user add or delete them. getData reads the ids and name from the launching intent.
 * getFaceData then asks the face API for this user's faces and rebuilds groupFaceModelList into up
 * to three groups, which FaceAdapter shows as rows, each holding a four-column SubItemAdapter
 * grid. Tapping a cell either starts an add flow or opens a delete dialog. Every successful add or
 * delete, and each onResume, calls getFaceData again so the list is refetched.
 */
package com.welverio.smartcampus.features.mine

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.IOSDialog
import com.wellarel.code.ui.IOSDialogBuilder
import com.wellarel.code.ui.TitleBar
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.FaceRecognizeHelper
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.DeleteRequest
import com.welverio.smartcampus.common.net.api.DeleteTemproaryRequest
import com.welverio.smartcampus.common.net.api.GetUserFaceRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.FaceModel
import com.welverio.smartcampus.contacts.feature.adapter.EventBusCarrier
import com.welverio.smartcampus.features.mine.temporary.TemporaryTransfersActivity
import com.dinuscxj.itemdecoration.GridDividerItemDecoration

import unnamed.loadAvatar

import org.greenrobot.eventbus.EventBus

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 孩子人脸、家长人脸和临时人脸的管理页面
 */
class ChildFaceActivity : BaseActivity() {
    /**
     * Java callers see this getter as getChildUserId. getData fills it from the "userId" extra,
     * with 0 when the extra is absent.
     */
    @get:JvmName("getChildUserId")
    var userId = 0
    var schoolId: Int = 0
    /**
     * getData sets this before anything reads it. Because of the !!, a launch without a "username"
     * extra throws in onCreate.
     */
    lateinit var username: String
    var studentId: Int = 0
    /**
     * One adapter is kept for the activity's lifetime. Each refresh clears and refills
     * groupFaceModelList in place, then hands it to this adapter.
     */
    val adapter = FaceAdapter()
    val groupFaceModelList = ArrayList<GroupFaceModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_face)
        // getData has to run first, because the request uses userId and the child placeholder uses
        // username.
        getData()
        getFaceData()
    }

    private fun getData() {
        userId = intent.getIntExtra("userId", 0)
        schoolId = intent.getIntExtra("schoolId", 0)
        username = intent.getStringExtra("username")!!
        studentId = intent.getIntExtra("studentId", 0)
        findViewById<TitleBar>(R.id.titleBar).setTitle(username)
    }

    /**
     * type only decides whether an empty parent list gets a placeholder add cell, which happens
     * only when type is 2.
     */
    fun getFaceData(type: Int = 0) {
        GlobalApiHolder.faceApi.getUserFace(GetUserFaceRequest(userId.toLong(), true, 0)).compose(applyLife())
                .subscribe(SimpleSubscriber(this, onNext = {
                    if (it != null) {
                        // The layout manager and adapter are set again on every non-null response;
                        // a null response leaves the current list untouched.
                        findViewById<RecyclerView>(R.id.rv).setLayoutManager(LinearLayoutManager(this));
                        findViewById<RecyclerView>(R.id.rv).setAdapter(adapter)
                        groupFaceModelList.clear()
                        // When data is null the list stays cleared, so setNewData shows nothing.
                        it.data?.run {
                            // The child group is always added once data is present. A FaceModel
                            // with only userName set has no faceAccessUrl, so SubItemAdapter draws
                            // it as an add cell.
                            if (this.myUserFace == null) {
                                groupFaceModelList.add(GroupFaceModel("孩子人脸", ArrayList<FaceModel>().apply { add(FaceModel().apply { userName = username }) }))
                            } else {
                                this.myUserFace?.run { groupFaceModelList.add(GroupFaceModel("孩子人脸", ArrayList<FaceModel>().apply { add(this@run) })) }
                            }


                            // Parent group rules: an empty list adds a placeholder only for type
                            // 2, a null list adds no group, and anything else is shown as
                            // returned.
                            if (this.familyUserFaces != null && this.familyUserFaces!!.size == 0) {
                                if (type == 2) {
                                    groupFaceModelList.add(GroupFaceModel("家长人脸", ArrayList<FaceModel>().apply { add(FaceModel()) }))
                                }
                            } else {
                                this.familyUserFaces?.run { groupFaceModelList.add(GroupFaceModel("家长人脸", this)) }
                            }
                            // Temporary group rules: an empty list becomes one add cell, a null
                            // list adds no group, and anything else is shown as returned. For
                            // example, with familyUserFaces = [], tempUserFace = null and type 0,
                            // only the child group is built.
                            if (this.tempUserFace != null && this.tempUserFace!!.size == 0) {
                                groupFaceModelList.add(GroupFaceModel("临时人脸", ArrayList<FaceModel>().apply { add(FaceModel().apply { userName = "添加" }) }))
                            } else {
                                this.tempUserFace?.run {
                                    if (this.size >= 2) groupFaceModelList.add(GroupFaceModel("临时人脸", this))
                                    else groupFaceModelList.add(GroupFaceModel("临时人脸", this))
                                }
                            }
                        }
                        adapter.setNewData(groupFaceModelList)
                    }

                }, onError = {
                    ToastUtils.showToast(it.message)
                    LogUtil.d("MyFaceActivity", it.message)
                }))

    }

    /**
     * Built once on first use and shared by every showDeleteDialog call, which overwrites its
     * message and click handler each time.
     */
    private val deleteDialog: IOSDialog by lazy {
        IOSDialogBuilder(this).create()
    }


    /**
     * Binds one row per GroupFaceModel, and each row holds its own grid of faces.
     */
    inner class FaceAdapter : BaseQuickAdapter<GroupFaceModel, FaceViewHolder>(R.layout.list_item_my_face_group) {
        override fun convert(holder: FaceViewHolder, item: GroupFaceModel) {
            // The grid and divider are built only the first time a holder is bound, when it has no
            // adapter yet; the sub-adapter is rebuilt whenever the holder's group changes, and every
            // bind then gives the sub-adapter this group's faces.
            if (holder.recyclerView.adapter == null) {
                holder.recyclerView.setLayoutManager(GridLayoutManager(holder.itemView.context, 4))
                val dividerItemDecoration = GridDividerItemDecoration(this@ChildFaceActivity, 1)
                val divider = GradientDrawable()
                val size = resources.getDimensionPixelSize(R.dimen.dp_10)
                divider.setSize(size, size)
                dividerItemDecoration.setVerticalDivider(divider)
                dividerItemDecoration.setHorizontalDivider(GradientDrawable())
                holder.recyclerView.addItemDecoration(dividerItemDecoration)
            }
            if ((holder.recyclerView.adapter as? SubItemAdapter)?.groupTitle != item.groupTitle) {
                // The group title picks the sub-adapter type: the child group gets 0, the parent
                // group gets 2, and any other title gets 3.
                val itemType = when (item.groupTitle) {
                    "孩子人脸" -> 0
                    "家长人脸" -> 2
                    else -> 3
                }
                holder.adapter = SubItemAdapter(itemType, item.groupTitle)
                holder.recyclerView.setAdapter(holder.adapter)
            }
            holder.adapter.setNewData(item.faceList)
            holder.tvGroupTitle.text = item.groupTitle
        }

    }

    /**
     * type picks how the name label is filled, and groupTitle picks what a tap does. Both are
     * fixed at construction, which is why FaceAdapter builds a new instance when a row's group
     * changes.
     */
    inner class SubItemAdapter(val type: Int, val groupTitle: String) : BaseQuickAdapter<FaceModel, SubFaceViewHolder>(R.layout.list_item_my_face_sub) {
        override fun createBaseViewHolder(view: View): SubFaceViewHolder {
            return SubFaceViewHolder(view)
        }

        /**
         * This one formatter is handed to FaceModel.isExpired for every item this adapter binds.
         */
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)


        override fun convert(helper: SubFaceViewHolder, item: FaceModel) {
            val isExpired = item.isExpired(format)
            // A face with no access URL is treated as an add cell rather than a stored face.
            val isAdd = item.faceAccessUrl == null
            when (type) {
                0 -> {
                    helper.tvName?.text = username
                }
                2 -> {
                    if (item.relation != null) {
                        helper.tvName?.text = item.relation
                        // When this parent entry belongs to the logged-in user, its relation is
                        // stored in the activity's relation field. A null userId is compared as 0.
                        val ruserId = LoginUser.getRuserId()
                        if (ruserId == (item.userId ?: 0).toLong()) {
                            relation = item.relation!!
                        }

                    } else {
                        if (item.userName == null) helper.tvName?.text = "家长人脸"
                        else helper.tvName?.text = item.userName
                    }
                }
                else -> {
                    helper.tvName?.text = item.userName
                }
            }
            if (isAdd) {
                helper.imageView.setImageResource(R.mipmap.ic_face_add)
            } else {

                // Expired faces skip the avatar load. The block below then replaces the image with
                // the expired colour and sets the expired label.
                if (!item.isExpired(format)) {
                    helper.imageView.loadAvatar(item.faceAccessUrl)
                }
            }

            if (isExpired) {
                helper.tv_exipred.setText("人脸失效")
                helper.imageView.setImageResource(R.color.expired)
            } else {
                helper.tv_exipred.setText("")
            }

            // The listener captures isAdd and isExpired as they were when this item was bound.
            helper.imageView.setOnClickListener {
                if (groupTitle == "孩子人脸") {
                    if (isAdd) {//添加孩子人脸
                        // A child add uses the activity's userId and schoolId with 0. A parent add
                        // uses the item's own ids with 1. Both refresh the list in their callback.
                        FaceRecognizeHelper.addFace(helper.imageView.context as BaseActivity, userId.toLong(), 0, schoolId.toLong()) {
                            getFaceData(type)
                        }
                    } else {//删除孩子人脸
                        // Deletion needs item.userId; when it is null, the tap does nothing.
                        item.userId?.let { showDelete(helper.imageView.context, username, item.type, it.toLong(), item.studentId) }
                    }
                } else if (groupTitle == "家长人脸") {
                    if (isAdd) {//添加家长人脸
                        FaceRecognizeHelper.addFace(helper.imageView.context as BaseActivity, item.userId?.toLong(), 1, item.schoolId?.toLong()) {
                            getFaceData()
                        }
                    } else {//删除家长人脸
                        item.userId?.let { showDelete(helper.imageView.context, item.userName, item.type, it.toLong(), item.studentId) }
                    }
                } else if (groupTitle == "临时人脸") {
                    if (isAdd) {//添加临时人脸
                        val bundle = Bundle()
                        // The child's id travels to TemporaryTransfersActivity under
                        // "student_uid". The list is refetched only when the result flag is true.
                        bundle.putInt("student_uid", userId)
                        RouterHelper.startActivityForResult(helper.imageView.context as FragmentActivity, TemporaryTransfersActivity::class.java, { intent: Intent, b: Boolean ->
                            if (b) {
                                getFaceData()
                            }
                        }, bundle)
                    } else {//删除临时人脸
                        // Temporary faces are deleted by relationId rather than user id. Expired
                        // ones get the dialog's default prompt, while active ones name the child
                        // and the temporary person.
                        if (isExpired) {
                            item.relationId?.let { showDeleteDialog(it.toInt()) }

                        } else {
                            val message = "${username}${item.userName}将无法使用设备进行打卡，确定删除吗？"
                            item.relationId?.let { showDeleteDialog(it.toInt(), message) }
                        }
                    }
                }
            }
        }

    }

    lateinit var relation: String
    /**
     * Deletes by user id and face type through a DeleteRequest built with false. context is cast
     * to BaseActivity, so any other context throws ClassCastException. On success the list is
     * refetched.
     */
    fun showDelete(context: Context, string: String?, type: Int? = 0, itemuserid: Long, studentId: Int?) {
        IOSDialogBuilder(context).title("删除人脸").message("删除后${string}将无法使用设备进行打卡，确定删除吗")
                .leftClick {
                    GlobalApiHolder.faceApi.deleteFace(DeleteRequest(itemuserid, type, false)).compose((context as BaseActivity).applyLife())
                            .subscribe(SimpleSubscriber(context,
                                    onNext = {
                                        ToastUtils.showToast("删除成功")
                                        getFaceData()
                                    }, onError = {
                                ToastUtils.showToast(it.message)
                            })
                            )
                }.create().show()
    }

    fun showTempDelete(context: Context, string: String?, relationId: Int) {
        IOSDialogBuilder(context).title("删除人脸").message("删除后${string}将无法使用设备进行打卡，确定删除吗")
                .leftClick { }.create().show()
    }


    /**
     * Each view is looked up once per holder. adapter is lateinit and is assigned by
     * FaceAdapter.convert before its first setNewData.
     */
    class FaceViewHolder(view: View) : BaseViewHolder(view) {
        var recyclerView: androidx.recyclerview.widget.RecyclerView = view.findViewById(R.id.rv_sub)
        lateinit var adapter: BaseQuickAdapter<FaceModel, SubFaceViewHolder>
        var tvGroupTitle: TextView = view.findViewById(R.id.tv_group_title)
    }

    class SubFaceViewHolder(view: View) : BaseViewHolder(view) {
        val imageView = view.findViewById<ImageView>(R.id.iv_my_face)
        /**
         * tvName is nullable, so name writes use ?. and are skipped when the layout has no
         * tv_name.
         */
        val tvName: TextView? = view.findViewById(R.id.tv_name)
        val tv_exipred = view.findViewById<TextView>(R.id.tv_exipred)
    }

    /**
     * onResume runs after onCreate and every time the page returns to the foreground, so the faces
     * are refetched on each return.
     */
    override fun onResume() {
        super.onResume()
        getFaceData()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling and posts an EventBusCarrier on the default bus for
        // subscribers elsewhere.
        EventBus.getDefault().post(EventBusCarrier("buack"))
    }

    /**
     * Because the dialog is shared, the relationId and message from the latest call are the ones
     * the tap acts on. On error the toast appends the throwable itself.
     */
    fun showDeleteDialog(relationId: Int, message: String = "是否删除？") {
        deleteDialog.message = message
        deleteDialog.leftClick = {
            GlobalApiHolder.faceApi.deleteFace(DeleteTemproaryRequest(relationId)).compose(applyLife())
                    .subscribe(SimpleSubscriber(this@ChildFaceActivity, onError = {
                        ToastUtils.showToast("删除失败" + it)
                    }, onNext = {
                        ToastUtils.showToast("删除成功")
                        getFaceData()
                    }))
        }
        deleteDialog.show()
    }
}
