/*
 * Shows a form for adding a student: the user picks a class, a sex and a name, and can optionally
 * capture a face. The class comes from a chooser activity started for result, the sex from a
 * bottom wheel dialog and the face from FaceRecognizeHelper. Each choice is stored in a field that
 * the title bar's submit handler reads later. On submit the student is created through the global
 * API. Only if a face feature was captured is it then registered against the returned uid, before
 * the success steps run.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.FaceRecognizeHelper
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.contacts.request.AddStudentRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.FeatureValueResponse
import com.welverio.smartcampus.common.view.BottomWheelDialog
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import com.welverio.smartcampus.contacts.feature.adapter.EventBusCarrier
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.contacts.feature.students.good.StudentChooseClassActivity

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_add_student.*

import org.greenrobot.eventbus.EventBus

import unnamed.observe
import unnamed.toastShort

class AddStudentFragment : BaseFragment() {

    /**
     * Invoked after a successful submit, before the activity result is set and the screen is
     * popped.
     */
    var onResult: (() -> Unit)? = null

    /**
     * Filled from the "class_id" argument in onCreate, and stays 0 when no arguments were
     * supplied.
     */
    private var mClassId = 0L
    /**
     * Empty until the wheel dialog returns a choice; submit is refused while it is empty.
     */
    var mSex: String = String.empty()
    /**
     * Null until the chooser returns a class; when set, it is handed back to the chooser under
     * "model".
     */
    var mTargetClass: ClassInfo? = null

    private var mViewModel: FamilyViewModel? = null

    companion object {

        /**
         * Stores classId under "class_id", the key onCreate reads back.
         */
        fun create(classId: Long): AddStudentFragment {
            val fragment = AddStudentFragment()
            val bundle = Bundle()
            bundle.putLong("class_id", classId)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mClassId = it.getLong("class_id")
        }
        // Scoping to the hosting activity makes this the same FamilyViewModel instance that other
        // fragments of that activity get.
        mViewModel = ViewModelProviders.of(
            activity!!,
            ViewModelFactory.get(requireContext()) as ViewModelProvider.Factory
        ).get(FamilyViewModel::class.java).apply {
            failure.observe(this@AddStudentFragment, ::handleFailure)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_student, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitleBar()
        classLayout.setOnClickListener {
            val bundle = Bundle()
            mTargetClass?.let { bundle.putParcelable("model", it) }
            bundle.putInt("choose_size", 1)
            RouterHelper.startActivityForResult(
                this,
                StudentChooseClassActivity::class.java,
                { intent, success ->
                    if (success) {
                        // Only a successful result carrying a non-null ClassInfo replaces the
                        // selection, so a cancelled chooser keeps the previous class.
                        intent.getParcelableExtra<ClassInfo>("model")?.let {
                            mTargetClass = it
                            classLayout.setContent(it.cname);
                            classLayout.setContentColor(resources.getColor(R.color._33))
                        }
                    }
                },
                bundle
            )
        }
        sexLayout.setOnClickListener {
            // The picked title string itself becomes mSex and is sent unchanged in
            // AddStudentRequest.
            val titles = arrayListOf("男", "女")
            BottomWheelDialog(
                context!!, "选择性别",
                titles
            ) { selected ->
                mSex = selected
                sexLayout.setContent(mSex)
                sexLayout.setContentColor(resources.getColor(R.color._33))
            }.show()
        }
        initFace()
    }

    private fun initTitleBar() {
        selectTitleBar.rightTextColor = resources.getColor(R.color._33)
        selectTitleBar.setRightTextClickListener {
            // Checks run in the order class, sex, name; the first missing value shows a toast and
            // aborts, and only a zero-length name is rejected.
            if (mTargetClass == null) {
                toastShort("请选择班级");
                return@setRightTextClickListener
            }
            if (mSex.isEmpty()) {
                toastShort("请设置性别")
                return@setRightTextClickListener
            }
            val name = studentNameEdt.text.toString()
            if (name.isEmpty()) {
                toastShort("请输入姓名")
                return@setRightTextClickListener
            }
            // mTargetClass is a mutable property, so it cannot be smart-cast; the null fallback
            // only satisfies the compiler after the check above.
            GlobalApiHolder.globalApi
                .addStudent(AddStudentRequest(mTargetClass?.cid ?: 0L, name, mSex))
                .compose(applyLife())
                .flatMap {
                    // fe is read when the API response arrives, not when the button is tapped.
                    // Without a feature the chain emits true at once. Otherwise the callback-based
                    // addFace is wrapped so it emits its success flag, and a false flag still
                    // reaches the success handler after a toast.
                    if (fe == null) Observable.just(true) else
                        Observable.create<Boolean> { emitter ->
                            FaceRecognizeHelper.addFace(
                                activity as FragmentActivity,
                                it.data?.uid,
                                0,
                                LoginUser.getSchoolId(),
                                fe,
                                false
                            ) { success, errorText ->
                                if (!success) ToastUtils.showToast(errorText)
                                // Emitting one value and then completing lets the subscriber
                                // finish exactly once per submit.
                                emitter.onNext(success)
                                emitter.onComplete()
                            }
                        }
                }
                .subscribe(SimpleSubscriber(context, {
                    // Success ignores the emitted flag: it notifies onResult, sets RESULT_OK, pops
                    // the screen, then posts EventBusCarrier("1").
                    onResult?.invoke()
                    activity!!.setResult(Activity.RESULT_OK)
                    activity!!.onBackPressed()
                    EventBus.getDefault().post(EventBusCarrier("1"))
                }, {
                    // Errors from the chain only produce a toast, and the form stays open for
                    // another try.
                    ToastUtils.showToast(it.message)
                }))
        }
    }

    /**
     * Set together with faceAccessUrl by a capture, and cleared together with it on delete.
     */
    var fe: FeatureValueResponse? = null
    var faceAccessUrl: String? = null

    /**
     * Renders the face slot from faceAccessUrl and re-registers the click listener, replacing the
     * old one; a capture calls it again to refresh.
     */
    internal fun initFace() {
        if (!TextUtils.isEmpty(faceAccessUrl)) {
            aiv.showDeleteIcon()
            aiv.loadImage(faceAccessUrl)
        } else {
            aiv.showAddIcon()
        }
        aiv.setOnClickListener {
            // With a photo present, a tap deletes it locally; otherwise a tap starts a new
            // capture.
            if (!TextUtils.isEmpty(faceAccessUrl)) {
                faceAccessUrl = null
                fe = null
                aiv.showAddIcon()
            } else {
                FaceRecognizeHelper.getFaceFeatureValue(activity!!, { response ->
                    response?.let {
                        fe = response
                        faceAccessUrl = it.faceAccessUrl
                        initFace()
                    }
                }, false)
            }
        }
    }

}
