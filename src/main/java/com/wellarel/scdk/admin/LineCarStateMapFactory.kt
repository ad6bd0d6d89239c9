/*
 * Creates a fresh empty mutable map from an Int key to a pair of Int and LineSite.
 */
package com.wellarel.scdk.admin

import com.welverio.smartcampus.common.net.api.response.LineSite

object LineCarStateMapFactory : () -> MutableMap<Int, Pair<Int, LineSite>> {

    override fun invoke(): MutableMap<Int, Pair<Int, LineSite>> = mutableMapOf()

}
