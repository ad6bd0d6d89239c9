/*
 * A fragment that inflates a help layout and fills its text view with fixed text giving three
 * reasons an SMS verification code may not arrive, each with a suggested remedy. Its heading comes
 * from the title() override of the base fragment.
 */
package com.welverio.smartcampus.features.login.feature.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.old.BaseFragment

/**
 * 验证码帮助界面
 */
class VerifyCodeHelperFragment : BaseFragment() {

    /**
     * The view is inflated with attachToRoot set to false because the fragment framework adds the
     * returned view to container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_verify_code_helper, container, false).also {
        it.findViewById<TextView>(R.id.textView).text = generateText()
    }

    override fun title(): String = "手机收不到验证码怎么办?"

    /**
     * trimMargin removes everything up to and including each leading |, so the source indentation
     * never reaches the screen, and the lone | lines become blank lines between the reasons.
     */
    private fun generateText(): String = """
        |手机收不到验证码，可能是以下原因导致：
        |
        |原因一：手机安全软件拦截（针对已安装安全软件的智能手机用户）
        |解决方法：打开手机安全软件，暂时关闭拦截功能，然后再次尝试获取验证码。
        |
        |原因二：周围的人可以正常使用，但自己始终收不到
        |解决方法：建议交换手机卡测试，将自己手机卡换到别人的手机上接收短信，再次进行尝试。
        |
        |原因三：短信网关拥堵或出现异常
        |解决方法：短信网关拥堵或出现异常时会导致已发送短信出现延时或丢失的情况，建议联系手机运营商核实或过段时间再尝试获取。
    """.trimMargin()

}
