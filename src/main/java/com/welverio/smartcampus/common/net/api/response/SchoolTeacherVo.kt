/*
 * Mutable holder for a teacher record: tid starts at 0 and the other fields at String.empty().
 */
package com.welverio.smartcampus.common.net.api.response

import com.welverio.smartcampus.common.extensions.empty

class SchoolTeacherVo {
    var tid: Long = 0
    var tname: String = String.empty()
    var ctime: String? = String.empty()
    var gids: String? = String.empty()
    var teaid: String? = String.empty()
}
