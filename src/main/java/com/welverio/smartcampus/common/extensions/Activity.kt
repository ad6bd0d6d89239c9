/*
 * Gets a ViewModel of type T for the activity through the given factory, runs the optional body on
 * it, then returns it; the activity's store keeps one instance per class.
 */
package com.welverio.smartcampus.common.extensions

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

inline fun <reified T : ViewModel> FragmentActivity.viewModel(
    factory: ViewModelProvider.Factory,
    body: T.() -> Unit = {}
): T {
    val viewModelStore = ViewModelProviders.of(this, factory)
    val value = viewModelStore[T::class.java]
    body(value)
    return value
}
