/*
 * Login helpers that show a centered short toast and get the shared login ViewModel factory.
 */
package com.welverio.smartcampus.features.login.feature

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.welverio.smartcampus.common.center

fun Context.shortToast(content: String) {
    val toast = Toast.makeText(this, content, Toast.LENGTH_SHORT)
    toast.center().show()
}

fun Fragment.viewModelFactory(): LoginViewModelFactory {
    // Throws if the fragment is not attached to an activity.
    return activity!!.run { LoginViewModelFactory.getInstance(application) }
}

/**
 * Renamed on the JVM because the extension above compiles to the same static signature.
 */
@JvmName("viewModelFactoryOf")
fun viewModelFactory(fragment: Fragment): LoginViewModelFactory = fragment.viewModelFactory()
