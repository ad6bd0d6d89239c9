/*
 * Collects a class name, rejects names shorter than three characters, then opens
 * AddClassEndFragment. When that fragment confirms, the name and the tid of each confirmed item go
 * to FamilyViewModel.addClass, and the screen backs out shortly after. The view model is scoped to
 * the host activity and reports failures to handleFailure.
 */
package com.welverio.smartcampus.contacts.feature.students

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.contacts.feature.ViewModelFactory
import unnamed.observe
import unnamed.toastShort

class AddClassFragment : BaseFragment() {

    private lateinit var mViewModel: FamilyViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Asking the activity's provider yields the same FamilyViewModel instance that other
        // fragments of this activity get.
        mViewModel = ViewModelProviders.of(activity!!, ViewModelFactory.get(requireContext()))[FamilyViewModel::class.java].apply {
            observe(failure, ::handleFailure)
        }


    }

    override fun title() = "添加班级"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_class, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.nextStepBtn).apply {
            setOnClickListener {
                val className = requireView().findViewById<EditText>(R.id.classNameEdt).text.toString()
                // Length is taken untrimmed, so "ab" is rejected while "abc" and even three spaces
                // pass.
                if (className.length < 3) {
                    toastShort("班级名不能小于三个字符")
                    return@setOnClickListener
                }
                val addClassEndFragment = AddClassEndFragment()

                addClassEndFragment.setOnConfirmListener {
                    mViewModel.addClass(className, it.map { it.tid })
                    // The back press runs 10 ms later on the button's queue; activity?. skips it
                    // if the fragment has detached meanwhile.
                    postDelayed({
                        activity?.onBackPressed()
                    },10)
                }
                compatActivity?.addCompatFragment(addClassEndFragment)

            }
        }
    }
}
