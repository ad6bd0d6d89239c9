/*
 * Lets the user pick clock-in tolerance windows in minutes and returns them through a callback.
 * create packs a type and four starting values into arguments, and onCreate copies them into the
 * four fields. onViewCreated shows each value as row text and wires one picker per row that writes
 * the chosen minutes back into its field. Type 1 hides the night rows. The confirm action checks
 * that the required fields are set, passes all four to the callback set by setCallback and leaves
 * via back press.
 */
package com.welverio.smartcampus.extensions.attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.utils.PickerUtils
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.view.SelectItemView
import unnamed.gone
import unnamed.toastShort

class ClockTimeFragment : BaseFragment() {

    /**
     * Receives earlyStart, earlyEnd, laterStart and laterEnd in that order; it stays null unless
     * setCallback is called, and then confirming reports nothing.
     */
    private var clockTimeCallback: ((Int, Int, Int, Int) -> Unit)? = null
    /**
     * Each window value is a minute count in steps of 10 from a picker, or -1 for not set;
     * onCreate overwrites these defaults from arguments.
     */
    var mEarlyStart = -1
    var mEarlyEnd = -1
    var mLaterStart = -1
    var mLaterEnd = -1

    /**
     * 1 shows only the morning rows; 2 also shows and requires the night rows.
     */
    private var mType = 1

    fun setCallback(callback: ((Int, Int, Int, Int) -> Unit)) {
        clockTimeCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults; create always supplies all five keys.
        arguments?.let {
            mType = it.getInt("itemType")
            mEarlyStart = it.getInt("es")
            mEarlyEnd = it.getInt("ee")
            mLaterStart = it.getInt("ls")
            mLaterEnd = it.getInt("le")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_clock_time, container, false)

    override fun title() = "时段设置"
    override fun menuTitle() = "确定"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasOptionMenu(true)
        getView()!!.findViewById<SelectItemView>(R.id.earlyMorningView).setContent(slotText(true, mEarlyStart))
        getView()!!.findViewById<SelectItemView>(R.id.laterMorningView).setContent(slotText(false, mEarlyEnd))
        getView()!!.findViewById<SelectItemView>(R.id.earlyNightView).setContent(slotText(true, mLaterStart))
        getView()!!.findViewById<SelectItemView>(R.id.laterNightView).setContent(slotText(false, mLaterEnd))
        getView()!!.findViewById<SelectItemView>(R.id.earlyMorningView).setOnClickListener {

            val list = createList(true)
            // The starting index reverses the index-to-minutes mapping: 30 minutes gives 30/10-1 =
            // 2, the 30-minute entry; -1 gives 0 after integer division and is clamped to the
            // first entry.
            PickerUtils.showPicker(context, list, Math.max(
                mEarlyStart / 10 - 1,
                0
            )
            ) { index, data ->
                val s = 10 * (index + 1)

                mEarlyStart = s

                getView()!!.findViewById<SelectItemView>(R.id.earlyMorningView).setContent(data)
            }
        }

        getView()!!.findViewById<SelectItemView>(R.id.laterMorningView).setOnClickListener {
            // A 180 limit offers only 10 to 170 minutes, 17 entries.
            val list = createList(false, 180)
            PickerUtils.showPicker(context, list, Math.max(
                mEarlyEnd / 10 - 1,
                0
            )
            ) { index, data ->
                getView()!!.findViewById<SelectItemView>(R.id.laterMorningView).setContent(data)
                mEarlyEnd = 10 * (index + 1)
            }
        }


        when (mType) {
            1 -> {
                getView()!!.findViewById<TextView>(R.id.nightDesc).gone()
                getView()!!.findViewById<SelectItemView>(R.id.laterNightView).gone()
                getView()!!.findViewById<SelectItemView>(R.id.earlyNightView).gone()
            }
            else -> {

                getView()!!.findViewById<SelectItemView>(R.id.earlyNightView).setOnClickListener {
                    val list = createList(true, 180)
                    PickerUtils.showPicker(context, list, Math.max(
                        mLaterStart / 10 - 1,
                        0
                    )) { index, data ->

                        getView()!!.findViewById<SelectItemView>(R.id.earlyNightView).setContent(data)
                        mLaterStart = 10 * (index + 1)
                    }
                }
                getView()!!.findViewById<SelectItemView>(R.id.laterNightView).setOnClickListener {
                    val list = createList(false)
                    PickerUtils.showPicker(context, list, Math.max(
                        mLaterEnd / 10 - 1,
                        0
                    )) { index, data ->

                        mLaterEnd = 10 * (index + 1)
                        getView()!!.findViewById<SelectItemView>(R.id.laterNightView).setContent(data)
                    }
                }
            }
        }
    }

    /**
     * Builds a row label: -1 gives the not-set text, otherwise the before or after prefix followed
     * by the minutes.
     */
    private fun slotText(before: Boolean, minutes: Int): String {
        if (minutes == -1) return "未设置"
        val s = if (before) "提前" else "延后"
        return "$s${minutes}分钟"
    }

    /**
     * Labels run from 10 up to but excluding the limit in steps of 10; the default 600 gives 59
     * entries ending at 590.
     */
    fun createList(before: Boolean, limitInMinute: Int = 600): List<String> {
        val s = if (before) "提前" else "延后"

        return mutableListOf<String>().apply {
            (10 until limitInMinute step 10).forEach { time ->
                add("$s${time}分钟")
            }
        }
    }

    /**
     * Confirm action: morning values are always required, night values only for type 2; any unset
     * one shows a toast and returns without calling back.
     */
    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()
        if (mEarlyStart == -1) {
            toastShort("请选择时间")
            return
        }

        if (mEarlyEnd == -1) {
            toastShort("请选择时间")
            return
        }

        if (mType == 2) {

            if (mLaterEnd == -1) {
                toastShort("请选择时间")
                return
            }

            if (mLaterStart == -1) {
                toastShort("请选择时间")
                return
            }

        }

        // For type 1 the night values pass through as the arguments gave them, -1 by default.
        clockTimeCallback?.let {
            it(
                mEarlyStart,
                mEarlyEnd,
                mLaterStart,
                mLaterEnd
            )
        }

        activity?.onBackPressed()
    }

    companion object {
        /**
         * Every parameter defaults to -1, so a new setup opens with all rows unset.
         */
        fun create(
            type: Int,
            earlyStart: Int = -1,
            earlyEnd: Int = -1,
            laterStart: Int = -1,
            laterEnd: Int = -1
        ) = ClockTimeFragment().also {
            val bundle = Bundle()
            bundle.putInt("itemType", type)
            bundle.putInt("es", earlyStart)
            bundle.putInt("ee", earlyEnd)
            bundle.putInt("ls", laterStart)
            bundle.putInt("le", laterEnd)
            it.arguments = bundle
        }
    }
}
