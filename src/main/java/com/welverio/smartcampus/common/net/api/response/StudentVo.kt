/*
 * Holds student display fields: className and school are fixed literals, relation and studentName
 * start empty, and csid starts at zero.
 */
package com.welverio.smartcampus.common.net.api.response

import com.welverio.smartcampus.common.extensions.empty

class StudentVo {
    var csid:Int? =  0;
    val className = "霸王班"
    val school = "空军一号"
    var  relation=String.empty()
    var  studentName=String.empty()
}
