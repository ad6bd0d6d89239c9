/*
 * Lets the user link a student to a parent: a student is picked on another screen, a relation is
 * picked from a wheel dialog, and the link is posted to the server. onCreate reads the parent and
 * class ids from the arguments that create puts in. It also attaches failure and request-status
 * observers to a FamilyViewModel. onViewCreated wires the two pickers that fill mStudentId and
 * mRelation. The title bar's right text runs onSecondOptionsClicked, which checks both values
 * before calling addChild and then returns the shown names to the host activity.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.wellarel.code.network.response.Response
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.contacts.request.AddChildRequest
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.view.BottomWheelDialog
import com.welverio.smartcampus.common.view.ChooseLayout
import com.welverio.smartcampus.common.view.SelectTitleBar
import com.welverio.smartcampus.contacts.data.DataEngine
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.students.good.ChooseStudentActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import unnamed.observe
import unnamed.toastShort

class AddChildFragment : BaseFragment() {

    /**
     * Read from the "user_id" argument and sent as the parent id in AddChildRequest; it stays 0 if
     * the fragment has no arguments.
     */
    private var mParentId = 0L

    /**
     * Read from the "class_id" argument and forwarded under the same key to ChooseStudentActivity.
     */
    internal var mClassId = 0L

    /**
     * 0 means no student is chosen, and saving is refused while it is 0; a successful pick whose
     * student extra is null also sets it back to 0.
     */
    internal var mStudentId = 0L

    /**
     * An empty string means no relation is chosen, and saving is refused until the wheel dialog
     * sets one.
     */
    internal var mRelation: String = String.empty()

    private lateinit var mViewModel: FamilyViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParentId = it.getLong("user_id")
            mClassId = it.getLong("class_id")
        }

        // The ViewModel is taken from the activity's ViewModelProvider, so fragments of the same
        // activity get the same instance.
        mViewModel = ViewModelProviders.of(activity!!, ViewModelFactory.get(requireContext())).get(FamilyViewModel::class.java).apply {
            observe(failure, ::handleFailure)
            observe(requestStatus, ::handleRequest)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_add_child, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        hasOptionMenu(true)

        requireView().findViewById<SelectTitleBar>(R.id.titleBar).setRightTextClickListener {
            onSecondOptionsClicked()
        }
        requireView().findViewById<ChooseLayout>(R.id.studentLayout).setOnClickListener {
            // The callback only acts when the chooser reports success, so cancelling keeps the
            // previous student and label.
            RouterHelper.startActivityForResult(this@AddChildFragment, ChooseStudentActivity::class.java, { intent, success ->
                if (success) {
                    intent.getParcelableExtra<SimpleStudent>("student").let {
                        mStudentId = it?.studentId ?: 0
                        requireView().findViewById<ChooseLayout>(R.id.studentLayout).setContent(it?.studentName.toString())

                    }
                }
            }, Bundle().apply { putLong("class_id", mClassId) })
        }
        requireView().findViewById<ChooseLayout>(R.id.relationLayout).setOnClickListener {
            // The dialog gets an empty title and the relation list; the chosen entry is stored and
            // shown in the relation row.
            BottomWheelDialog(context!!, "", DataEngine.relationList()) {
                mRelation = it
                requireView().findViewById<ChooseLayout>(R.id.relationLayout).setContent(mRelation)
            }.show()
        }
    }

    companion object {
        /**
         * The keys written here must match the ones onCreate reads.
         */
        fun create(parentId: Long, classId: Long): AddChildFragment {
            val fragment = AddChildFragment()
            fragment.arguments = Bundle().apply {
                putLong("user_id", parentId)
                putLong("class_id", classId)
            }
            return fragment
        }

    }

    /**
     * The student is checked first, then the relation; each failed check shows a short toast and
     * returns without sending a request.
     */
    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()

        if (mStudentId == 0L) {
            toastShort("未绑定学生")
            return
        }

        if (mRelation.isEmpty()) {
            toastShort("未设置关系")
            return
        }

        // The request runs on the io scheduler, and its result is delivered on the main thread so
        // the callbacks can touch views.
        val observable = GlobalApiHolder.globalApi.addChild(AddChildRequest(mParentId, mStudentId, mRelation))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(SimpleSubscriber<Response<*>>(context!!, success@{
            // The reply may arrive after the fragment has left its activity; in that case the
            // result is dropped.
            if (!isAdded || view == null || activity == null) return@success
            val intent = Intent()
            // The child name and relation are read from the text shown in each row's contentTv,
            // not from the stored fields.
            requireView().findViewById<ChooseLayout>(R.id.studentLayout).findViewById<TextView>(com.wellarel.scdk.R.id.contentTv).text.toString().let {
                intent.putExtra("child_name", it)
            }
            requireView().findViewById<ChooseLayout>(R.id.relationLayout).findViewById<TextView>(com.wellarel.scdk.R.id.contentTv).text.toString().let {
                intent.putExtra("relation", it)
            }
            activity!!.setResult(Activity.RESULT_OK, intent)
            activity?.onBackPressed()
        }, {
            ToastUtils.showToast(it.message)
        }))
    }

    override fun menuTitle(): String = "保存"

    override fun title(): String = "添加孩子"
}
