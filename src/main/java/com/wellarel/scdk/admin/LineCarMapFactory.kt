/*
 * Creates a fresh empty mutable map from Int to LineCar on each invoke.
 */
package com.wellarel.scdk.admin

import com.welverio.smartcampus.common.net.api.response.LineCar

object LineCarMapFactory : () -> MutableMap<Int, LineCar> {

    override fun invoke(): MutableMap<Int, LineCar> = mutableMapOf()

}
