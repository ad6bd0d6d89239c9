package com.welverio.smartcampus.apps.classwork

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.wellarel.code.ui.TitleBar
import com.welverio.smartcampus.R

/**
 * 我发布的作业：同一个作业列表页，只列出当前老师自己发布的作业（isMine）。
 * Publishing and the "mine" entry stay on the full homework screen, so both are hidden here.
 */
class MyPublishedClassWorkActivity : ClassWorkActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TitleBar>(R.id.titleBar).apply {
            setTitle(getString(R.string.my_published_class_work_title))
            setRightIconVisible(false)
        }
        findViewById<TextView>(R.id.btn_publish).visibility = View.GONE
    }

    override fun isMine(): Boolean = true
}
