/*
 * Teacher version of the join-class submit screen. It reuses the base fragment's layout, relabels
 * the two inputs as name and phone, fills them from the logged-in user and disables them. Submit
 * builds a TJoinClassRequest from the inherited data and the user's name and account, then sends
 * it through classViewModel.teacherJoinClass. An OK reply shows a toast and navigates to the
 * back-home screen. A non-OK reply shows the server message, and any failure shows a generic error
 * toast.
 */
package com.welverio.smartcampus.teacher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.TJoinClassRequest
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.joinclass.CSubmitJoinClassFragment
import com.welverio.smartcampus.common.showErrToast
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.net.NetworkResponse

class TSubmitJoinClassFragment : CSubmitJoinClassFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must run first because the base class creates contentView. Its return value is dropped,
        // and contentView is returned below.
        super.onCreateView(inflater, container, savedInstanceState)

        contentView?.apply {
            // The labels now ask for "your name" and "phone number" in place of the base screen's
            // wording.
            findViewById<TextView>(R.id.nameTv).text="你的名字"
            findViewById<TextView>(R.id.relativeTv).text="手机号"
            // Both fields are read-only because their values come from the login, not from typing.
            findViewById<AppCompatEditText>(R.id.nameEt2).isEnabled = false
            findViewById<TextView>(R.id.relationTv).isEnabled = false

            findViewById<AppCompatEditText>(R.id.nameEt2).setText(LoginUser.userInfo?.teacherVo?.tname)
            findViewById<TextView>(R.id.relationTv).text = LoginUser.userInfo?.account

            // Clears every compound drawable the base layout puts on the relation field.
            findViewById<TextView>(R.id.relationTv).setCompoundDrawables(null,null,null,null)

            this.findViewById<TextView>(R.id.submitTv).setOnClickListener {
                // The request runs only while the fragment is resumed. If userInfo is null,
                // nothing is sent and no message is shown.
                lifecycleScope.launchWhenResumed {
                    LoginUser.userInfo?.let {
                        // data and account are force-unwrapped, so either being null throws here.
                        // Only searchPhone tolerates a null data.
                        classViewModel.teacherJoinClass<String>(
                            requireContext(),
                            TJoinClassRequest(
                                sid = data!!.sid,
                                cid = data!!.cid,
                                cname = data!!.cname,
                                tname = it.teacherVo?.tname ?:"",
                                phone = it.account!!,
                                origin = data!!.origin,
                                searchPhone = data?.phone
                            ),
                            showDialog = true
                        ){
                            // Success covers only the transport. body.isOK() decides whether the
                            // join actually went through.
                            when(it) {
                                is NetworkResponse.Success -> {
                                    val body = it.body
                                    if (body.isOK()){
                                        requireContext().showToast("提交成功")
                                        findNavController().navigate(R.id.action_CSubmitJoinClassFragment_to_CBackHomeFragment)
                                    }else{
                                        requireContext().showToast(it.body.responseMessage)
                                    }
                                }
                                else -> requireContext().showErrToast()
                            }
                        }
                    }
                }
            }
        }

        return contentView
    }

}
