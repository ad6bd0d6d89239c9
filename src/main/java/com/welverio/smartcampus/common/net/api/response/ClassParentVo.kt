/*
 * Holds a class id, a state code and the students listed under it.
 */
package com.welverio.smartcampus.common.net.api.response

class ClassParentVo{
    var cid: Int? = 0
    var state: Int? = 0
    var studentVos:List<StudentVo>? =null
}
