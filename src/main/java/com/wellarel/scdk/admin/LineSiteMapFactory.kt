/*
 * Creates a fresh empty mutable map from an Int key to a mutable list of LineSite.
 */
package com.wellarel.scdk.admin

import com.welverio.smartcampus.common.net.api.response.LineSite

object LineSiteMapFactory : () -> MutableMap<Int, MutableList<LineSite>> {

    override fun invoke(): MutableMap<Int, MutableList<LineSite>> = mutableMapOf()

}
