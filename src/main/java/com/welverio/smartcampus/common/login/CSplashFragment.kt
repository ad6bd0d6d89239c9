/*
 * Drives the splash screen as a chain of LiveData results. It fetches the policy version list and
 * shows the first-start or update policy dialog as needed. It then loads the login info and, when
 * the result is true, fetches user info for the current identity. Teachers go to startTeacherMain.
 * Parents go to startParentMain, unless their advertisementState is 1 and no teacher identity is
 * found; in that case a splash ad is loaded once the mediation SDK config is ready. Load failure,
 * show failure, skip, dismiss and a 3-second timer each lead to startParentMain, and onDestroyView
 * releases the ad and the config callback.
 */
package com.welverio.smartcampus.common.login

import android.util.Log
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo
import com.bytedance.msdk.adapter.util.UIUtils
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.GMSettingConfigCallback
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash
import com.welverio.smartcampus.R
import com.welverio.smartcampus.SmartCampusApplication
import com.welverio.smartcampus.ad.Ad
import com.welverio.smartcampus.common.CBaseLoginFragment
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.features.userpolicy.UserPolicyDialog
import com.welverio.smartcampus.features.userpolicy.UserPolicyDialogBuilder
import com.welverio.smartcampus.viewmodel.MineViewModel
import com.welverio.smartcampus.viewmodel.SplashViewModel
import com.welverio.smartcampus.viewmodel.UserViewModel
import dagger.hilt.android.AndroidEntryPoint
import unnamed.observe

private const val AUTO_SKIP_TIME_OUT = 3000L
private const val TAG = "CSplashFragment"
private const val AD_TIME_OUT = 4000

@AndroidEntryPoint(CBaseLoginFragment::class)
class CSplashFragment : Hilt_CSplashFragment() {
    override fun getLayoutId() = R.layout.c_fragment_splash

    private val viewModel: SplashViewModel by viewModels()

    private val userViewModel: UserViewModel by viewModels()

    private val mineViewModel: MineViewModel by viewModels()

    /**
     * The observers fire in sequence: the policy list leads to the login info request, login info
     * leads to the user info request, and user info picks a main screen or the teacher identity
     * check.
     */
    override fun initViewModel() {
        observe(viewModel.getUserPolicyVersionListResult) {
            showFirstUserPolicy()
        }
        observe(viewModel.getLoginUserInfoResult) {
            // The Boolean result becomes hasInfo: true fetches user info, and false opens identity
            // selection.
            showUpdateUserPolicy(it!!)
        }
        // Parents with advertisementState 1 go through the teacher identity check. Parents with
        // any other state, or with no user info or state, go straight to startParentMain.
        observe(userViewModel.getUserInfoResult) {
            //前往相应主页
            if (viewModel.isCurrentParent()) {
                //检查是否开通广告服务
                LoginUser.userInfo?.advertisementState?.also { state ->
                    if (state == 1) {
                        //预检是否有老师身份
                        lifecycleScope.launchWhenStarted {
                            mineViewModel.startGetIdentityInfoList(requireContext())
                        }
                    } else {
                        startParentMain()
                    }
                } ?: run {
                    startParentMain()
                }
            } else {
                startTeacherMain()
            }
        }
        // A teacher identity sends the user to startParentMain with no ad; otherwise the splash ad
        // flow starts.
        observe(mineViewModel.hasTeacherIdentity) {
            Log.i(TAG, "hasTeacherIdentity: $it")
            //加载开屏广告
            if (it!!) {
                startParentMain()
            } else {
                startLoadSplashAd()
            }
        }
    }

    /**
     * The request waits until STARTED, and its result starts the whole chain set up in
     * initViewModel.
     */
    override fun initViews() {
        lifecycleScope.launchWhenStarted {
            viewModel.startGetUserPolicyVersionList(requireContext())
        }
        GMMediationAdSdk.requestPermissionIfNecessary(requireContext())
    }

    /**
     * Clearing the container and destroying the ad release the ad views. Unregistering keeps a
     * config load that arrives later from calling loadSplashAd after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        view!!.findViewById<FrameLayout>(R.id.splash_container).removeAllViews()
        splashAd?.destroy()
        splashAd = null
        GMMediationAdSdk.unregisterConfigCallback(configCallback)
    }

    /**
     * Together these flags let a click on an ad with isBaiduSplashAd set defer navigation:
     * onAdDismiss returns early and onResume calls startParentMain instead.
     */
    private var onPaused = false
    private var isBaiduSplashAd = false
    private var baiduSplashAdClicked = false
    /**
     * Example: the ad is clicked and the fragment is paused; when it resumes, startParentMain runs
     * here rather than from onAdDismiss.
     */
    override fun onResume() {
        super.onResume()
        if (isBaiduSplashAd && onPaused && baiduSplashAdClicked) startParentMain()
    }

    override fun onPause() {
        super.onPause()
        onPaused = true
    }

    //显示首次用户策略
    private fun showFirstUserPolicy() {
        //是否需要显示用户策略
        if (viewModel.isFirstStart()) {
            // The dialog is shown only on first start; later starts go straight to the login info
            // request.
            userPolicyDialog.apply {
                userPolicyContent = getString(R.string.user_policy_first)
                refuseClick = refuseAction
                // The login info request and SDK initialization run only after agreement; refusing
                // finishes the task instead.
                agreeClick = {
                    //保存版本信息
                    viewModel.saveFirstPolicyVersion()
                    viewModel.getLoginUserInfo()
                    //初始化sdk
                    SmartCampusApplication.instance.initSDK
                }
                show()
            }
        } else {
            viewModel.getLoginUserInfo()
            //初始化sdk
            SmartCampusApplication.instance.initSDK
        }
    }

    //显示更新用户策略
    private fun showUpdateUserPolicy(hasInfo: Boolean) {
        //是否需要显示用户策略
        if (viewModel.isNewPolicyVersion()) {
            // Reuses the same dialog instance as the first-start check, reconfigured with the
            // update text and a callback that carries hasInfo forward.
            userPolicyDialog.apply {
                userPolicyContent = getString(R.string.user_policy_update)
                refuseClick = refuseAction
                agreeClick = {
                    //保存版本信息
                    viewModel.saveNewPolicyVersion()
                    //直接下一步
                    goNextAfterPolicy(hasInfo)
                }
                show()
            }
        } else {
            //下一步
            goNextAfterPolicy(hasInfo)
        }
    }

    //直接下一步
    private fun goNextAfterPolicy(hasInfo: Boolean) {
        // When true, user info is fetched for the current identity once STARTED, with false as the
        // third argument; when false, the app navigates to identity selection.
        if (hasInfo) {
            lifecycleScope.launchWhenStarted {
                userViewModel.startGetUserInfo(
                    requireContext(),
                    viewModel.getCurrentIdentity(),
                    false
                )
            }

        } else {
            findNavController().navigate(R.id.action_CSplashFragment_to_CIdentityFragment)
        }
    }

    //拒绝用户协议
    private val refuseAction: () -> Unit = {
        requireActivity().finishAffinity()
    }

    /**
     * Shared by both policy checks, and lazy so it is created only after the fragment has a
     * context.
     */
    private val userPolicyDialog: UserPolicyDialog by lazy {
        UserPolicyDialogBuilder(requireContext()).create()
    }


    //加载开屏广告
    private fun startLoadSplashAd() {
        // If the config is already loaded, the ad loads at once. Otherwise loading waits for
        // configCallback, which onDestroyView unregisters.
        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.i(TAG, "config load success")
            loadSplashAd()
        } else {
            Log.i(TAG, "register config callback")
            //注册配置监听，等待config配置加载成功
            GMMediationAdSdk.registerConfigCallback(configCallback)
        }
    }

    /**
     * Holds the current ad so onDestroyView can destroy it; each loadSplashAd call replaces it.
     */
    private var splashAd: GMSplashAd? = null
    private val configCallback = object : GMSettingConfigCallback {
        override fun configLoad() {
            Log.i(TAG, "config load success in callback")
            //加载开屏广告
            loadSplashAd()
        }
    }

    /**
     * Posted 3000 ms after showAd. onAdShow and onAdShowFail remove it, so it fires only if
     * neither callback arrives within that time.
     */
    private val autoSkip: Runnable = Runnable {
        Log.i(TAG, "ad timeout auto skip to parent main")
        startParentMain()
    }

    private fun loadSplashAd() {
        splashAd = GMSplashAd(requireActivity(), Ad.splashAdId).apply {
            setAdSplashListener(object : GMSplashAdListener {
                // Only records the click; navigation is left to onAdDismiss or onResume.
                override fun onAdClicked() {
                    Log.i(TAG, "onAdClicked")
                    baiduSplashAdClicked = true
                }

                // Once the ad is visible, the timer is cancelled and navigation waits for skip or
                // dismiss.
                override fun onAdShow() {
                    Log.i(TAG, "onAdShow remove autoSkip")
                    view!!.findViewById<FrameLayout>(R.id.splash_container)
                        .removeCallbacks(autoSkip)
                }

                // Cancels the timer before navigating so that autoSkip does not call
                // startParentMain a second time.
                override fun onAdShowFail(adError: AdError) {
                    Log.i(TAG, "onAdShowFail remove autoSkip")
                    view!!.findViewById<FrameLayout>(R.id.splash_container)
                        .removeCallbacks(autoSkip)
                    startParentMain()
                }

                override fun onAdSkip() {
                    Log.i(TAG, "onAdSkip")
                    startParentMain()
                }

                override fun onAdDismiss() {
                    Log.i(TAG, "onAdDismiss")
                    // When isBaiduSplashAd is set, a pause has happened and the ad was clicked,
                    // leaving this screen is left to onResume.
                    if (isBaiduSplashAd && onPaused && baiduSplashAdClicked) return
                    startParentMain()
                }
            })
            // The slot requests a full-screen image size from the screen width and height, with a
            // 4000 ms timeout, muted playback and preloading enabled.
            loadAd(
                GMAdSlotSplash.Builder()
                    .setImageAdSize(
                        UIUtils.getScreenWidth(requireActivity()),
                        UIUtils.getScreenHeight(requireActivity())
                    )
                    // 【必要】开屏必须设置预加载参数
                    .setSplashPreLoad(true)
                    //【必须】静音状态开屏
                    .setMuted(true)
                    // 【必要】超时时间
                    .setTimeOut(4000)
                    // 设置跳转按钮的样式。
                    .setSplashButtonType(1)
                    // 【必要】设置下载类型弹框的样式
                    .setDownloadType(1)
                    //【必须】true表示开启摇一摇功能
                    .setSplashShakeButton(true)
                    .build(),
                PangleNetworkRequestInfo(Ad.appId, Ad.splashPangleCodeId),
                object : GMSplashAdLoadCallback{
                    @Deprecated("Deprecated in Java")
                    override fun onAdLoadTimeout() {
                    }

                    // On a failed load, no ad is shown and the parent main screen opens directly.
                    override fun onSplashAdLoadFail(adError: AdError) {
                        Log.i(TAG, "load splash ad fail: $adError")
                        startParentMain()
                    }

                    override fun onSplashAdLoadSuccess() {
                        Log.i(TAG, "load splash ad success: ${splashAd?.isReady}")
                        // True only when the loaded ad's platform id equals 6; the flag is checked
                        // in onAdDismiss and onResume.
                        isBaiduSplashAd = splashAd?.adNetworkPlatformId == 6
                        // Showing the ad and posting the timer use the same container, so onAdShow
                        // and onAdShowFail can remove the callback from it.
                        view!!.findViewById<FrameLayout>(R.id.splash_container)
                            .also { container ->
                                splashAd?.showAd(container)
                                //广告未展示时超时自动跳转
                                container.postDelayed(autoSkip, 3000)
                            }
                    }
                }
            )
        }
    }
}
