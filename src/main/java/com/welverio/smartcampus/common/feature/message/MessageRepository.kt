package com.welverio.smartcampus.common.feature.message

import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.message.response.Applicant
import com.welverio.smartcampus.common.feature.message.response.CustomerServiceInfo
import com.welverio.smartcampus.common.feature.message.response.ShareContent
import com.welverio.smartcampus.common.functional.Either

/**
 * 消息仓库接口
 * 定义消息相关的数据操作接口
 *
 * 功能包括：
 * - 获取验证码
 * - 邀请教师/家长、同意/拒绝加入申请
 * - 获取申请列表
 * - 客服信息、分享邀请链接
 */
interface MessageRepository {
    /** 获取验证码 */
    fun getVerificationCode(phone: String): Either<Failure, Boolean>

    /** 获取分享邀请链接 */
    fun getShareInviteLink(targetId: Long, userType: Int): Either<Failure, ShareContent?>

    /** 以短信邀请用户 */
    fun inviteUserBySms(targetId: Long, phone: String, userType: Int, schoolId: Long): Either<Failure, Boolean>

    /** 邀请家长 */
    fun inviteParent(classId: Long, className: String, phone: String, relation: String, schoolId: Long, studentName: String, teacherName: String, verificationCode: String): Either<Failure, Boolean>

    /** 同意加入申请 */
    fun agreeApplication(classId: Long, className: String, phone: String, relation: String, schoolName: String, sex: String, userId: Long, userType: Int, studentName: String): Either<Failure, Boolean>

    /** 拒绝加入申请 */
    fun refuseApplication(className: String, phone: String, relation: String, userId: Long, userType: Int, studentName: String): Either<Failure, Boolean>

    /** 邀请教师 */
    fun inviteTeacher(phone: String, sex: Int, schoolId: Long, teacherName: String, verificationCode: String, operator: String): Either<Failure, Boolean>

    /** 获取加入申请列表 */
    fun getApplicantList(page: Int, pageSize: Int): Either<Failure, List<Applicant>?>

    /** 获取客服信息 */
    fun getCustomerService(): Either<Failure, CustomerServiceInfo?>
}
