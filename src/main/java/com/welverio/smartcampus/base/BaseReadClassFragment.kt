package com.welverio.smartcampus.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.feature.classnotice.response.ReadUser
import com.welverio.smartcampus.common.feature.schoolnotice.response.ReadClass
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.view.ReadView

/**
 * 已阅读/未阅读班级界面
 */
open class BaseReadClassFragment : BaseFragment() {

    companion object {
        fun create(
            fragment: Fragment,
            noticeId: Long,
            readClass: ReadClass
        ): Fragment {
            // Existing arguments are kept and added to, so values the caller set before are not
            // lost.
            val arg = fragment.arguments ?: Bundle()
            arg.putLong("key_notice_id", noticeId)
            // Stored as a string so a null class id survives the round trip; onCreate turns it
            // back into a Long or null.
            arg.putString("key_class_id", readClass.classId?.toString())
            arg.putString("key_title", readClass.className)
            arg.putInt("key_read_count", readClass.readCount)
            arg.putInt("key_total_count", readClass.totalCount)
            fragment.arguments = arg
            return fragment
        }
    }

    protected lateinit var mReadClass: ReadClass
    protected var mId = 0L

    /**
     * Relies on onCreate having set mReadClass. Without arguments it is never set, and this
     * throws.
     */
    override fun title(): String = mReadClass.className

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val classId = it.getString("key_class_id")?.toLong()
            // The class name must be present; create() takes it from ReadClass.className.
            val className = it.getString("key_title")!!
            val readCount = it.getInt("key_read_count")
            val totalCount = it.getInt("key_total_count")
            mReadClass = ReadClass(classId, className, readCount, totalCount)
            mId = it.getLong("key_notice_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_class_read, container, false)
    }

    protected fun <T : Any> setLeftData(
        data: List<T>,
        func: (T) -> ReadView.Item
    ) {
        requireView().findViewById<ReadView>(R.id.readUserDetail).setLeftData(data, func)
    }

    protected fun <T : Any> setRightData(
        data: List<T>,
        func: (T) -> ReadView.Item
    ) {
        requireView().findViewById<ReadView>(R.id.readUserDetail).setRightData(data, func)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses mReadClass, so this must run after onCreate has read the arguments.
        setTitle(mReadClass.className)
        requireView().findViewById<TextView>(R.id.classReadInfoTv).text =
            "${mReadClass.className} (${mReadClass.readCount}/${mReadClass.totalCount})"
        // Subclasses handle clicks through onBottomActionClicked, onItemClicked and onSwitch,
        // which do nothing by default.
        requireView().findViewById<ReadView>(R.id.readUserDetail).setBottomActionListener { view, ids -> onBottomActionClicked(ids) }
        requireView().findViewById<ReadView>(R.id.readUserDetail)
            .setItemClickListener { view, isReadDetail, user ->
                onItemClicked(
                    view,
                    isReadDetail,
                    user
                )
            }
        requireView().findViewById<ReadView>(R.id.readUserDetail).setTitle(leftTitle(), rightTitle())
        requireView().findViewById<ReadView>(R.id.readUserDetail).setSwitchListener { left -> onSwitch(left) }
    }

    protected open fun leftTitle(): String = "已阅"

    protected open fun rightTitle(): String = "未阅"

    protected open fun onBottomActionClicked(ids: List<Long>) {}

    protected open fun onItemClicked(
        view: View,
        isReadDetail: Boolean,
        user: ReadUser
    ) {
    }

    protected open fun onSwitch(left: Boolean) {}
}
