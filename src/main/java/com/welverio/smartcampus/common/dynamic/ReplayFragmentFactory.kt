/*
 * Creates a new ReplayFragment on every invoke.
 */
package com.welverio.smartcampus.common.dynamic

import com.welverio.smartcampus.apps.ReplayFragment

object ReplayFragmentFactory : () -> ReplayFragment {

    override fun invoke(): ReplayFragment {
        return ReplayFragment()
    }
}
