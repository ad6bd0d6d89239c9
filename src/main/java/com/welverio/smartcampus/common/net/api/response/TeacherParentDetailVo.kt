/*
 * Gson-mapped detail of a staff member or parent, with their children, classes and departments.
 * Each property is bound to the JSON key named in @SerializedName. Every field is nullable with a
 * null default, so absent keys stay null.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * sex and type keep the raw integer codes listed on each field, and nothing here converts them.
 */
data class TeacherParentDetailVo(
    /**
     * 学生信息
     */
    @SerializedName("children")
    var children: ArrayList<StudentData>? = null,

    /**
     * 教职工班级信息
     */
    @SerializedName("classes")
    var classes: ArrayList<ClassInfoVo>? = null,

    @SerializedName("department")
    var department: ArrayList<SchoolGradelVo>? = null,

    /**
     * logo地址
     */
    @SerializedName("headImg")
    var headImg: String? = null,

    /**
     * 电话号
     */
    @SerializedName("phone")
    var phone: String? = null,

    /**
     * 性别 0：女  1：男
     */
    @SerializedName("sex")
    var sex: Int? = null,

    @SerializedName("tuid")
    var tuid: Int? = null,

    /**
     * 真实姓名
     */
    @SerializedName("tuname")
    var tuname: String? = null,

    /**
     * 用户身份 1:母亲 2:父亲 3:其他 4:老师
     */
    @SerializedName("type")
    var type: Int? = null,

    /**
     * USER表主键id
     */
    @SerializedName("uid")
    var uid: Int? = null
)
