/*
 * Holds an update status code that is nullable and defaults to zero.
 */
package com.wellarel.code.network.response

data class getUpdateStatus(
        var updateStatus: Int? = 0)
