/*
 * Shows a screen with an exit link and a back arrow. The link navigates to the join-mode chooser
 * with an exit flag of -1, which makes that screen finish the activity. The back arrow just pops
 * this fragment. The two string arguments are read into fields when the fragment is created.
 */
package com.welverio.smartcampus.common.joinclass

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.CBaseFragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [CBackHomeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class CBackHomeFragment : CBaseFragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment is created without newInstance, so both fields stay
        // null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.c_fragment_back_home, container, false)
        view?.let { view ->
            val exitTv: TextView = view.findViewById(R.id.backHomeTv)
            exitTv.setOnClickListener {
                // CChooseJoinModeFragment reads "exit" with getInt and finishes the activity only
                // when it equals -1, so this key and value must match that check.
                val bundle = Bundle().apply {
                    putInt("exit", -1)
                }
                findNavController().navigate(
                    R.id.action_CBackHomeFragment_to_CChooseJoinModeFragment,
                    bundle)
            }

            val appbar = view.findViewById<FrameLayout>(R.id.appbar)
            // The back arrow is looked up inside the appbar container, so the layout must nest
            // backIv under appbar or this call throws.
            val backIv = appbar.findViewById<ImageView>(R.id.backIv)
            backIv.setOnClickListener {
                findNavController().popBackStack()
            }
        }
        return view
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment CBackHomeFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            CBackHomeFragment().apply {
                // Both values go under the same keys that onCreate reads back, so they survive
                // when the framework recreates the fragment.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
