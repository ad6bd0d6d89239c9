/*
 * Renders a list of class messages in a multi-layout RecyclerView list, picking one of fifteen row
 * layouts from each message's item type. The init block pairs each type number with a layout, and
 * convert switches on the same number to decide which fields of the message's contentData go into
 * which views. Every row gets the formatted ctime, and the remaining text comes from contentData
 * when it is present. Type 8 builds an HTML string whose safety value is coloured by score band.
 */
package com.welverio.smartcampus.common.message

import android.text.Html
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.ClassMsgRequest
import com.welverio.smartcampus.common.feature.IDENTITY_TEACHER
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.getDate

/**
 * Starts with an empty mutable list, so rows appear only after data is handed to the adapter
 * later.
 */
class CClassMsgAdapter : BaseMultiItemQuickAdapter<ClassMsgRequest.ClassMsg, BaseViewHolder>(mutableListOf()) {

    /**
     * Evaluated on first access only, so a later change of LoginUser.getCurrentIdentity() is not seen
     * by this adapter instance.
     */
    private val isTeacher: Boolean by lazy {
        LoginUser.getCurrentIdentity() == IDENTITY_TEACHER
    }

    /**
     * Each type number from 1 to 15 is bound to its own layout; the branches in convert rely on
     * these same numbers, so adding a type means adding both a layout here and a branch there.
     */
    init {
        addItemType(1, R.layout.c_item_class_msg_1)
        addItemType(2, R.layout.c_item_class_msg_2)
        addItemType(3, R.layout.c_item_class_msg_3)
        addItemType(4, R.layout.c_item_class_msg_4)
        addItemType(5, R.layout.c_item_class_msg_5)
        addItemType(6, R.layout.c_item_class_msg_6)
        addItemType(7, R.layout.c_item_class_msg_7)
        addItemType(8, R.layout.c_item_class_msg_8)
        addItemType(9, R.layout.c_item_class_msg_9)
        addItemType(10, R.layout.c_item_class_msg_10)
        addItemType(11, R.layout.c_item_class_msg_11)
        addItemType(12, R.layout.c_item_class_msg_12)
        addItemType(13, R.layout.c_item_class_msg_13)
        addItemType(14, R.layout.c_item_class_msg_14)
        addItemType(15, R.layout.c_item_class_msg_15)
    }

    /**
     * The time view is set for every row; when the item or its ctime is null the text is set to
     * null. A null contentData leaves every other view unset.
     */
    override fun convert(helper: BaseViewHolder, item: ClassMsgRequest.ClassMsg?) {
        helper.setText(com.welverio.smartcampus.extensions.R.id.timeTv, item?.ctime?.getDate())
        item?.contentData?.let { data ->
            when (helper.itemViewType) {
                1 -> {
                    helper.setText(R.id.item_title, data.title)
                    // The progress is printed with a percent sign, so a progress of 45 shows as
                    // "45%".
                    helper.setText(R.id.line_1_text, "${data.progress}%")
                    helper.setText(R.id.line_2_text, data.body)
                }
                2 -> {
                    helper.setText(R.id.item_title, data.title)
                    helper.setText(R.id.line_1_text, "${data.progress}%")
                    helper.setText(R.id.line_2_text, data.body)
                }
                // Types 3 and 4 differ from types 1 and 2 only in showing the time string on the
                // first line instead of a percentage.
                3 -> {
                    helper.setText(R.id.item_title, data.title)
                    helper.setText(R.id.line_1_text, data.time)
                    helper.setText(R.id.line_2_text, data.body)
                }
                4 -> {
                    helper.setText(R.id.item_title, data.title)
                    helper.setText(R.id.line_1_text, data.time)
                    helper.setText(R.id.line_2_text, data.body)
                }
                5 -> {
                    helper.setText(R.id.item_title, data.title)
                    helper.setText(R.id.line_1_text, data.className)
                    helper.setText(R.id.line_2_text, data.time)
                    helper.setText(R.id.line_3_text, data.state)
                }
                6 -> {
                    helper.setText(R.id.item_title, data.title)
                    helper.setText(R.id.second_title, data.body)
                    helper.setText(R.id.line_1_text, data.relation)
                    helper.setText(R.id.line_2_text, data.time)
                }
                7 -> {
                    helper.setText(R.id.item_title, data.title)
                    helper.setText(R.id.second_title, data.body)
                    // The score is shown with the suffix 分, so a score of 85 reads "85分".
                    helper.setText(R.id.line_1_text, "${data.score}分")
                    helper.setText(R.id.line_2_text, data.level)
                }
                8 -> {
                    helper.setText(R.id.item_title, data.title)
                    // Builds the highlighted sentence, which is wrapped in the colour span below.
                    val str = "当前安全值${data.score}分（${data.level}）；"
                    // Colour of the safety value by score band
                    val colorStr = when (data.score) {
                        in 0..59 -> "#FF5533"
                        in 60..79 -> "#FF9E00"
                        in 80..89 -> "#33AFFF"
                        else -> "#28C667"
                    }
                    // Worked example: a score of 72 falls in 60..79 and gets "#FF9E00". Scores of
                    // 90 and above, and any score outside 0..89, fall through to the green else
                    // branch. The body and the notice sit on either side of the coloured sentence,
                    // separated by line breaks.
                    val html = "${data.body}；<br /><font color='$colorStr'>$str</font><br />${data.notice}"
                    // Html.fromHtml turns the markup into styled text, so the font colour and the
                    // line breaks take effect in the view.
                    helper.setText(R.id.second_title, Html.fromHtml(html))
                }
                9 -> {
                    helper.setText(R.id.item_title, data.title)
                    helper.setText(R.id.second_title, data.body)
                    helper.setText(R.id.line_1_text, "${data.score}分")
                    helper.setText(R.id.line_2_text, data.level)
                }

                // Type 10 fills three lines: the absence type name, then the start time and the
                // end time.
                10 -> {
                    helper.setText(R.id.item_title, data.title)
                    helper.setText(R.id.line_1_text, data.absenceTypeName)
                    helper.setText(R.id.line_2_text, data.startTime)
                    helper.setText(R.id.line_3_text, data.endTime)
                }
                11 -> {
                    helper.setText(R.id.item_title, data.title)
                    helper.setText(R.id.line_1_text, "${data.score}分")
                    helper.setText(R.id.line_2_text, data.level)
                }
                // Types 12 to 15 use different layouts but the same binding: only the title and
                // the body.
                12, 13, 14,
                15 -> {
                    helper.setText(R.id.item_title, data.title)
                    helper.setText(R.id.second_title, data.body)
                }
                else -> {}
            }
        }
    }

}
