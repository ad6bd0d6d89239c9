/*
 * Lets the user choose how to join a class. The class-code row and the phone-number row both
 * navigate to the join-class screen and differ only in the type argument: 1 for the code row and 0
 * for the phone row. Both pass the value from getIdentity. If the screen is reached with the exit
 * flag -1 from CBackHomeFragment, it finishes the hosting activity, and the back arrow also
 * finishes it.
 */
package com.welverio.smartcampus.common.joinclass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.navigation.fragment.findNavController
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.CBaseFragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [CChooseJoinModeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
open class CChooseJoinModeFragment : CBaseFragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // getInt returns 0 for a missing key, so only an explicit -1 triggers finish; a null
        // arguments bundle makes exit null and skips the check.
        val exit = arguments?.getInt("exit")
        if (exit != null && exit == -1) {
            // finish only schedules the activity to close, so the view is still inflated and
            // returned below.
            requireActivity().finish()
        }
        val view = inflater.inflate(R.layout.c_fragment_choose_join_mode, container, false)
        view?.let { view ->
            view.findViewById<LinearLayout>(R.id.classCodeLayout).setOnClickListener {
                findNavController().navigate(
                    R.id.action_CChooseJoinModeFragment_to_CJoinClassFragment,
                    Bundle().apply {
                        putInt("type", 1)
                        putInt("identity", getIdentity())
                    })
            }
            view.findViewById<LinearLayout>(R.id.phoneNumberLayout).setOnClickListener {
                findNavController().navigate(
                    R.id.action_CChooseJoinModeFragment_to_CJoinClassFragment,
                    Bundle().apply {
                        putInt("type", 0)
                        putInt("identity", getIdentity())
                    })
            }

            val appbar = view.findViewById<FrameLayout>(R.id.appbar)
            val backIv = appbar.findViewById<ImageView>(R.id.backIv)
            // Back closes the hosting activity instead of popping the navigation stack.
            backIv.setOnClickListener {
                requireActivity().finish()
            }
        }
        return view
    }

    /**
     * Subclasses override this to change the identity sent with both navigations; this class sends
     * 3.
     */
    open fun getIdentity(): Int {
        return 3
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment CChooseJoinModeFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            CChooseJoinModeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
