package com.wellarel.code.base

import androidx.fragment.app.Fragment

/**
 * The hosting activity as a BaseActivity, or null when the fragment is detached or hosted by any
 * other kind of activity.
 */
fun Fragment.getBaseActivity(): BaseActivity? = activity as? BaseActivity
