/*
 * Drops the deleted department's id from both mDepartmentDetailMap and mSimpleDepartmentMap via
 * removeFromMap; the success flag is not read.
 */
package com.welverio.smartcampus.contacts.feature.teachers

internal class DeleteDepartmentResultHandler constructor(val handler: DeleteDepartmentHandler) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        handler.model.removeFromMap(handler.model.mDepartmentDetailMap, handler.departmentId)
        handler.model.removeFromMap(handler.model.mSimpleDepartmentMap, handler.departmentId)
    }
}
