/*
 * Holds a Gson-parsed attendance calendar response. The top level carries class and user labels
 * plus the check settings, dayList holds one DayCard per day, and each DayCard lists the
 * DayCardItem records for that day's swipes, temperatures and pickups. Every constructor parameter
 * has a default, so Kotlin emits a no-argument constructor. Gson can therefore build each object,
 * and keys missing from the JSON keep the defaults shown here.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * The property dayList is filled from the JSON key calenderList, so renaming only one side leaves
 * the list null after parsing.
 */
data class GetCalenderCardRsp(
    @SerializedName("gradeName")
    var gradeName: String? = null,
    @SerializedName("userName")
    var userName: String? = null,
    @SerializedName("crid")
    var crid: String? = null,
    @SerializedName("checkName")
    var checkName: String? = null,
    @SerializedName("checkPeriod")
    var checkPeriod: String? = null, //一天多次打卡
    @SerializedName("calenderList")
    var dayList: ArrayList<DayCard>? = null,
) {

    /**
     * One day's entry: begin1/end1 and begin2/end2 hold two time ranges, and list holds that day's
     * records. When the server omits them, rest stays true, exceptionCard stays false and
     * attendanceGroup stays 1.
     */
    data class DayCard(
        @SerializedName("dtime") var dtime: String? = null,
        @SerializedName("begin1") var begin1: String? = null,//08:00
        @SerializedName("end1") var end1: String? = null,//12:00
        @SerializedName("begin2") var begin2: String? = null,//13:00
        @SerializedName("end2") var end2: String? = null,//17:00
        @SerializedName("turns") var turns: Int? = null,
        @SerializedName("attendanceTime") var attendanceTime: String? = null,
        @SerializedName("attendanceGroup") var attendanceGroup: Int = 1,
        @SerializedName("list") var list: ArrayList<DayCardItem>? = null,
        @SerializedName("rest") var rest: Boolean? = true,
        @SerializedName("exceptionCard") var exceptionCard: Boolean = false,
    )

    /**
     * One record within a day. temperStatus and temperType read the JSON keys status and type.
     * attendanceGroup defaults to -1 here but to 1 in DayCard.
     */
    data class DayCardItem(
        @SerializedName("dataType") var dataType: String? = null,
        @SerializedName("infoid") var infoid: Long? = null,
        @SerializedName("cdate") var cdate: String? = null,
        @SerializedName("ctime") var ctime: String? = null,//18:15:55
        @SerializedName("io") var io: Int? = null,//0
        @SerializedName("imgUrl") var imgUrl: String? = null,//imgs/xxx.jpg
        @SerializedName("cardNum") var cardNum: String? = null,
        @SerializedName("door") var door: String? = null,
        @SerializedName("state") var state: Int? = null,//迟到
        @SerializedName("claim") var claim: Int? = null,
        @SerializedName("checkTime") var checkTime: String? = null,//06:15:55,
        @SerializedName("ifManul") var ifManul: String? = null,//第4节下 LeaveTypeEntity.absIfManul
        @SerializedName("toAbsence") var toAbsence: String? = null,
        @SerializedName("product") var product: Int? = null,//0 未知 1门禁  2人脸识别           * 门禁一体机 和考勤一体机（人脸）两种情况均为2（人脸识别）
        @SerializedName("errorReported") var errorReported: Int? = -1,//-1 无状态   0 不合理 （老师已上报）   1 不合理 （已申诉）
        @SerializedName("reportState") var reportState: String? = "",//15.老师已核实（8.56）
        /**
         * 接送类型
         * 3.接送到校
         * 4.接送到家
         * 5.私自外出
         */
        @SerializedName("pickup") var pickup: Int? = null,
        @SerializedName("temperature") var temperature: Float? = null,
        @SerializedName("status") var temperStatus: Int = 0,
        /**
         * 0.入校体温
         * 1.午检初检
         * 2.午检复测
         * 3.留校体温
         * 4.离校体温
         */
        @SerializedName("type") var temperType: Int? = 0,
        @SerializedName("hasTemp") var hasTemp: Int? = null,
        @SerializedName("title") var title: String? = null,
        @SerializedName("content") var content: String? = null,
        @SerializedName("label") var label: String? = null,
        @SerializedName("newAdd") var newAdd: Boolean = false,
        @SerializedName("addType") var addType: Int? = -1,
        @SerializedName("attendanceGroup") var attendanceGroup: Int = -1,
        @SerializedName("node") var node: Boolean = false,
        @SerializedName("nodeCenter") var nodeCenter: Boolean = false,
    ) {
        fun isHasTemp(): Boolean {
            // A null or any value other than 1 gives false: hasTemp missing or 0 yields false, and
            // only 1 yields true.
            return hasTemp != null && hasTemp!!.toInt() == 1
        }

        fun isFaceDevice(): Boolean {
            // Only product 2 counts, so 0, 1 or a missing value all give false.
            return product != null && product!!.toInt() == 2
        }
    }
}
