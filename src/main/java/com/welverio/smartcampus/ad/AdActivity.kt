/*
 * Shows the detail screen for a school arrival or departure record and loads a mediation banner ad
 * below it. pre starts the ad load and reads the record from the intent, which initView and
 * initData then depend on through the advertise field. initView plays a Lottie animation chosen
 * from the record. After two seconds it reveals the detail layout by fading out a blurred overlay,
 * and only then are back actions allowed. initData fetches the attendance record through the view
 * model and fills the text views from the matching confirmation entry. The resume, pause and
 * destroy callbacks are forwarded to the banner.
 */
package com.welverio.smartcampus.ad

import com.welverio.smartcampus.common.CBaseActivity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Log
import android.view.Gravity
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.airbnb.lottie.LottieAnimationView
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.GMSettingConfigCallback
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.AttendRequest
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.visible
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.viewmodel.AttendViewModel
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarBackground
import com.zackratos.ultimatebarx.ultimatebarx.statusBar

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(CBaseActivity::class)
class AdActivity : Hilt_AdActivity() {
    companion object {
        /**
         * Intent extra key whose value is an H5Advertise; pre reads it with getParcelableExtra.
         */
        const val ADVERTISE = "advertise"
    }

    /**
     * Stays null when the extra is absent, and then initView skips the animation and initData
     * skips the record fetch.
     */
    private var advertise: H5Advertise? = null
    /**
     * Holds the latest banner. Each loadBannerAd call destroys the previous one before replacing
     * it, and the lifecycle callbacks act on whatever banner is held here.
     */
    private var bannerAd: GMBannerAd? = null
    private val whiteF7 by lazy { Color.parseColor("#F7F7F7") }
    /**
     * The screen width in dp less 40, so on a 1080 px wide screen at density 2.75 the width is
     * 392 dp and the result is 352.
     */
    private val adWidth by lazy {
        val density = resources.displayMetrics.density
        val width = (resources.displayMetrics.widthPixels / density).toInt()
        width - 32 - 8
    }
    /**
     * The dp_60 dimension converted to pixels, used as the starting Y offset of the animation's
     * slide-up.
     */
    private val px60 by lazy { resources.getDimensionPixelSize(R.dimen.dp_60).toFloat() }

    /**
     * The lazy value is Unit. Reading it in onResume runs WebView.resumeTimers, which resumes
     * timers for every WebView in the process, but only on the first read.
     */
    private val resumeWebView by lazy {
        WebView(this).resumeTimers()
    }

    internal val attendViewModel: AttendViewModel by viewModels()
    /**
     * Set when the two-second reveal runs; until then both the back icon and the system back press
     * are ignored.
     */
    internal var isInit = false

    /**
     * Kept as a field so onDestroy can unregister the same instance that startLoadBannerAd
     * registered.
     */
    private val configCallback = object : GMSettingConfigCallback {
        override fun configLoad() {
            Log.i("AdActivity", "config load success in callback")
            loadBannerAd()
        }
    }

    override fun setStatusBar() {
        super.setStatusBar()
        statusBar {
            fitWindow = true
            light = true
            background = BarBackground.newInstance().apply {
                color = whiteF7
            }
        }
    }

    override fun pre() {
        super.pre()
        startLoadBannerAd()
        advertise = intent.getParcelableExtra(ADVERTISE)
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.barContentTv).text = "详情"
        findViewById<FrameLayout>(R.id.appbar).setBackgroundColor(whiteF7)
        findViewById<FrameLayout>(R.id.appbar).findViewById<ImageView>(R.id.backIv)
            .setOnClickListener {
                if (isInit) {
                    finish()
                }
            }

        advertise?.let {
            // Any of the five listed relation values maps to "man"; every other value, including
            // null, maps to "woman".
            val sex = when (it.relation) {
                "叔叔", "哥哥", "外公", "爷爷", "爸爸" -> {
                    "man"
                }
                else -> "woman"
            }
            // For example, isInOrOut 1 with "man" gives "arrive_man", so assets come from folder
            // arrive_man and the file arrive_man.json.
            val animName = it.getAnimName(sex)

            val view = findViewById<LottieAnimationView>(R.id.lottieAnim).apply {
                imageAssetsFolder = animName
                setAnimation("$animName.json")
                // A repeat count of zero plays the animation once.
                repeatCount = 0
                playAnimation()
            }

            // Starts px60 below its place and slides up over 200 ms after a 2000 ms offset, so it
            // moves in time with the delayed reveal below.
            TranslateAnimation(0.0f, 0.0f, px60, 0.0f).apply {
                duration = 200
                startOffset = 2000L
            }.also(view::startAnimation)
        }

        val blur = findViewById<ImageView>(R.id.blurIv).apply {
            setImageBitmap(blurBackground())
        }

        // After 2000 ms the detail layout is shown, the overlay fades out over 200 ms and is then
        // removed, and isInit enables back navigation.
        blur.postDelayed({
            findViewById<ConstraintLayout>(R.id.arriveLayout).visible()

            AlphaAnimation(1.0f, 0.0f).apply {
                duration = 200
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        blur.gone()
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }

                })
            }.also(blur::startAnimation)

            isInit = true
        }, 2000L)
    }

    override fun onBackPressed() {
        if (isInit) {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // 重新启动webView计时器
        resumeWebView
        bannerAd?.onResume()
    }

    override fun onPause() {
        super.onPause()
        bannerAd?.onPause()
    }

    override fun initData() {
        super.initData()

        advertise?.let {
            lifecycleScope.launchWhenCreated {
                // uid.toLong and sid.toInt throw on non-numeric text, while a null cid is passed
                // on as null.
                attendViewModel.getRecordInfo<List<AttendRequest.AttendInfo>>(
                    this@AdActivity,
                    AttendRequest(
                        it.uid.toLong(),
                        it.sid.toInt(),
                        it.cid?.toLong(),
                        it.datetime
                    ),
                    true
                ) {
                    if (it is NetworkResponse.Success) {
                        it.body.data?.let { data ->
                            if (data.isEmpty()) return@let
                            // Only the first record is searched. It looks for an entry with
                            // usertype 0 whose type equals enterCode, so an arrival (isInOrOut 1)
                            // matches type 0. When no entry matches, the text views keep their
                            // contents.
                            data[0]?.clockRecordConfirmList?.find {
                                it.usertype == 0 && it.type == advertise?.enterCode
                            }?.let {

                                findViewById<TextView>(R.id.takeTv).text = it.fetchRelation
                                findViewById<TextView>(R.id.dayTv).text = it.day
                                findViewById<TextView>(R.id.sureTv).text = it.conRelation
                                // Shows the time followed by the direction suffix from the record.
                                findViewById<TextView>(R.id.timeTv).text =
                                    "${it.ctime} ${advertise?.suffixInfo}"
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerAd?.destroy()
        // Without this the SDK would keep a reference to this activity's callback after it is
        // destroyed.
        GMMediationAdSdk.unregisterConfigCallback(configCallback)
    }

    private fun blurBackground(): Bitmap {
        // A 100x100 bitmap filled with a light grey at alpha E6 serves as the blur source.
        val bg = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.parseColor("#E6F7F7F7"))
        }
        // A copy of the source that becomes the output buffer and receives the blurred pixels.
        val blurredBitmap = Bitmap.createBitmap(bg)
        val rs = RenderScript.create(this)
        val blurInput = Allocation.createFromBitmap(rs, bg)
        val blurOutput = Allocation.createFromBitmap(rs, blurredBitmap)
        val blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs)).apply {
            // 25 is the largest radius ScriptIntrinsicBlur accepts.
            setRadius(25f)
            setInput(blurInput)
        }
        blur.forEach(blurOutput)
        blurOutput.copyTo(blurredBitmap)
        // Destroyed only after copyTo has moved the result into the bitmap, which stays valid
        // afterwards.
        rs.destroy()
        return blurredBitmap
    }

    private fun startLoadBannerAd() {
        // When the SDK config is ready the ad loads now; otherwise configCallback calls
        // loadBannerAd once the config arrives.
        if (GMMediationAdSdk.configLoadSuccess()) {
            Log.i("AdActivity", "config load success")
            loadBannerAd()
        } else {
            Log.i("AdActivity", "register config callback")
            GMMediationAdSdk.registerConfigCallback(configCallback)
        }
    }

    private fun loadBannerAd() {
        // Frees any earlier banner before a new one replaces the field.
        bannerAd?.destroy()
        val ad = GMBannerAd(this, Ad.bannerAdId)

        ad.setAdBannerListener(object : GMBannerAdListener {
            override fun onAdOpened() {
                Log.i("AdActivity", "onAdOpened")
            }

            override fun onAdLeftApplication() {
                Log.i("AdActivity", "onAdLeftApplication")
            }

            override fun onAdClosed() {
                Log.i("AdActivity", "onAdClosed")
                //banner关闭时主动销毁
                findViewById<FrameLayout>(R.id.adContainer)?.removeAllViews()
                bannerAd?.destroy()
            }

            override fun onAdClicked() {
                Log.i("AdActivity", "onAdClicked")
            }

            override fun onAdShow() {
                Log.i("AdActivity", "onAdShow")
            }

            override fun onAdShowFail(adError: AdError) {
                Log.i("AdActivity", "onAdShowFail " + adError)
            }

        })
        //明确传递广点通的广告样式参数
        //广点通logo的尺寸参数
        val logoLayoutParams: FrameLayout.LayoutParams =
            FrameLayout.LayoutParams(dp2px(40), dp2px(13), Gravity.END or Gravity.TOP)
        //传广点通logo自定义尺寸参数
        var builder = GMAdOptionUtil.getGMAdSlotGDTOption()
            .setNativeAdLogoParams(logoLayoutParams)
        // The slot height is derived from adWidth as adWidth / 2 + 24; with adWidth 352 that gives
        // 352 / 2 + 24 = 200.
        val adSlot = GMAdSlotBanner.Builder() //重要！设置广告的展示尺寸
            .setBannerSize(6)
            .setImageAdSize(adWidth, adWidth / 2+24)
            .setAllowShowCloseBtn(true)
            .setGMAdSlotGDTOption(builder.build())
            .setBidNotify(true)
            .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
            .setMuted(true)
            .build()
        // The load callback reads the bannerAd field rather than the local ad, and that field is
        // assigned only after loadAd returns.
        ad.loadAd(adSlot, object : GMBannerAdLoadCallback {
            override fun onAdLoaded() {
                Log.i("AdActivity", "onAdLoaded")

                if (bannerAd != null && bannerAd!!.isReady) {
                    //获取banner view，渲染到容器
                    val bannerView = bannerAd!!.bannerView

                    if (null != bannerView) {
                        //Banner container中添加banner
                        val bannerContainer = findViewById<FrameLayout>(R.id.adContainer)
                        bannerContainer?.addView(bannerView)

                        // Padding is cleared only when the serving platform id is 4.
                        if (bannerAd!!.adNetworkPlatformId == 4) {
                            findViewById<FrameLayout>(R.id.adContainer).setPadding(0, 0, 0, 0)
                        }
                    }
                }
            }

            override fun onAdFailedToLoad(adError: AdError) {
                Log.i("AdActivity", "onAdFailedToLoad $adError")
                // Clears the container on failure so no earlier banner view remains.
                findViewById<FrameLayout>(R.id.adContainer)?.removeAllViews()
            }

        })
        bannerAd = ad
    }

    //传递给广点通的Logo位于右上角,设置为宽40dp,高13dp,顶部和右侧均留0dp的空白,由于传递的是像素值,因此做了dp至px的转换
    private fun dp2px(dip: Int): Int {
        val density = resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel. At density 2.75, 40 dp gives 110.5, which
        // becomes 110, and 13 dp gives 36.25, which becomes 36.
        return (dip.toFloat() * density + 0.5f).toInt()
    }

    /**
     * Carries one attendance event from the launching screen. isInOrOut 1 means arrival for the
     * animation, suffix and enterCode; any other value takes the departure branch.
     */
    data class H5Advertise(
        val isInOrOut: Int,
        val datetime: String,
        val relation: String?,
        val cid: String?,
        val uid: String,
        val sid: String
    ) : Parcelable {
        /**
         * Reads fields in exactly the order writeToParcel writes them. The !! makes a null
         * datetime, uid or sid throw here.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(isInOrOut)
            parcel.writeString(datetime)
            parcel.writeString(relation)
            parcel.writeString(cid)
            parcel.writeString(uid)
            parcel.writeString(sid)
        }

        fun getAnimName(sex: String) = if (isInOrOut == 1) {
            "arrive_$sex"
        } else {
            "leave_$sex"
        }

        val suffixInfo = if (isInOrOut == 1) "到校" else "离校"
        /**
         * Maps isInOrOut 1 to 0 and 0 to 1, the type compared against confirmation entries in
         * initData.
         */
        val enterCode = 1 - isInOrOut

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR because Parcelable unmarshalling looks up a static field of that name when
         * the extra is read back.
         */
        companion object CREATOR : Parcelable.Creator<H5Advertise> {
            override fun createFromParcel(parcel: Parcel): H5Advertise {
                return H5Advertise(parcel)
            }

            override fun newArray(size: Int): Array<H5Advertise?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun getLayoutId() = R.layout.c_activity_ad

    /**
     * Returns false so that setStatusBar's fitWindow and solid F7 background apply instead of a
     * transparent bar.
     */
    override fun transparentStatusBar() = false
}
