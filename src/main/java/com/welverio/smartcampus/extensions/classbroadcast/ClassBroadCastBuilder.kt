/*
 * Builds a ClassBroadCastDialog by chaining calls: the dialog exists as soon as the builder does,
 * and each call writes one field straight into it.
 */
package com.welverio.smartcampus.extensions.classbroadcast

import android.content.Context

class ClassBroadCastBuilder(context: Context) {
    private val cbcDialog: ClassBroadCastDialog = ClassBroadCastDialog(context)

    fun student(studentName :String): ClassBroadCastBuilder {
        this.cbcDialog.studentName = studentName
        return this
    }

    fun parent(parent :String): ClassBroadCastBuilder {
        this.cbcDialog.parent = parent
        return this
    }

    fun way(way :String): ClassBroadCastBuilder {
        this.cbcDialog.wayType = way
        return this
    }

    /**
     * Returns the single dialog made with this builder, unshown, so repeated calls give the same
     * instance.
     */
    fun create(): ClassBroadCastDialog{
        return cbcDialog
    }
}
