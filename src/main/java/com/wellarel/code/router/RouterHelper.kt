/*
 * Starts screens either by intent action or by class, with optional extras, from an Activity, a
 * Fragment or any other Context. The plain starts build an Intent, add the default category and
 * the new-task flag, and attach the Bundle when there is one. They then hand the Intent to the
 * Context dispatcher or directly to the fragment. The result-returning starts only forward to
 * TransformFragment. TransformFragment attaches a hidden fragment to the caller, launches the
 * target, and calls the block with the returned Intent and whether the result was RESULT_OK.
 */
package com.wellarel.code.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object RouterHelper {


    fun startActivity(context: Context, intent: Intent) {
        // An Activity can start another activity in its own task; the last branch covers other
        // contexts, such as an Application or a Service.
        when (context) {
            is android.app.Activity -> context.startActivity(intent)
            is Fragment -> context.startActivity(intent)
            else -> {
                // On Android, starting an activity from a non-Activity context needs
                // FLAG_ACTIVITY_NEW_TASK, otherwise the start call throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                context.startActivity(intent)
            }
        }
    }

    fun startActivity(context: Context, action: String) {
        startActivity(context, Intent(action))
    }

    fun startActivity(fragment: Fragment, action: String, bundle: Bundle? = null) {
        val intent = Intent(action)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        fragment.startActivity(intent)
    }

    fun startActivity(fragment: Fragment, clazz: Class<*>, bundle: Bundle? = null) {
        // Throws if the fragment is not attached, because activity is null then.
        val intent = Intent(fragment.activity!!, clazz)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        fragment.startActivity(intent)
    }

    fun startActivity(activity: Activity, action: String, bundle: Bundle? = null) {
        val intent = Intent(action)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // Routed through the Context overload, which takes its Activity branch.
        startActivity(activity, intent)
    }

    fun startActivity(activity: Activity, clazz: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(activity, clazz)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(activity, intent)
    }

    fun startActivityForResult(context: FragmentActivity, clazz: Class<*>, block: (Intent, isOK: Boolean) -> Unit, bundle: Bundle? = null) {
        // Passes the class by name; TransformFragment loads it again with Class.forName, so the
        // name must resolve at runtime.
        TransformFragment.jumpForDeclaredActivity(context, clazz.name, block, bundle)
    }

    fun startActivityForResult(context: FragmentActivity, action: String, block: (Intent, isOK: Boolean) -> Unit, bundle: Bundle? = null) {
        TransformFragment.jump(context, action, block, bundle)
    }

    fun startActivityForResult(context: Fragment, action: String, block: (Intent, isOK: Boolean) -> Unit, bundle: Bundle? = null) {
        TransformFragment.jump(context, action, block, bundle)
    }

    fun startActivityForResult(context: Fragment, clazz: Class<*>, block: (Intent, isOK: Boolean) -> Unit, bundle: Bundle? = null) {
        TransformFragment.jumpForDeclaredActivity(context, clazz.name, block, bundle)
    }
}
