/*
 * Grade query holding a type, with sid read from LoginUser at construction.
 */
package com.welverio.smartcampus.common.net.api.request

import com.welverio.smartcampus.common.feature.LoginUser

data class GetSchoolGradeReq(var type: Int? = null) {
    /**
     * Because sid is declared in the body, it is left out of equals, hashCode, toString and copy.
     */
    val sid: Long = LoginUser.getSchoolId()
}
