/*
 * Keeps a list of activities, oldest first and newest last, fed by addActivity and removeActivity,
 * and finishes activities from it. getTopActivity reads the last entry, and clearAll finishes and
 * forgets every entry. clearOthers only calls finish and leaves the entries in the list until
 * removeActivity drops them. reLogin and chooseIdentity route from the top activity before
 * clearing everything.
 */
package com.wellarel.code.utils

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.wellarel.code.router.RouterHelper
import java.util.LinkedList

object ActivityHelper {
    val activityList = LinkedList<Activity>()

    fun addActivity(activity: Activity) {
        activityList.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityList.remove(activity)
    }

    fun clearAll() {
        for (activity in activityList) {
            activity.finish()
        }
        activityList.clear()
    }

    fun getTopActivity(): Activity? {
        return if (activityList.isNotEmpty()) {
            activityList.last()
        } else null
    }

    fun reLogin() {
        chooseIdentity()
    }

    fun chooseIdentity() {
        // Nothing happens when the list is empty or the top activity is not a FragmentActivity.
        getTopActivity()?.let { topActivity ->
            if (topActivity is FragmentActivity) {
                RouterHelper.startActivity(topActivity, "action_choose_identity")
                // The launch comes first, while the top activity is still alive to start from;
                // then every tracked activity is finished.
                clearAll()
            }
        }
    }

    fun clearOthers(context: Context) {
        for (activity in activityList) {
            if (context != activity) {
                activity.finish()
            }
        }
    }

    fun clearOthers(clazz: Class<*>) {
        for (activity in activityList) {
            if (clazz != activity.javaClass) {
                activity.finish()
            }
        }
    }

    fun removeTop() {
        getTopActivity()?.finish()
    }

    fun clearTop(predicate: (Activity) -> Boolean) {
        do {
            // Needs a non-empty list on entry, since last() throws otherwise. It pops and finishes
            // from the top until predicate accepts the top activity or the list is empty.
            if (predicate(activityList.last())) {
                break
            }
            activityList.pollLast().finish()
        } while (activityList.isNotEmpty())
    }
}
