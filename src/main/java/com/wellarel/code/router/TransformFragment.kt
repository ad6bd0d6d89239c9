/*
 * Runs a start-for-result from a blank fragment with no view, so callers receive the outcome as a
 * callback instead of overriding onActivityResult. The companion jump methods build the fragment
 * and store the callback. They also store either an Intent supplier or an arguments Bundle with
 * the target: a class name, or an action plus the caller's extras. They then add the fragment to
 * the host's fragment manager. On attach the fragment launches the target once. When the result
 * arrives, it tags the returned Intent with IS_OK, calls the callback and removes itself.
 */
package com.wellarel.code.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.trello.rxlifecycle3.components.support.RxFragment

/**
 * Argument keys; IS_OK is also written into the Intent handed to the callback.
 */
const val ARG_CLASS_NAME = "className"
const val IS_OK = "is_ok"

/**
 * 设置一个空白的Fragment,用于处理具有结果返回的跳转
 */
class TransformFragment : RxFragment() {
    /**
     * Every instance uses request code 0, and each result still comes back to the fragment that
     * started the launch.
     */
    private var REQ_CODE: Int = 0
    var onAttachBlock: (() -> Intent)? = null
    /**
     * Prevents a second launch if onAttach runs again for the retained instance.
     */
    private var launched = false

    var block: ((data: Intent, isOK: Boolean) -> Unit)? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (launched) return
        launched = true
        retainInstance = true
        // An Intent supplier takes priority over arguments; if neither is set, nothing is
        // launched.
        onAttachBlock?.apply {
            startActivityForResult(this(), REQ_CODE)
        } ?: this.arguments?.apply {
            // A non-empty class name wins over the action, so the class route is chosen whenever
            // both keys are present.
            if (this.containsKey(ARG_CLASS_NAME)) {
                val className = this.getString(ARG_CLASS_NAME)
                if (!TextUtils.isEmpty(className)) {
                    //使用类名为方式启动
                    startDeclaredActivityForResult(className!!, this)
                    return
                }
            }
            //使用action
            val action = this.getString("tempAction")
            startActivityForResult(action!!, this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE) {
            block?.apply {
                // When the launched activity returns no data, an empty Intent is used, so the
                // callback always gets an Intent carrying IS_OK.
                val intent = data ?: Intent()
                if (resultCode == Activity.RESULT_OK) {
                    intent.putExtra(IS_OK, true)
                    this(intent, true)
                } else {
                    intent.putExtra(IS_OK, false)
                    this(intent, false)
                }
            }
        }

        try {
            // Removed from whichever manager added it, the parent fragment's child manager or the
            // activity's manager; failures are only logged.
            val fragmentManager = parentFragment?.childFragmentManager ?: activity?.supportFragmentManager
            fragmentManager?.beginTransaction()
                    ?.remove(this)
                    ?.commitNowAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startActivityForResult(action: String, bundle: Bundle?) {
        val intent = Intent(action)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // Only a non-Activity host needs the new-task flag.
        if (context !is Activity)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, REQ_CODE)
    }

    fun startDeclaredActivityForResult(className: String, bundle: Bundle?) {
        // Class.forName throws if the name cannot be resolved.
        val intent = Intent(context, Class.forName(className))
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, REQ_CODE)
    }

    companion object {

        fun jump(any: Any, action: String, block: (data: Intent, isOK: Boolean) -> Unit, bundle: Bundle?) {
            val transformFragment = TransformFragment().apply {
                val tempBundle = Bundle()
                if (bundle != null) {
                    tempBundle.putAll(bundle)
                }
                // Written after the caller's extras are copied, so it overrides any tempAction key
                // in the caller's bundle.
                tempBundle.putString("tempAction", action)
                arguments = tempBundle
                this.block = block
            }
            // Any other host type is ignored, and the callback then never runs.
            when (any) {
                is FragmentActivity -> innerJump(transformFragment, any)
                is Fragment -> innerJump(transformFragment, any)
            }
        }

        fun jump(intent: Intent, context: FragmentActivity, block: (data: Intent, isOK: Boolean) -> Unit) {
            val transformFragment = TransformFragment().apply {
                // Read by onAttach instead of arguments; the given Intent is launched as is.
                onAttachBlock = { intent }
                this.block = block
            }
            innerJump(transformFragment, context)
        }

        fun jumpForDeclaredActivity(any: Any, className: String, block: (data: Intent, isOK: Boolean) -> Unit, bundle: Bundle?) {
            val transformFragment = TransformFragment().apply {
                val tempBundle = Bundle()
                if (bundle != null) {
                    tempBundle.putAll(bundle)
                }
                tempBundle.putString(ARG_CLASS_NAME, className)
                arguments = tempBundle
                this.block = block
            }
            when (any) {
                is FragmentActivity -> innerJump(transformFragment, any)
                is Fragment -> innerJump(transformFragment, any)
            }
        }

        private fun innerJump(fragment: Fragment, context: FragmentActivity) {
            // Added without a view under a fixed tag. commitAllowingStateLoss lets the add go
            // through even after state is saved, and the launch itself happens later, on attach.
            context.supportFragmentManager.beginTransaction()
                    .add(fragment, TransformFragment::class.java.name)
                    ?.commitAllowingStateLoss()
        }

        private fun innerJump(fragment: Fragment, context: Fragment) {
            context.childFragmentManager.beginTransaction()
                    .add(fragment, TransformFragment::class.java.name)
                    ?.commitAllowingStateLoss()
        }
    }
}
