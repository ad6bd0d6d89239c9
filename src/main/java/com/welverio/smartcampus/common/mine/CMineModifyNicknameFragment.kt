/*
 * Lets the user change their nickname: the input box is prefilled with the current one, the title
 * bar's confirm button is enabled only while the box is non-empty, and confirm sends the new value
 * through UserViewModel. On a Success response whose body is OK, the nickname is saved to
 * LoginUser, a refresh flag is posted on LiveDataBus and the screen closes. A Success whose body
 * is not OK shows its message instead.
 */
package com.welverio.smartcampus.common.mine

import com.welverio.smartcampus.common.CBaseLoginFragment
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.visible
import com.welverio.smartcampus.common.data.ModifyNicknameRequest
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.viewmodel.UserViewModel
import com.wellarel.code.utils.ToastUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(CBaseLoginFragment::class)
class CMineModifyNicknameFragment : Hilt_CMineModifyNicknameFragment() {

    private val userViewModel: UserViewModel by viewModels()

    private val commonViewModel: CMineCommonViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.c_fragment_modify_nickname
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.backIv).setOnClickListener {
            requireActivity().onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.barContentTv).text = "修改昵称"
        requireView().findViewById<Button>(R.id.barRightButton).text = "确认"
        requireView().findViewById<Button>(R.id.barRightButton).visible()

        requireView().findViewById<EditText>(R.id.input_nickname)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // A null Editable counts as enabled, but an empty box disables confirm, so an
                    // empty nickname cannot be submitted.
                    requireView().findViewById<Button>(R.id.barRightButton).isEnabled = s == null || s.isNotEmpty()
                }

            })

        // This is set after the watcher is attached, so the watcher runs once on this text and the
        // button state matches the prefilled nickname. For example, an empty stored nickname
        // leaves confirm disabled.
        requireView().findViewById<EditText>(R.id.input_nickname).setText(commonViewModel.getNickName())

        requireView().findViewById<Button>(R.id.barRightButton).setOnClickListener {
            val nickName = requireView().findViewById<EditText>(R.id.input_nickname).text.toString()
            // This is an exact string comparison with no trimming: "Tom" against a stored "Tom" is
            // rejected, but "Tom " is sent.
            if (nickName == commonViewModel.getNickName()) {
                ToastUtils.showToast("昵称重复，再换一个吧")
                return@setOnClickListener
            }
            // The request block waits until the fragment is at least STARTED, and the callback
            // acts only on a NetworkResponse.Success.
            lifecycleScope.launchWhenStarted {
                userViewModel.modifyNickname<Any>(
                    requireContext(),
                    ModifyNicknameRequest(nickName)
                ) {
                    if (it is NetworkResponse.Success) {
                        if (it.body.isOK()) {
                            LoginUser.saveNickName(nickName)
                            LiveDataBus.get<Boolean>("key_refresh_nickname").value = true
                            requireActivity().onBackPressed()
                        } else {
                            ToastUtils.showToast(it.body.responseMessage)
                        }
                    }
                }
            }
        }

    }

    override fun initViewModel() {

    }

}
