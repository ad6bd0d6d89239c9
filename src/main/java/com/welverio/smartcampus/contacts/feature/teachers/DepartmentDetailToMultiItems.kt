/*
 * Maps one DepartmentDetail to adapter items by delegating entirely to
 * DataEngine.mapDepartmentDetail, as a stateless function object.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.feature.contacts.response.DepartmentDetail
import com.welverio.smartcampus.contacts.data.DataEngine

internal object DepartmentDetailToMultiItems : Function1<DepartmentDetail, List<MultiItem>> {
    override fun invoke(detail: DepartmentDetail) = DataEngine.mapDepartmentDetail(detail)
}
