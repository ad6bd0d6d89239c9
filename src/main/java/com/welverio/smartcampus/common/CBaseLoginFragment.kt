/*
 * Provides a base for fragments that share a CStartUpViewModel scoped to the host activity. It
 * caches the inflated view and runs initViewModel then initViews only on the first onViewCreated;
 * later view creations call refreshViews instead. The keyboard is hidden on every pause.
 * startParentMain and startTeacherMain open a main activity through RouterHelper and finish the
 * current one.
 */
package com.welverio.smartcampus.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels

import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.common.login.CStartUpViewModel
import com.welverio.smartcampus.parent.PMainActivity
import com.welverio.smartcampus.teacher.TMainActivity

/**
 * 封装Fragment通用逻辑
 */
abstract class CBaseLoginFragment : CBaseFragment() {

    /**
     * Paired with the cached contentView: the view is reused, so setup must not run twice on it,
     * and later passes only refresh.
     */
    private var isInit = false

    // 获取当前Activity 绑定的数据
    public val shareModel by activityViewModels<CStartUpViewModel>()

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun initViewModel()

    open fun refreshViews() {

    }

    var contentView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false)
        }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!isInit) {
            initViewModel()
            initViews()
            isInit = true
        } else {
            refreshViews()
        }
    }

    override fun onPause() {
        // Hides the keyboard before the pause proceeds, while the focused view still has its
        // window.
        super.hideSoftInput()
        super.onPause()
    }

    fun startParentMain(){
        RouterHelper.startActivity(requireActivity(), PMainActivity::class.java)
        // Finishing the current activity removes it from the back stack.
        requireActivity().finish()
    }

    fun startTeacherMain(){
        RouterHelper.startActivity(requireActivity(), TMainActivity::class.java)
        requireActivity().finish()
    }
}
