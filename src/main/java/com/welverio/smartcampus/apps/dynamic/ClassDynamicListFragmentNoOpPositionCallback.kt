/*
 * A position callback that ignores every position it receives.
 */
package com.welverio.smartcampus.apps.dynamic

internal object ClassDynamicListFragmentNoOpPositionCallback : (Int) -> Unit {
    override fun invoke(pos: Int) {
    }
}
