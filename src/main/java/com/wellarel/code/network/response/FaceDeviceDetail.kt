/*
 * Holds one face device's settings, status and school fields as a single mutable record, with
 * nested class-period rule and version objects.
 */
package com.wellarel.code.network.response

/**
 * Every property has a default, so FaceDeviceDetail() builds with no arguments. Most fields start
 * null, doorCloseType, pictureExpressType and volumeType start at 1, and the nullable updateStatus
 * starts at 0. As a data class, equals and hashCode use all thirty properties.
 */
data class FaceDeviceDetail(
    var broadCastTemplate: String? = null,
    var classPeriodRuleDetail: ClassPeriodRuleDetail? = null,
    var deviceNetIp: String? = null,
    var deviceNetMacAddr: String? = null,
    var deviceNetName: String? = null,
    var deviceOffTime: String? = null,
    var deviceOfflineTimes: List<String>? = null,
    var deviceOnTime: String? = null,
    var deviceStatusUploadRate: String? = null,
    var doorCloseType: Int = 1,//1→关门后，2→固定时长 ，3→关门时长
    var entranceType: String? = null, // 出口口类型，０表示出入口,１表示出口,２表示入口
    var lastOnlineTime: String? = null,
    var newDeviceVersion: DeviceVersion? = null,
    var offlineTimes: String? = null,
    var pictureExpressType: Int = 1, //照片点阵类型：1-动态2-二值
    var schoolId: String? = null,
    var schoolName: String? = null,
    var sn: String? = null,
    var updateStatus: Int? = 0, //设备升级状态（0-未升级 1-正在升级 2-升级成功 3-升级失败）
    var state: String? = null, //设备升级状态 new-有新版本 latest-无新版本
    var online: Boolean? = null,
    var versionNo: String? = null,
    var description: String? = null,
    var voiceBroadcast: String? = null,
    var volumeType: Int = 1,//1-自动调整音量 2-固定音量
    var direction: Int? = null,
    var recognitionDistance: Int? = null,
    var qrCode: String? = null,
    var volume: Int? = null,
    var doorCloseTime: Int? = null
)
