/*
 * Shows one applicant's details and lets the user accept or refuse the application. The applicant
 * arrives as a Parcelable in the arguments set by create and is read in onCreate. The
 * MessageViewModel is fetched at activity scope, and its failure and requestStatus streams feed
 * the base class handlers. Teacher applicants are accepted at once. Other applicants first go
 * through SelectStudentFragment, whose first chosen student completes the accept request.
 */
package com.welverio.smartcampus.features.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.message.response.Applicant
import com.welverio.smartcampus.contacts.feature.students.SelectStudentFragment
import com.welverio.smartcampus.features.ViewModelFactory

import kotlinx.android.synthetic.main.fragment_applicant_detail.view.*

import unnamed.gone
import unnamed.observe
import unnamed.toastShort

class ApplicantDetailFragment : BaseFragment() {

    /**
     * Lateinit, so the arguments must hold an applicant; onCreate sets it before onViewCreated and
     * the click handlers read it.
     */
    private lateinit var applicant: Applicant

    private lateinit var mViewModel: MessageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            applicant = getParcelable(KEY_APPLICANT)
        }
        // Getting the view model through the activity returns the same instance to every fragment
        // of that activity that asks for MessageViewModel.
        mViewModel =
            ViewModelProviders.of(activity!!, ViewModelFactory.get(requireContext())).get(
                MessageViewModel::class.java
            )
        // Results of the agree and refuse calls below come back through these two streams.
        observe(mViewModel.failure, ::handleFailure)
        observe(mViewModel.requestStatus, ::handleRequest)
    }

    /**
     * Leaves this screen once the base class reports that a request succeeded.
     */
    override fun onSuccess() {
        super.onSuccess()
        activity?.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_applicant_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().phoneTv.text = applicant.phone
        // Teachers have no student or relation, so those rows are hidden and the school name fills
        // the class field.
        if (applicant.isTeacher) {
            requireView().usernameTv.text = applicant.username
            requireView().studentLl.gone()
            requireView().relationLl.gone()
            requireView().classNameTv.text = applicant.schoolName
            requireView().agreeBtn.text = "同意"
        } else {
            // The two values are joined with no separator, so studentName "A" and relation "B"
            // show as "AB".
            requireView().usernameTv.text = "${applicant.studentName}${applicant.relation}"
            requireView().classNameTv.text = applicant.className
            requireView().studentNameTv.text = applicant.studentName
            requireView().relationTv.text = applicant.relation
        }
        initClickListener()
    }

    override fun title(): String {
        return "详细信息"
    }

    private fun initClickListener() {
        requireView().agreeBtn.setOnClickListener {
            if (applicant.isTeacher) {
                mViewModel.agreeApplication(
                    classId = 0,
                    className = String.empty(),
                    phone = applicant.phone,
                    relation = String.empty(),
                    schoolName = applicant.schoolName!!,
                    sex = String.empty(),
                    userId = applicant.userId,
                    userType = applicant.userType,
                    studentName = String.empty()
                )
            } else {
                // A non-teacher must be matched to a student in the applicant's class before the
                // request can be sent.
                val fragment = SelectStudentFragment.create(applicant.classId!!, true, true)
                fragment.setOnSelectedListener { students ->
                    if (students.isEmpty()) {
                        toastShort("请选择对应的孩子")
                    } else {
                        // Only the first selected student is used; its sex and name fill fields
                        // the applicant does not carry.
                        val student = students[0]
                        mViewModel.agreeApplication(
                            classId = applicant.classId!!,
                            className = applicant.className!!,
                            phone = applicant.phone,
                            relation = applicant.relation!!,
                            schoolName = applicant.schoolName!!,
                            sex = student.sex,
                            userId = applicant.userId,
                            userType = applicant.userType,
                            studentName = student.studentName
                        )
                        // Goes back right after the request is sent, without waiting for its
                        // result.
                        activity?.onBackPressed()
                    }
                }
                compatActivity?.addCompatFragment(fragment)
            }
        }
        // Refusing needs no student, and a null className or relation is sent as an empty string.
        requireView().refuseBtn.setOnClickListener {
            mViewModel.refuseApplication(
                className = applicant.className ?: String.empty(),
                phone = applicant.phone,
                relation = applicant.relation ?: String.empty(),
                userId = applicant.userId,
                userType = applicant.userType,
                studentName = applicant.studentName
            )
        }
    }

    companion object {
        private const val KEY_APPLICANT = "applicant"

        /**
         * Keeping the applicant in the arguments Bundle lets it survive fragment recreation, when
         * only the no-argument constructor is called.
         */
        fun create(applicant: Applicant): ApplicantDetailFragment {
            val fragment = ApplicantDetailFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_APPLICANT, applicant)
            fragment.arguments = bundle
            return fragment
        }
    }

}
