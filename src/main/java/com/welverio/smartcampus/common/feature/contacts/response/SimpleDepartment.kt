/*
 * Holds a department's id and name, read by Gson from the keys gid and name, for display as a
 * default MultiItem.
 */
package com.welverio.smartcampus.common.feature.contacts.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.SerializedName

data class SimpleDepartment(@SerializedName("gid")
                            val departmentId: Long,
                            @SerializedName("name")
                            val departmentName: String) : MultiItem()
