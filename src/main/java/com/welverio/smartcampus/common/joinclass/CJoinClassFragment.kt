/*
 * Lets the user search for classes by phone number or by class number and lists what comes back.
 * The "type" argument picks which kind of search runs. onCreate reads "type" and "identity" from
 * the arguments. onCreateView inflates the layout once, keeps it in contentView, and wires the
 * list adapter, the input watcher and the buttons. The search button calls searchClass, which
 * checks the input against type, asks ClassViewModel.searchClass using the current schoolId, and
 * then fills the adapter with unjoined classes followed by joined ones, or shows the empty layout.
 * Tapping an unjoined row moves to the submit screen with that row's data.
 */
package com.welverio.smartcampus.common.joinclass

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.SingleTypeListAdapter
import com.welverio.smartcampus.common.data.SearchRequest
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.extensions.isPhoneNumber
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.getClassName
import com.welverio.smartcampus.common.showErrToast
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.common.visible
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.viewmodel.ClassViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
open class CJoinClassFragment : Fragment() {
    /**
     * Selects the search mode: 0 searches by phone number, 1 by class number, and any other value
     * makes searchClass return without a request; the value is also copied into each chosen row's
     * origin.
     */
    var type: Int? = null
    /**
     * Passed unchanged into SearchRequest; searchClass asserts it is non-null.
     */
    var identity: Int? = null
    /**
     * Cached so the view and its listeners are built only on the first onCreateView; later calls,
     * such as after returning from the back stack, get the same view.
     */
    var contentView: View? = null
    val classViewModel: ClassViewModel by viewModels()
    var singleAdapter: SingleTypeListAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt yields 0 for an absent key, so any arguments bundle makes both fields
        // non-null; with no bundle at all they stay null.
        arguments?.let {
            type = it.getInt("type")
            identity = it.getInt("identity")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.c_fragment_join_class, container, false)
            contentView?.let { view ->
                view.findViewById<RecyclerView>(R.id.recycleView).layoutManager =
                    LinearLayoutManager(requireContext())
                singleAdapter = SingleTypeListAdapter()

                view.findViewById<RecyclerView>(R.id.recycleView).adapter = singleAdapter
                // Rows come from searchClass, which sets isJoined on classes the user already
                // belongs to, so those rows ignore taps.
                singleAdapter!!.setOnItemClickListener { adapter, view, position ->
                    val data = singleAdapter!!.data[position] as SearchRequest.SearchResponse.Data

                    if (data.isJoined) {
                        return@setOnItemClickListener
                    }
                    // The row is copied before origin is set, so the item held by the adapter is
                    // not changed.
                    findNavController().navigate(
                        R.id.action_CJoinClassFragment_to_CSubmitJoinClassFragment,
                        bundleOf("join_class_info" to data.copy().also { it.origin = type!! })
                    )
                }
                val etCodeNumber = view.findViewById<EditText>(R.id.codeNumberEt);
                // Only afterTextChanged does any work; the other two callbacks are required by
                // TextWatcher.
                etCodeNumber.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // The search button is enabled only while the field has text, so clearing
                        // the field disables it again.
                        view.findViewById<TextView>(R.id.searchTv).isEnabled = !s.isNullOrEmpty()
                    }

                })
                // Phone mode hides the class-number explanation link and swaps the field hint for
                // a phone-number prompt.
                if (type == 0) {
                    view.findViewById<View>(R.id.codeExplainTv).gone()
                    view.findViewById<EditText>(R.id.codeNumberEt).hint =
                        "输入班级教师或宝宝其他家长手机号"
                }
                view.findViewById<TextView>(R.id.codeExplainTv).setOnClickListener {
                    findNavController().navigate(R.id.action_CJoinClassFragment_to_CCodeExplainFragment)
                }
                view.findViewById<TextView>(R.id.searchTv).setOnClickListener {
                    searchClass()
                }
                view.findViewById<FrameLayout>(R.id.appbar).run {
                    findViewById<ImageView>(R.id.backIv).setOnClickListener {
                        findNavController().popBackStack();
                    }
                }
            }
        }
        return contentView
    }

    /**
     * Reads the current value posted under "key_switch" on LiveDataBus and falls back to 0 when
     * nothing has been posted; it is open, so a subclass may supply its own school.
     */
    open val schoolId: Int
        get() {
            val school = LiveDataBus.get<User>("key_switch").value
            return if (school == null) 0 else school.schoolId
        }

    /**
     * 按手机号或班级编号搜索班级
     */
    private fun searchClass() {
        var codeNumberStr =
            requireView().findViewById<EditText>(R.id.codeNumberEt).text.toString()
        if (codeNumberStr.isEmpty()) {
            return
        }
        // Exactly one of phone and csid is filled, depending on type, and the other goes to
        // SearchRequest as null.
        var phone: String? = null;
        var csid: Long? = null;
        when (type) {
            0 -> {
                phone = codeNumberStr;
                if (!phone.isPhoneNumber()) {
                    requireContext().showToast("请输入正确的手机号")
                    return
                }
            }
            1 -> {
                // toLongOrNull returns null for text that is not digits or is outside
                // the Long range.
                csid = codeNumberStr.toLongOrNull();
                if (csid == null) {
                    requireContext().showToast("请输入正确的班级编号")
                    return
                }
            }
            else -> {
                return
            }
        }
        // The request waits until the fragment is resumed and is suspended while it is paused.
        lifecycleScope.launchWhenResumed {
            classViewModel.searchClass<SearchRequest.SearchResponse>(
                requireContext(),
                SearchRequest(phone, csid, identity!!, schoolId),
                true
            ) {
                // The result label is shown for every response, whether it succeeds or fails.
                requireView().findViewById<TextView>(R.id.resultTv).visible()
                if (it is NetworkResponse.Success) {
                    // For this response code a SchoolDialog shows the server message, and the data
                    // below is still processed.
                    if (it.body.responseCode == 400072) {
                        SchoolDialog(requireContext(), it.body.responseMessage).show()
                    }
                    it.body.data?.let { data ->
                        val noJoined = data.noJoined;
                        val joined = data.joined;
                        // Marking these rows joined is what makes the item click listener ignore
                        // them.
                        for (jn in joined) {
                            jn.isJoined = true
                        }

                        // Unjoined classes come first and joined ones after; for example, 2
                        // unjoined and 1 joined give 3 rows, and only the first two react to taps.
                        val resultList = ArrayList<SearchRequest.SearchResponse.Data>().also { list ->
                            list.addAll(noJoined);
                            list.addAll(joined);
                        }
                        if (resultList.isEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.emptyLayout).visible()
                            requireView().findViewById<View>(R.id.recycleView).gone()
                            return@searchClass;
                        }
                        requireView().findViewById<LinearLayout>(R.id.emptyLayout).gone()
                        requireView().findViewById<View>(R.id.recycleView).visible()
                        singleAdapter?.run {
                            // Each row carries the searched phone so the submit screen can send
                            // it; it is null for class-number searches.
                            for (r in resultList) {
                                r.phone = phone
                            }
                            setNewData(resultList);
                        };
                        return@searchClass;
                    }
                    // A success whose data is null is shown the same way as an empty result.
                    requireView().findViewById<LinearLayout>(R.id.emptyLayout).visible()
                    requireView().findViewById<View>(R.id.recycleView).gone()
                } else {
                    // Any non-success response clears the list area and shows the generic error
                    // toast.
                    requireView().findViewById<LinearLayout>(R.id.emptyLayout).visible()
                    requireView().findViewById<View>(R.id.recycleView).gone()
                    requireContext().showErrToast()
                }

            }

        }

    }

    /**
     * Only logs; contentView is kept, so the next onCreateView returns the same view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(getClassName(), "onDestroyView: ")

    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(getClassName(), "onDestroy: ")

    }

    override fun onDetach() {
        super.onDetach()
        Log.d(getClassName(), "onDetach: ")

    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) = CJoinClassFragment().apply {
            arguments = Bundle()
        }
    }
}
