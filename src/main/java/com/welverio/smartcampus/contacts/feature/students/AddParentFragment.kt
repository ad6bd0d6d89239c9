/*
 * Runs a form that adds a parent to a class and submits it to the server. The student is either
 * fixed by the fragment arguments or picked in ChooseStudentActivity. Sex and relation come from
 * bottom wheel dialogs, the phone number from a text field, and an optional face from
 * FaceRecognizeHelper. Each choice is kept in a field, and the face result is kept as the avatar
 * view's tag. Tapping the title bar's right text calls onSecondOptionsClicked, which checks the
 * fields, posts an AddParentRequest, registers any captured face under the returned uid, and on
 * success returns RESULT_OK to the host activity.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.contacts.request.AddParentRequest
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.view.SelectTitleBar
import com.welverio.smartcampus.contacts.AvatarImageHoldView
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.students.good.ChooseStudentActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.wellarel.code.network.response.Response
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.common.feature.FaceRecognizeHelper
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.contacts.response.AddParentResponse
import com.welverio.smartcampus.common.net.api.response.FeatureValueResponse
import com.welverio.smartcampus.contacts.data.DataEngine
import com.welverio.smartcampus.common.view.BottomWheelDialog

import unnamed.observe
import unnamed.toastShort

class AddParentFragment : BaseFragment() {


    /**
     * The view model comes from the host activity's store, so it is shared with that activity's
     * other users; here only its failure stream is observed.
     */
    private lateinit var mViewModel: FamilyViewModel

    /**
     * The class id is read from the arguments and reused in the chooser's bundle and in the save
     * request.
     */
    private var mClassId = 0L

    /**
     * Holds the last student returned by the chooser and is passed back to the chooser in its
     * launch bundle.
     */
    private var selectedStudent: SimpleStudent? = null
    /**
     * A non-empty name from the arguments fixes the student and leaves the picker row inactive. An
     * empty name means the user must pick one before saving.
     */
    private var mStudentName = String.empty()
    private var mSex: String = String.empty()
    private var mRelation: String = String.empty()
    /**
     * Switches the avatar click between capturing a face and clearing it. It is set to true only
     * after a face response has been stored in the view's tag.
     */
    var hasRecoFace = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            mClassId = getLong("class_id")
            mStudentName = getString("student_name")
        }
        // The double-bang on activity throws if the fragment is not yet attached to an activity.
        mViewModel = ViewModelProviders.of(activity!!, ViewModelFactory.get(requireContext()))[FamilyViewModel::class.java]
        observe(mViewModel.failure, ::handleFailure)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_parent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SelectTitleBar>(R.id.titleBar)
            .rightTextColor = resources.getColor(R.color._33)
        requireView().findViewById<SelectTitleBar>(R.id.titleBar).setRightTextClickListener {
            onSecondOptionsClicked()
        }
        hasOptionMenu(true)

        // The student row is clickable only when no name was supplied. Otherwise the supplied name
        // is just displayed.
        if (mStudentName.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.studentLayout).setOnClickListener {
                RouterHelper.startActivityForResult(
                    this,
                    ChooseStudentActivity::class.java,
                    { intent, resultCode ->
                        if (resultCode) {
                            // The chooser result is read only when the Boolean result flag is
                            // true.
                            selectedStudent = intent.getParcelableExtra("student")
                            mStudentName = selectedStudent?.studentName.toString()
                            requireView().findViewById<TextView>(R.id.tv_name).text = mStudentName
                        }
                    },
                    Bundle().apply {
                        putLong("class_id", mClassId)
                        putParcelable("student", selectedStudent)
                    }
                )
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_name).text = mStudentName
        }

        requireView().findViewById<LinearLayout>(R.id.sexLayout).setOnClickListener {
            // The sex stays empty until the dialog's confirm block runs. An empty sex blocks
            // saving.
            BottomWheelDialog(context!!, "", DataEngine.sexList(), okBlock = {
                mSex = it
                requireView().findViewById<TextView>(R.id.tv_sex).text = mSex
            }).show()
        }

        requireView().findViewById<LinearLayout>(R.id.relationLayout).setOnClickListener {
            // Works the same way as the sex picker, but the list comes from
            // DataEngine.relationList.
            BottomWheelDialog(context!!, "", DataEngine.relationList(), okBlock = {
                mRelation = it
                requireView().findViewById<TextView>(R.id.tv_relation).text = mRelation
            }).show()
        }

        initFace()
    }

    private fun initFace() {
        // The avatar starts in the add state with no tag, so a save without a capture skips face
        // registration.
        requireView().findViewById<AvatarImageHoldView>(R.id.aiv).showAddIcon()
        requireView().findViewById<AvatarImageHoldView>(R.id.aiv).setOnClickListener {
            // A second tap on a captured face resets the icon, flag and tag together, which keeps
            // all three consistent.
            if (hasRecoFace) {
                requireView().findViewById<AvatarImageHoldView>(R.id.aiv).showAddIcon()
                hasRecoFace = false
                requireView().findViewById<AvatarImageHoldView>(R.id.aiv).tag = null
            } else {
                FaceRecognizeHelper.getFaceFeatureValue(
                    activity as FragmentActivity,
                    { response: FeatureValueResponse? ->
                        if (response != null && !TextUtils.isEmpty(response.faceAccessUrl)) {
                            requireView().findViewById<AvatarImageHoldView>(R.id.aiv).showDeleteIcon()
                            requireView().findViewById<AvatarImageHoldView>(R.id.aiv).loadImage(response.faceAccessUrl)
                            // The recognized face is kept on the view until the parent is saved
                            requireView().findViewById<AvatarImageHoldView>(R.id.aiv).tag = response
                            hasRecoFace = true
                        }
                    },
                    false
                )
            }
        }
    }

    /**
     * Checks student, sex, relation and phone in that order. The first empty value shows its own
     * toast and stops, so at most one toast appears per tap.
     */
    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()
        if (mStudentName.isEmpty()) {
            toastShort("未绑定学生")
            return
        }
        if (mSex.isEmpty()) {
            toastShort("未设置性别")
            return
        }
        if (mRelation.isEmpty()) {
            toastShort("未设置关系")
            return
        }
        val phone = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        if (phone.isEmpty()) {
            toastShort("未设置手机号")
            return
        }

        // The request is sent on the IO scheduler, and its result is handled on the main thread,
        // where touching views is allowed.
        GlobalApiHolder.globalApi
            .addParent(AddParentRequest(mClassId, phone, mRelation, mSex, mStudentName))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SimpleSubscriber(context, { response: Response<AddParentResponse>? ->
                if (response != null && view != null) {
                    // Face registration needs both a data payload, for its uid, and a stored face
                    // tag. It runs before the success flag is checked.
                    response.data?.let { data ->
                        if (requireView().findViewById<AvatarImageHoldView>(R.id.aiv).tag != null) {
                            FaceRecognizeHelper.addFace(activity!!, data.uid, 2, LoginUser.getSchoolId(),
                                requireView().findViewById<AvatarImageHoldView>(R.id.aiv).tag as FeatureValueResponse, false
                            ) { _, _ ->
                                LogUtil.d(this, "添加人脸成功。")
                            }
                        }
                    }
                    // On success, the fragment reports RESULT_OK to the host activity and closes
                    // it through onBackPressed. Otherwise it shows the server's message.
                    if (response.success()) {
                        activity!!.setResult(Activity.RESULT_OK)
                        activity!!.onBackPressed()
                    } else {
                        ToastUtils.showToast(response.message)
                    }
                }
            }, {
                // Errors from the request stream show the throwable's message as a toast.
                ToastUtils.showToast(it.message)
            }))
    }

    /**
     * Supplies the label for the right-hand title bar action that triggers the save.
     */
    override fun menuTitle(): String = "保存"

    override fun title(): String = "添加家长"

    companion object {
        /**
         * Leaving out studentName passes an empty name, which turns on the student picker.
         */
        fun create(classId: Long, studentName: String = String.empty()): AddParentFragment {
            val fragment = AddParentFragment()
            fragment.arguments = Bundle().apply {
                putLong("class_id", classId)
                putString("student_name", studentName)
            }
            return fragment
        }
    }
}
