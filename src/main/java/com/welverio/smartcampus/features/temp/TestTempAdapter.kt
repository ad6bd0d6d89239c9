/*
 * Binds a mixed list of temperature-check notices to one list, registering a layout per item type
 * in init and, in convert, routing each row by its view type to a binder that casts the item to
 * its concrete class. Each binder fills text fields and sets colours, and most also wire a tap on
 * the row that opens a web page through AgentWebActivity.toPageForType with a numeric page type.
 * The only shared state is the today flag set by setToday, which the global-result tap reads at
 * click time.
 */
package com.welverio.smartcampus.features.temp

import android.graphics.Color
import android.text.Html
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.network.response.Appoint
import com.wellarel.code.network.response.Duty
import com.wellarel.code.network.response.GlobalResult
import com.wellarel.code.network.response.HandleResult
import com.wellarel.code.network.response.ParentException
import com.wellarel.code.network.response.TempException
import com.wellarel.code.network.response.TempNotice
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.feature.IDENTITY_PARENT
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.web.AgentWebActivity

class TestTempAdapter : BaseMultiItemQuickAdapter<TempNotice, BaseViewHolder>(mutableListOf()) {

  /**
   * Read inside the global-result click listener when it fires, not when the row is bound, so a
   * change through setToday reaches rows that are already on screen on their next tap; true is
   * sent as 1 and false as 0.
   */
  private var todayTemp = false

  init {
      addItemType(TYPE_EXCEPTION, R.layout.notice_temp_exception)
      addItemType(TYPE_APPOINT, R.layout.notice_temp_appoint)
      addItemType(TYPE_DUTY, R.layout.notice_temp_duty)
      // Duty and cancel-duty share one layout; bindDuty tells them apart by the item's msgType,
      // not by the view type.
      addItemType(TYPE_CANCEL_DUTY, R.layout.notice_temp_duty)
      addItemType(TYPE_GLOBAL_RESULT, R.layout.notice_temp_global_result)
      addItemType(TYPE_PARENT_EXCEPTION, R.layout.notice_temp_parent_exception)
      addItemType(TYPE_HANDLE_RESULT, R.layout.notice_temp_handle_result)
  }

  /**
   * The view type comes from the item itself. If an item reports a type that does not match its
   * class, or is null, the unchecked cast fails at runtime. A type with no branch here binds
   * nothing.
   */
  override fun convert(baseViewHolder: BaseViewHolder, item: TempNotice?) {
      when (baseViewHolder.itemViewType) {
          TYPE_EXCEPTION -> bindException(baseViewHolder, item as TempException)
          TYPE_APPOINT -> bindAppoint(baseViewHolder, item as Appoint)
          TYPE_DUTY, TYPE_CANCEL_DUTY -> bindDuty(baseViewHolder, item as Duty)
          TYPE_GLOBAL_RESULT -> binGlobalResult(baseViewHolder, item as GlobalResult)
          TYPE_PARENT_EXCEPTION -> binParentException(baseViewHolder, item as ParentException)
          TYPE_HANDLE_RESULT -> binHandleResult(baseViewHolder, item as HandleResult)
      }
  }

  private fun binHandleResult(viewHolder: BaseViewHolder, item: HandleResult) {
      viewHolder.apply {
          setText(com.wellarel.scdk.R.id.titleTv,item.title)
          setText(R.id.secondTitleTv,item.subTitle)
          setText(R.id.time,item.time)
          setText(R.id.result,item.message)
          setText(com.welverio.smartcampus.extensions.R.id.timeTv,item.stime)
          // The class-admin check wins over the parent check, so a user with both roles gets page
          // 4. For a user with neither role, the tap does nothing.
          getView<RelativeLayout>(R.id.detailLayout).setOnClickListener {
              if (LoginUser.isClassAdmin()) {
                  AgentWebActivity.toPageForType(it.context, 4)
              } else if (LoginUser.getCurrentIdentity() == IDENTITY_PARENT) {
                  AgentWebActivity.toPageForType(it.context, 3)
              }
          }
      }
  }

  private fun binParentException(viewHolder: BaseViewHolder, item: ParentException) {
      viewHolder.apply {
          setText(com.wellarel.scdk.R.id.titleTv,item.title)
          setText(R.id.secondTitleTv,item.subTitle)
          setText(R.id.type,item.anomalous)
          setText(R.id.time,item.time)
          setText(R.id.advice,item.message)
          setText(com.welverio.smartcampus.extensions.R.id.timeTv,item.stime)
          // Two parts separated by a full-width semicolon: the first is highlighted
          if (item.hasHighMember != 0){
              val split = item.anomalous?.split("；")
              if (split?.size == 2) {
                  setTextColor(R.id.secondTitleTv, Color.parseColor("#F96273"));
                  setText(R.id.type, Html.fromHtml("<font color='#F96273'>" + split[0] + "</font>;<font color='#393939'>" + split[1] + "</font>"));
              } else {
                  setTextColor(R.id.secondTitleTv, Color.parseColor("#393939"));
                  setText(R.id.type, item.anomalous);
                  setTextColor(R.id.type, Color.parseColor("#ff393939"))
              }
          }else {
              setText(R.id.type, item.anomalous)
              setTextColor(R.id.type, Color.parseColor("#ff393939"))
          }

          getView<RelativeLayout>(R.id.detailLayout).setOnClickListener {
              if (LoginUser.isClassAdmin()) {
                  AgentWebActivity.toPageForType(it.context, 4)
              } else if (LoginUser.isParent()) {
                  AgentWebActivity.toPageForType(it.context, 3)
              }
          }
      }
  }

  private fun binGlobalResult(viewHolder: BaseViewHolder, item: GlobalResult) {
      viewHolder.apply {
          setText(com.wellarel.scdk.R.id.titleTv,item.title)
          setText(R.id.secondTitleTv,item.subTitle)
          setText(R.id.time,item.time)
          setText(R.id.TimeTv,item.stime)
          setText(R.id.processTv,item.progress)
          setText(R.id.abnormal,item.message)
          // Any nonzero flag turns the summary red; zero turns it blue.
          if (item.hasHighMember != 0){
              setTextColor(R.id.abnormal, Color.parseColor("#F96273"))
          }else{
              setTextColor(R.id.abnormal, Color.parseColor("#3BA8E5"))
          }
          getView<RelativeLayout>(R.id.detailLayout).setOnClickListener {
              AgentWebActivity.toPageForType(it.context, 4, if (todayTemp) 1 else 0)
          }
      }

  }

  private fun bindException(viewHolder: BaseViewHolder, item: TempException) {
      viewHolder.apply {
          setText(R.id.exceptionName,item.userName)
          setText(R.id.secondTitleTv,item.subTitle)
          setText(R.id.temp,item.temperature)
          // Only exactly 1 counts as high here, unlike the nonzero tests in the other binders.
          // Both colours are set in both branches, so a recycled row never keeps the previous
          // item's colour.
          if (item.hasHighMember == 1){
              setTextColor(R.id.temp, Color.parseColor("#F96273"))
              setTextColor(R.id.secondTitleTv, Color.parseColor("#F96273"))
          }else{
              setTextColor(R.id.temp, Color.parseColor("#393939"))
              setTextColor(R.id.secondTitleTv, Color.parseColor("#393939"))
          }
          setText(R.id.time,item.time)
          setText(R.id.device,item.deviceName)
          setText(com.welverio.smartcampus.extensions.R.id.timeTv,item.stime)
          setText(R.id.clickTv,"点击\"查看详情\"，及时处理")
          getView<RelativeLayout>(R.id.detailLayout).setOnClickListener {
              // Uses the adapter's mContext instead of the clicked view's context, opening page
              // type 2 with 1 as the extra argument.
              AgentWebActivity.toPageForType(mContext, 2, 1)
          }
      }

  }

  private fun bindDuty(viewHolder: BaseViewHolder, item: Duty) {
      viewHolder.apply {
          // Every msgType other than cancel-duty shows the ordinary duty reminder, including
          // values that are not TYPE_DUTY.
          setText(com.wellarel.scdk.R.id.titleTv, if(item.msgType != TYPE_CANCEL_DUTY) "测温值班提醒" else "取消测温值班提醒")
          setText(R.id.secondTitleTv, if(item.msgType != TYPE_CANCEL_DUTY) "测温值班，请及时到位" else "测温值班已被取消，请及时调整时间" )
          // String concatenation renders a null date or time as the text "null".
          setText(R.id.time,item.date + " " + item.time)
          setText(R.id.scene,item.sname)
          setText(R.id.device,item.device)
          setText(R.id.TimeTv,item.stime)
      }
  }

  private fun bindAppoint(viewHolder: BaseViewHolder, item: Appoint) {
      viewHolder.apply {
          setText(R.id.secondTitleTv,"你已经被${item.name}设置为测温老师")
          setText(R.id.device,item.device)
          setText(R.id.time,item.date)
          setText(R.id.TimeTv,item.stime)
          // The appoint layout is tapped through studyLayout rather than detailLayout, and it
          // opens page type 5.
          getView<RelativeLayout>(R.id.studyLayout).setOnClickListener {
              AgentWebActivity.toPageForType(it.context, 5)
          }
      }
  }

  /**
   * No refresh is triggered or needed, since the flag is only read when a global-result row is
   * tapped.
   */
  fun setToday(today: Boolean) {
      todayTemp = today
  }

}
