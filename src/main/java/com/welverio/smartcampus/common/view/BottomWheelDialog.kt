/*
 * A bottom-anchored dialog showing a wheel picker over a list of strings, with a title, a cancel
 * button and an OK button. The initial position is chosen from selectedData, and OK passes the
 * wheel's current item to okBlock.
 */
package com.welverio.smartcampus.common.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.welverio.smartcampus.common.R
import com.zyyoona7.wheel.WheelView

class BottomWheelDialog(
    context: Context,
    title: String,
    data: List<String>,
    selectedData: String? = null,
    var okBlock: (String) -> Unit
) :
    Dialog(context, R.style.Dialog) {

    init {
        setContentView(R.layout.dialog_bottom_wheel)
        val wv = findViewById<WheelView>(R.id.wv)
        wv.setData(data)

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title

        // Certain fixed mode labels preset the wheel to position 1 or 2 even if they are not in
        // data.
        if(selectedData.equals("关闭", false) || selectedData.equals("标准模式", false) || selectedData.equals("高清模式", false) || selectedData.equals("正常模式", false)){
            wv.setSelectedItemPosition(1)
        }
        if(selectedData.equals("安静模式", false) || selectedData.equals("慢速模式", false)){
            wv.setSelectedItemPosition(2)
        }
        // An exact match in data overrides the preset above. Example: with data ["A","B","C"] and
        // selectedData "C", the wheel starts at position 2.
        for (i in data.indices){
            if(selectedData == data[i]) {
                wv.setSelectedItemPosition(i)
                break
            }
        }

        // Full width, wrapped height and bottom gravity make the dialog act as a bottom sheet.
        val window = window!!
        val lp = window.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.BOTTOM
        window.attributes = lp
        window.setWindowAnimations(com.wellarel.code.R.style.menu_animation)

        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // The dialog is dismissed before okBlock runs, so the callback can open another dialog
            // without this one staying on screen.
            dismiss()
            okBlock(wv.getSelectedItemData() as String)
        }
    }
}
