/*
 * Builds a fresh ReplayFragment on every call and never hands back a shared instance.
 */
package com.welverio.smartcampus.apps.dynamic

import com.welverio.smartcampus.apps.ReplayFragment

internal object ClassDynamicListFragmentReplayFragmentFactory : () -> ReplayFragment {
    override fun invoke(): ReplayFragment {
        return ReplayFragment()
    }

}
