/*
 * Supplies a new ReplayFragment on each call, as a no-argument factory function.
 */
package com.welverio.smartcampus.apps.classwork

import com.welverio.smartcampus.apps.ReplayFragment

object ReplayFragmentFactory : () -> ReplayFragment {
    override fun invoke(): ReplayFragment {
        return ReplayFragment()
    }
}
