/*
 * Bottom-sheet class picker. init sizes the window, starts the class request bound to the
 * activity's lifecycle and wires the buttons. Each class in the response becomes a CheckBox in
 * ll_classes, paired with its ClassInfo in boxes. OK dismisses the dialog and passes the ClassInfo
 * of every checked box, in response order. Errors show a toast.
 */
package com.welverio.smartcampus.apps.vote

import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.net.api.GlobalApiHolder

/**
 * 底部弹出的班级选择：列出用户的班级（投票应用），可多选；OK 时把勾选的班级交给监听。
 */
class ChooseClassDialog(activity: BaseActivity) : Dialog(activity, R.style.Dialog) {

    private var okListener: ((List<ClassInfo>) -> Unit)? = null

    private val boxes = mutableListOf<Pair<CheckBox, ClassInfo>>()

    init {
        setContentView(R.layout.dialog_choose_class)
        window?.let { window ->
            val lp = window.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp
        }
        val classes = findViewById<LinearLayout>(R.id.ll_classes)
        GlobalApiHolder.newApi.getClassInfoByUser(12)
            .compose(activity.applyLife())
            .subscribe(SimpleSubscriber(activity, onNext = { result ->
                result.data?.forEach { info ->
                    val box = CheckBox(context).apply { text = info.cname }
                    classes.addView(box)
                    // The pair lets OK return the classes without looking them up by name.
                    boxes.add(box to info)
                }
            }, onError = { activity.showToast(it.message) }))
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
            // Before the response arrives, or with nothing checked, the listener gets an empty
            // list.
            okListener?.invoke(boxes.filter { it.first.isChecked }.map { it.second })
        }
    }

    fun setOkListener(listener: (List<ClassInfo>) -> Unit) {
        okListener = listener
    }
}
