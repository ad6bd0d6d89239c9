/*
 * Shows the details of a card passed in as the card_bean extra and, when the confirm button is
 * tapped, sends an activation request built from them. The request runs on an IO thread, and its
 * result is handled on the main thread. On success the activity returns RESULT_OK with the
 * server's hasFace value under has_face and closes. On failure it only shows a toast with the
 * error message, or a fallback text, and stays open.
 */
package com.welverio.smartcampus.features.mine.activation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.node.CardBean
import com.welverio.smartcampus.common.net.api.request.ActiveCardRequest
import com.welverio.smartcampus.common.net.api.response.ActiveCardResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

/**
 * 激活确认界面
 */
class OkActiveActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation_confirm)
        initData()


    }

    private fun initData() {
        // The extra is required: because the declared type is non-null, a missing card_bean fails
        // here before any view is filled.
        val cardBean: CardBean = intent.getParcelableExtra("card_bean")

        findViewById<TextView>(R.id.activation_name).text = cardBean.activeUserName
        findViewById<TextView>(R.id.activation_product).text = cardBean.activeProductName
        findViewById<TextView>(R.id.activation_number).text = cardBean.cardNo
        //product
        findViewById<RelativeLayout>(R.id.activation_product_layout).visibility = if (cardBean.hasActiveType)
            View.GONE
        else
            View.VISIBLE
        //button
        findViewById<TextView>(R.id.ok_btn).setOnClickListener {
            // activeUserId is converted with toInt to match the Int parameter of activeCard.
            activeCard(cardBean.cardNo, cardBean.code, cardBean.activeUserId.toInt(), cardBean.schoolId)
        }
    }

    private fun activeCard(cardNum: String, code: String, userId: Int, schoolId: Int) {
        // ActiveCardRequest takes the school ID before the user ID, so the argument order here
        // differs from activeCard's own parameters.
        val apiObservable = GlobalApiHolder.activeCardApi.activeCard(
                ActiveCardRequest(
                        cardNum,
                        code,
                        schoolId,
                        userId))
        apiObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleSubscriber(this@OkActiveActivity, { data: ResultModel<ActiveCardResponse> ->
                    ToastUtils.showToast("激活成功")
                    val resultIntent = Intent()
                    resultIntent.putExtra("has_face", data.data?.hasFace as Serializable?)
                    setResult(Activity.RESULT_OK, resultIntent)
                    onBackPressed()
                }) { message ->
                    ToastUtils.showToast(message.message ?: "激活失败")
                }
                )

    }

}
