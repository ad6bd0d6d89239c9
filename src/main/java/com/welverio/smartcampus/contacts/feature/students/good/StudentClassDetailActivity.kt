/*
 * Shows one class's members: a list of parents from the class-member API, under a header that
 * summarises managers and students and above a footer that opens the add-parent flow. The
 * adapter's refresh observable fetches the member info, fills the header on the main thread,
 * reveals header and footer, and hands the parent list to the list. Header and footer are added to
 * lv before the adapter is set, and the header takes list position 0, so item clicks subtract one
 * to reach a parent. The screens opened from here reload the list when they return.
 */
package com.welverio.smartcampus.contacts.feature.students.good

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.TitleBar
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoaderLVAdapter
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.contacts.request.ClassIdRequest
import com.welverio.smartcampus.common.feature.contacts.response.ClassMemberInfo
import com.welverio.smartcampus.common.feature.contacts.response.IMParent
import com.welverio.smartcampus.common.feature.message.response.ShareContent
import com.welverio.smartcampus.common.net.api.AddContentPeopleRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.contacts.data.ContactsItem
import com.welverio.smartcampus.contacts.feature.LocalContactsActivity
import com.welverio.smartcampus.contacts.feature.students.AddParentActivity
import com.welverio.smartcampus.contacts.feature.students.ManagerListFragment
import com.welverio.smartcampus.contacts.feature.students.ParentDetailActivity
import com.welverio.smartcampus.contacts.feature.students.StudentListFragment
import com.wellarel.code.utils.ToastUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import io.reactivex.Observable
import kotlinx.android.synthetic.main.list_item_class_member.view.*
import kotlinx.android.synthetic.main.list_item_class_member_header.view.*
import kotlinx.android.synthetic.main.student_class_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.loadAvatar

class StudentClassDetailActivity : BaseActivity() {

    /**
     * Read lazily from the launching intent's "model" extra; every request and child screen here
     * is keyed by its cid.
     */
    val classInfo by lazy {
        intent.getParcelableExtra<ClassInfo>("model")
    }

    /**
     * Inflated against lv with attachToRoot false so addHeaderView can attach it; it stays hidden
     * until a load result arrives.
     */
    val header: ViewGroup by lazy {
        (layoutInflater.inflate(R.layout.list_item_class_member_header, lv, false) as ViewGroup).apply {
            visibility = View.GONE
        }
    }

    /**
     * Hidden like the header until the first load; a tap on it starts the add-parent flow.
     */
    val footer: ViewGroup by lazy {
        (layoutInflater.inflate(R.layout.list_item_class_member_footer, lv, false) as ViewGroup).apply {
            visibility = View.GONE
            setOnClickListener {
                showAddTeacherMenu()
            }
        }
    }

    /**
     * Only a successful share to QQ or WeChat shows a toast; cancel, error and start are ignored.
     */
    val listener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
            when (platform) {
                SHARE_MEDIA.QQ -> showToast("分享到QQ成功")
                SHARE_MEDIA.WEIXIN -> showToast("分享到微信成功")
                else -> {}
            }
        }

        override fun onCancel(platform: SHARE_MEDIA) {

        }

        override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {
        }

        override fun onStart(platform: SHARE_MEDIA) {
        }

    }

    val adapter: LoaderLVAdapter<IMParent> by lazy {
        object : LoaderLVAdapter<IMParent>(this@StudentClassDetailActivity, lv, R.layout.list_item_class_member) {
            override fun cover(position: Int, vh: RecyclerView.ViewHolder, item: IMParent) {
                vh.itemView.ivAvatar.loadAvatar(item.avatarUrl)
                vh.itemView.tvParentName.text = item.parentName
            }

            override fun getRefreshObservable(): Observable<List<IMParent>> {
                // The header update goes to the main dispatcher so views are touched on the UI
                // thread, whichever thread runs the mapping; the mapped value is the parent list,
                // or null when data or its parentList is null.
                return GlobalApiHolder.newApi.getClassMemberList(ClassIdRequest(classInfo.cid)).mapResult {
                    GlobalScope.launch(Dispatchers.Main) {
                        initHead(it.data)
                        header.visibility = View.VISIBLE
                        footer.visibility = View.VISIBLE
                    }
                    it.data?.parentList?.toMutableList()
                }
            }
        }
    }


    /**
     * Passes the class id and an empty name; the list reloads on return whatever the result.
     */
    fun showAddTeacherMenu() {
        val bundle = Bundle().apply {
            putLong("id", classInfo.cid)
            putString("name", "")
        }
        RouterHelper.startActivityForResult(this, AddParentActivity::class.java, { intent, res ->
            adapter.startLoad(true)
        }, bundle)
    }

    /**
     * Only runs the invite when the picker reports a result and returns a contact.
     */
    private fun showLocalContacts() {
        RouterHelper.startActivityForResult(this@StudentClassDetailActivity, LocalContactsActivity::class.java, { intent, res ->
            if (res) {
                val model = intent.getParcelableExtra<ContactsItem>("model")
                if (model != null) {
                    // Spaces are stripped from the phone, so "138 0000 0000" is sent as
                    // "13800000000", with the class id as a string and the school id as an Int.
                    GlobalApiHolder.globalApi.sendInvidateMsg(AddContentPeopleRequest(classInfo?.cid?.toString(),
                            model.phone.replace(" ", ""), 1, LoginUser.getSchoolId().toInt())).compose(applyLife())
                            .subscribe(SimpleSubscriber(this, { ToastUtils.showToast("发送成功") }, { showToast(it.message) }))
                }
            }
        })
    }

    private fun share(content: ShareContent, platform: SHARE_MEDIA) {
        // The extra allowed characters keep URL punctuation such as ':', '/', '?', '&', '=' and
        // '%' unescaped, so the link structure and already-escaped sequences survive while a space
        // becomes %20.
        val web = UMWeb(Uri.encode(content.url, "-![.:/,%?&=]"))
        web.title = content.title
        web.description = content.content
        ShareAction(this).setPlatform(platform).withMedia(web).setCallback(listener).share()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.student_class_detail)
        titleBar.setTitle(classInfo.cname)
        // Header and footer are added before the adapter is assigned on the next lines.
        lv.addHeaderView(header)
        lv.addFooterView(footer)
        lv.adapter = adapter
        adapter.startLoad()
        lv.setOnItemClickListener { parent, view, position, id ->
            // position 0 is the header view
            if (position == 0) return@setOnItemClickListener
            RouterHelper.startActivityForResult(this@StudentClassDetailActivity, ParentDetailActivity::class.java, { intent, res ->
                if (res) {
                    adapter.startLoad()
                }
            }, Bundle().apply {
                // The list index is offset by the header, so tapping position 3 opens the parent
                // at adapter index 2.
                putString("im_id", adapter.getItem(position - 1).imId)
                putLong("id", adapter.getItem(position - 1).parentId)
                putLong("class_id", classInfo.cid)
            })
        }
    }

    /**
     * A null result leaves the header as it was. Children 0 and 2 of the header layout are taken
     * as the manager and student rows, each with name and tvCount views; their click listeners are
     * replaced on every refresh.
     */
    fun initHead(data: ClassMemberInfo?) {
        if (data != null) {
            header.apply {
                getChildAt(0).apply {
                    name.text = "班级管理员"
                    tvCount.text = data.managerCount.toString()
                    setOnClickListener {
                        Bundle().apply {
                            putLong("class_id", classInfo.cid)
                            // The manager list gets both the class id and the whole class model,
                            // while the student list gets only the id.
                            putParcelable("model", classInfo)
                        }.run { addFragment(ManagerListFragment::class.java, this, true, false) }
                    }
                }
                getChildAt(2).apply {
                    name.text = "学生"
                    tvCount.text = data.studentCount.toString()
                    setOnClickListener {
                        Bundle().apply {
                            putLong("class_id", classInfo.cid)
                        }.run { addFragment(StudentListFragment::class.java, this, true, false) }
                    }
                }
                // The parent count falls back to 0 when the list is null, so 5 parents read
                // "家长(5)".
                tvParentCount.text = "家长(${data.parentList?.size ?: 0})"
            }
        }
    }

}
