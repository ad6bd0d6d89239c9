/*
 * Shows the detail of one bus ride record passed in through the "record_detail_data" intent extra.
 * onCreate reads the record, then fills the boarding and leaving rows and the route section. Each
 * row switches on a string exception code. Code "0" shows a clock time, the site name and a photo;
 * the other codes show fixed status text; null hides part of the row. Both rows parse their times
 * with the one shared SimpleDateFormat field through getGoTime. If the extra is absent, nothing is
 * bound and the layout keeps its defaults.
 */
package com.wellarel.scdk.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cjt2325.cameralibrary.util.LogUtil
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.utils.DateUtils
import com.wellarel.scdk.R
import com.welverio.smartcampus.common.net.api.response.IcardRecord
import unnamed.gone
import unnamed.loadImage
import unnamed.visible
import java.text.SimpleDateFormat
import java.util.Locale

class RecordDetailActivity : BaseActivity() {
    private var childICarInfo: IcardRecord? = null
    /**
     * Incoming time strings must match this pattern exactly, or parsing throws and getGoTime shows
     * an empty time.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_detail)
        // getParcelableExtra returns null when the key is absent, which skips all binding below.
        val data: IcardRecord? = intent.getParcelableExtra("record_detail_data")
        childICarInfo = data
        data?.let {
            setRecordData(it)
            setRoadData(it)
        }
    }

    private fun setRecordData(data: IcardRecord) {
        // Only lineType 1 gets the first title; every other value falls to the second.
        findViewById<TextView>(R.id.record_name).text = when (data.lineType) {
            1 -> "上学记录"
            else -> "放学记录"
        }
        bindGoOnRecord(data)
        bindGoOffRecord(data)
    }

    private fun bindGoOnRecord(item: IcardRecord) {
        // The boarding code is a String, so the branches compare against "0".."5" text rather than
        // numbers.
        when (item.getInExceptionType) {
            null -> {
                val startRecordTitle = findViewById<TextView>(R.id.start_record_title)
                // A null code hides only the title, while the time slot still shows the
                // not-punched text.
                startRecordTitle.gone()
                findViewById<TextView>(R.id.start_record_time).text = "上车未打卡"
            }
            "0" -> {
                findViewById<TextView>(R.id.start_record_title).text = "上车时间:"
                // If the time fails to parse, getGoTime returns empty and the text starts with two
                // spaces before the bracketed site.
                findViewById<TextView>(R.id.start_record_time).text = "${item.getInTime.getGoTime(format)}  (${item.getInSiteName})"
                // The photo is made visible and loaded only for code "0"; the other branches leave
                // the image view as the layout defines it.
                findViewById<ImageView>(R.id.go_on_image).let {
                    it.visible()
                    it.loadImage(item.getInImg)
                }
            }
            "1" -> findViewById<TextView>(R.id.start_record_time).text = "请假"
            "2" -> findViewById<TextView>(R.id.start_record_time).text =
                when (item.lineType) {
                    // The wording follows the same lineType split as the record title.
                    1 -> "家长自送"
                    else -> "家长自接"
                }
            "3" -> findViewById<TextView>(R.id.start_record_time).text = "更改站点"
            "4" -> findViewById<TextView>(R.id.start_record_time).text =
                if (item.getInRemark.isNullOrEmpty()) "" else item.getInRemark
            "5" -> findViewById<TextView>(R.id.start_record_time).text = "超时未处理"
            else -> findViewById<TextView>(R.id.start_record_time).text = "上车未打卡"
        }
    }

    private fun bindGoOffRecord(item: IcardRecord) {
        when (item.getOutExceptionType) {
            null -> {
                // Unlike the boarding row, a null leaving code hides the whole end layout instead
                // of just the title.
                findViewById<LinearLayout>(R.id.end_record_layout).gone()
                findViewById<TextView>(R.id.end_record_time).text = ""
            }
            "0" -> {
                findViewById<TextView>(R.id.end_record_title).text = "下车时间:"
                // Same time and site format as boarding, using the leaving fields and the shared
                // formatter.
                findViewById<TextView>(R.id.end_record_time).text = "${item.getOutTime.getGoTime(format)}  (${item.getOutSiteName})"
                findViewById<ImageView>(R.id.go_off_image).let {
                    it.visible()
                    it.loadImage(item.getOutImg)
                }
            }
            "1" -> {
                findViewById<TextView>(R.id.end_record_time).text = "请假"
            }
            "2" -> {
                findViewById<TextView>(R.id.end_record_time).text =
                    when (item.lineType) {
                        1 -> "家长自送"
                        else -> "家长自接"
                    }
            }
            "3" -> {
                findViewById<TextView>(R.id.end_record_time).text = "更改站点"
            }
            "4" -> {
                // An empty remark hides the whole end layout rather than showing a blank time.
                if (item.getOutRemark.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.end_record_layout).gone()
                } else {
                    findViewById<TextView>(R.id.end_record_time).text = item.getOutRemark
                }
            }
            "5" -> findViewById<TextView>(R.id.end_record_time).text = "超时未处理"
            else -> findViewById<TextView>(R.id.end_record_time).text = ""
        }
    }

    /**
     * Route fields are copied as given; null values leave the TextViews with empty text.
     */
    private fun setRoadData(data: IcardRecord) {
        findViewById<TextView>(R.id.roadway_name).text = data.lineName
        findViewById<TextView>(R.id.with_bus_teacher).text = data.teacherName
        findViewById<TextView>(R.id.with_bus_driver).text = data.driverName
        findViewById<TextView>(R.id.license_plate_number).text = data.licensePlate
    }

    // Parses a full timestamp and returns only its hour and minute; empty on missing or bad input
    private fun String?.getGoTime(format: SimpleDateFormat): String {
        var result = ""
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the parser.
        if (!TextUtils.isEmpty(this)) {
            try {
                // A time part such as 08:15:30 becomes an epoch millisecond value, which DateUtils
                // reduces to its hour and minute.
                val date = format.parse(this)
                val dateTime = date.time
                result = DateUtils.getHourAndMin(dateTime)
            } catch (e: Exception) {
                // Any parse or conversion failure is only logged, so result stays empty.
                LogUtil.e("FaceModel", e.message)
            }
        }
        return result
    }
}
