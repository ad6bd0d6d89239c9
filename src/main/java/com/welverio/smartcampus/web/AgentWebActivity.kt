/*
 * Hosts an embedded web page whose address, toolbar title and page type arrive as intent extras,
 * and lets that page call back into native screens through a JavaScript object named android. The
 * companion's toPageForType and toPageWithUrl build those extras: each page type picks a route, a
 * title and a query string assembled from LoginUser and the value currently held under the
 * key_switch LiveDataBus key. On creation, init reads the extras, the AgentWeb view is built
 * against getAgentWebParent and getUrl, and the callback lambdas are registered. Most callbacks
 * parse a JSON payload with GsonModule before opening a native screen or a WeChat share; several
 * then call a JavaScript function on the page or reload it to reflect the outcome.
 */
package com.welverio.smartcampus.web

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.ad.AdActivity
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.data.GsonModule
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.feature.FaceRecognizeHelper
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.getH5Url
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.contacts.AddStudentActivity
import com.google.gson.Gson
import com.netease.nim.uikit.util.IMGoActivityUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarBackground
import com.zackratos.ultimatebarx.ultimatebarx.statusBar
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject

/**
 *  WebView
 */
@AndroidEntryPoint
class AgentWebActivity : BaseAgentWebActivity() {

    /**
     * Toolbar title view, bound in init; its text comes from the title extra, which toPageWithUrl
     * always leaves empty.
     */
    private lateinit var title: TextView

    /** 加载的url */
    private var _url = ""

    /** 标题 */
    private var _title = ""


    /** 类型 */
    private var _type = -1

    /**
     * 设置状态栏
     */
    override fun setStatusBar() {
        // The base setup runs first, then the statusBar block applies its settings: fitWindow
        // false lets content extend under the status bar, light true requests dark status icons,
        // and the bar background is made fully transparent.
        super.setStatusBar()
        statusBar {
            fitWindow = false
            light = true
            background = BarBackground.newInstance().also { it.color = Color.TRANSPARENT }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_layout)

        // init must come before buildAgentWeb because it fills _url, which getUrl hands back, and
        // it hides the app bar for type 6.
        init()

        //提供一个可以让activity布局上移的笨办法
        AndroidBug5497Workaround.assistActivity(this)
        // The callback properties are ordinary fields, and Kotlin runs property initializers
        // during construction, so every one of them exists here even though they are declared
        // below onCreate. The page reaches them under the name android, and each callback receives
        // the raw string the page sends, which may be null.
        buildAgentWeb()

        //提供给H5调用原生的方法（第一个参数取默认值）
        mAgentWeb.jsInterfaceHolder.addJavaObject(
            "android", AndroidInterface(
                toAdvertise = advertiseFun,
                toHome = homeFun,
                toRequestFace = requestFaceFun,
                toActivate = activateFun,
                toPhotoUrl = photoUrl,
                toWXinvite = inviteWX,
                toDownApp = downApp,
                toInviteStudents = inviteStudentsFun,
                toChatPage = chatPage
            )
        )
    }

    /** 打开广告页 */
    private val advertiseFun: (s: String?) -> Unit = { json ->

        try {
            // Gson maps the page's JSON to H5Advertise, which is cast to Parcelable for the
            // advertise extra; any exception from parsing, the cast or the launch is caught and
            // ignored, so a bad payload simply opens nothing.
            val h5Advertise = GsonModule.gson.fromJson(json, AdActivity.H5Advertise::class.java)
            val intent = Intent()
            intent.putExtra("advertise", h5Advertise as Parcelable)
            intent.setClass(this, AdActivity::class.java)
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /** 返回首页 */
    private val homeFun: (s: String?) -> Unit = { json ->
        if (json == "1") {
            // Only the exact string "1" closes the page; any other value, including null, is
            // ignored.
            finish()
        }
    }
    /** 更新人脸信息 */
    private val requestFaceFun: (s: String?) -> Unit = { json ->
        val h5RequestFace = GsonModule.gson.fromJson(json, H5RequestFace::class.java)
        FaceRecognizeHelper.addFace(this, h5RequestFace.uid, h5RequestFace.type, h5RequestFace.sid.toLong(), false) { faceUrl ->
            mAgentWeb.jsAccessEntrace.quickCallJs("getInit")
        }
    }

    /** 启动智能考勤 */
    private val activateFun: (s: String?) -> Unit = { json ->
        val h5RequestScan = GsonModule.gson.fromJson(json, H5RequestScan::class.java)

        RouterHelper.startActivityForResult(this, "action_parent_start_scan_h5", { _, result ->
            if (result) {
                // A true result from the scan route makes the page rerun its getInit function; a
                // false result leaves it unchanged. The bundle forwards cname, schoolId, uid and
                // dname from the parsed payload as they are.
                mAgentWeb.jsAccessEntrace.quickCallJs("getInit")
            }
        }, bundleOf(
            "cname" to h5RequestScan.cname,
            "schoolId" to h5RequestScan.schoolId,
            "uid" to h5RequestScan.uid,
            "dname" to h5RequestScan.dname
        ))

    }

    /** 获取照片url, 特征值 */
    private val photoUrl: (s: String?) -> Unit = {

        FaceRecognizeHelper.getFaceFeatureValue(this, {
            // The face lookup's result may be null; the safe calls followed by toString then yield
            // the text "null", so getFaceMsg always receives two strings, for example
            // getFaceMsg("null", "null") when nothing was found.
            mAgentWeb.jsAccessEntrace.quickCallJs(
                "getFaceMsg",
                it?.faceFeature.toString(),
                it?.faceAccessUrl.toString()
            )
        }, true)

    }

    /** 微信邀请 */
    private val inviteWX: (s: String?) -> Unit = { json ->
        val h5RequestWX = GsonModule.gson.fromJson(json, H5RequestWXInvite::class.java)
        val params = h5RequestWX?.let {
            ("studentUid=${it.studentUid}&uid=${it.uid}&phone=${it.phone}&createUser=${it.createUser.queryValue()}" +
                    "&relation=${it.relation.queryValue()}&expiredTime=${it.expiredTime.queryValue()}" +
                    "&studentName=${it.studentName.queryValue()}&times=${it.times}")
        }
        val web =
            UMWeb("https://apph5dev.campus.example/#/temporaryWXbeIn?".getH5Url() + params)
        h5RequestWX?.let {
            // Title, description and thumbnail are set only when the payload parsed to a non-null
            // object. In the share link, createUser, relation, expiredTime and studentName pass
            // through queryValue, while studentUid, uid, phone and times are inserted as they are.
            // turnPro is called on the page right after share() is called, without waiting for the
            // share's outcome.
            web.title = it.studentName + it.createUser + "请您成为临时代接人"
            web.description = it.studentName + it.createUser + "邀请您帮忙接送" + it.studentName + "，快去录入您的人脸信息吧！"
            val image = UMImage(this, R.drawable.c_ic_invite_temporary)
            web.setThumb(image)
        }
        ShareAction(this)
            .setPlatform(SHARE_MEDIA.WEIXIN)
            .withMedia(web)
            .share()

        mAgentWeb.jsAccessEntrace.quickCallJs("turnPro")
    }

    /** 微信邀请下载应用 */
    private val downApp: (s: String?) -> Unit = { json ->
        val h5RequestDownApp = GsonModule.gson.fromJson(json, H5RequestDownApp::class.java)
        val web = UMWeb(h5RequestDownApp.url)
        web.title = h5RequestDownApp.userName + "向你推荐示例校园"
        web.description = "您已被成功添加为" + h5RequestDownApp.sname + "的接送人，进入示例校园，一起关注宝宝的出勤！"
        val image = UMImage(this, R.drawable.c_ic_share_wx)
        web.setThumb(image)

        ShareAction(this)
            .setPlatform(SHARE_MEDIA.WEIXIN)
            .withMedia(web)
            .share()
        mAgentWeb.jsAccessEntrace.quickCallJs("successful")
    }

    /** 邀请学生 */
    private val inviteStudentsFun: (s: String?) -> Unit = {
        val user = LiveDataBus.get<Any>("key_switch").value
        if (user is ClassInfo) {
            // key_switch is read elsewhere in this file as either a User or a ClassInfo; only a
            // ClassInfo opens AddStudentActivity, and any other value does nothing. A true result
            // reloads the web view so the page can show the new student.
            RouterHelper.startActivityForResult(this, AddStudentActivity::class.java, { _, result ->
                if (result) {
                    mAgentWeb.webCreator.webView.reload()
                }
            }, Bundle().apply {
                putString("class_name", user.cname)
                // cid is converted with toLong because class_id is stored as a Long extra.
                putLong("class_id", user.cid.toLong())
            })
        }
    }

    /** 网易云信跳转 */
    private val chatPage: (s: String?) -> Unit = { json ->
        val chat = GsonModule.gson.fromJson(json, H5RequestChat::class.java)
        if (chat != null) {
            // Gson returns null for a null or empty payload, so this check skips opening a chat in
            // that case; chat.accid is passed as the session target.
            IMGoActivityUtil.toP2pSession(this, chat.accid)
        }
    }

    fun init() {
        // The url and title extras are required: a missing one makes the !! throw. toPageForType
        // and toPageWithUrl always set both, and type falls back to -1 when absent.
        _url = intent.getStringExtra("url")!!
        _title = intent.getStringExtra("title")!!
        _type = intent.getIntExtra("type", -1)
        // Type 6 hides the whole app bar, so that page shows no native toolbar.
        if (_type == 6) {
            findViewById<FrameLayout>(R.id.appbar).gone()
        }
        title = findViewById(R.id.toolbarTitleTv)
        title.text = _title
    }

    private fun getTodayJson(): String {
        var where = ""
        try {
            val jsonObject = JSONObject()
            jsonObject.put("token", LoginUser.token)
            jsonObject.put("user", Gson().toJson(LoginUser.userInfo))
            jsonObject.put("schoolInfo", "")
            jsonObject.put("schoolTeacher", "")
            where = jsonObject.toString()
        } catch (e: Exception) {
        }
        return where
    }

    override fun getAgentWebParent(): ViewGroup {
        // Container the AgentWeb view is attached to, found in the activity_web_layout set in
        // onCreate.
        return findViewById<FrameLayout>(R.id.webContainer)
    }

    override fun getUrl(): String {
        return _url
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // AgentWeb gets each key first; only when it does not report the key as handled does the
        // activity's default handling run, and the safe call covers a null mAgentWeb.
        return if (mAgentWeb?.handleKeyEvent(keyCode, event) == true) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun getIndicatorColor(): Int {
        // An ARGB value with alpha ff, so the progress indicator is fully opaque.
        return Color.parseColor("#ffff9c0e")
    }

    override fun getIndicatorHeight(): Int {
        return 3
    }

    override fun transparentStatusBar(): Boolean {
        return false
    }

    companion object {

        /**
         * Example: type 11 with userType 2 gives the title 请假 and the same route as types 6 and
         * 12, with userType=2 and tabActive=1; type 6 sends tabActive 0 and type 12 sends 2.
         */
        fun toPageForType(
            context: Context,
            type: Int,
            todayTemp: Int = 0,
            userType: Int? = null
        ) {
            // This default title stays for types 6, 7 and 13, which set none of their own; an
            // unknown type gets an empty url and the title 测温.
            var title = "考勤"
            // Each query builder returns null when LoginUser.userInfo is null, and Kotlin appends
            // a null String? as the text "null", so the url then ends in null instead of
            // parameters.
            val url: String = when (type) {
                2 -> {
                    title = "测温"
                    "https://apph5dev.campus.example/#/temperature?".getH5Url() + getNormal(todayTemp)
                }
                // Types 3, 6, 8, 10, 11 and 12 read key_switch as a User, and types 7 and 13 read
                // it as a ClassInfo; the builders' !! throws if that value is unset while login
                // info exists.
                3 -> {
                    title = "测温"
                    "https://apph5dev.campus.example/#/parentTem?".getH5Url() + getStudentJson(
                        todayTemp
                    )
                }
                4 -> {
                    title = "测温"
                    "https://apph5dev.campus.example/#/teacherIndex?".getH5Url() + getNormal(
                        todayTemp
                    )
                }
                5 -> {
                    title = "测温老师学习手册"
                    "https://wwwdev.campus.example/help".getH5Url()
                }
                // Types 6, 11 and 12 require a non-null userType, or the !! throws;
                // getParentAttend sends this caller-given userType instead of the login user's.
                6 -> {
                    "https://apph5dev.campus.example/#/InScreening?".getH5Url() + getParentAttend(
                        userType!!
                    )
                }
                7 -> "https://apph5dev.campus.example/#/teacherCheckWork?".getH5Url() + getTeacherAttend()
                8 -> {
                    title = "考勤详情"
                    "https://apph5dev.campus.example/#/checkWorkInfo?".getH5Url() + getParentAttendDetail()
                }
                10 -> {
                    title = "人脸管理"
                    "https://apph5dev.campus.example/#/faceManage?".getH5Url() + getFaceManagerDetail()
                }
                11 -> {
                    title = "请假"
                    "https://apph5dev.campus.example/#/InScreening?".getH5Url() + getParentAttend(
                        userType!!,
                        1
                    )
                }
                12 -> {
                    title = "设置"
                    "https://apph5dev.campus.example/#/InScreening?".getH5Url() + getParentAttend(
                        userType!!,
                        2
                    )
                }
                13 -> "https://apph5dev.campus.example/#/teacherCheckWork?".getH5Url() + getTeacherAttend(
                    1
                )
                else -> {
                    title = "测温"
                    ""
                }
            }
            // These are the three extras init reads; type passes through unchanged, including
            // unknown values.
            val intent = Intent(context, AgentWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }

        fun toPageWithUrl(context: Context, type: Int, itemUrl: String? = null) {
            // A null itemUrl loads the base address alone; the title extra is empty, so the
            // toolbar text is blank, and type 6 still hides the app bar.
            val url: String = "https://apph5dev.campus.example".getH5Url() + (itemUrl ?: "")
            val intent = Intent(context, AgentWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", "")
            intent.putExtra("type", type)
            context.startActivity(intent)
        }


        /** 转化为URL格式 */
        private fun getNormal(todayTeacher: Int): String? {

            // Example: token T, schoolId 5, userId 9, userType 1 and todayTemp 0 give
            // token=T&schoolId=5&userId=9&userType=1&isTeacherToday=0; none of these values go
            // through queryValue.
            return LoginUser.userInfo?.let {
                "token=${LoginUser.token}" +
                        "&schoolId=${it.schoolId}" +
                        "&userId=${it.userId}" +
                        "&userType=${it.userType}" +
                        "&isTeacherToday=${todayTeacher}"
            }

        }

        private fun getStudentJson(todayTeacher: Int): String? {
            // Same shape as getNormal, but userId is the roleUid of the key_switch User rather
            // than the login user's id.
            val user = LiveDataBus.get<User>("key_switch").value
            return LoginUser.userInfo?.let {
                "token=${LoginUser.token}" +
                        "&schoolId=${it.schoolId}" +
                        "&userId=${user!!.roleUid}" +
                        "&userType=${it.userType}" +
                        "&isTeacherToday=${todayTeacher}"
            }
        }

        /** Escapes only what would cut a query value short; other text is passed as it is. */
        private fun String?.queryValue() =
            this?.replace("%", "%25")?.replace("&", "%26")?.replace("#", "%23")?.replace(" ", "%20")

        /** 通过身份获取家长到幼儿园的在园考勤json  */
        private fun getParentAttend(userType: Int, tab: Int = 0): String? {
            // className, userName and studentName pass through queryValue, which replaces % first
            // and then &, # and space, so the % it inserts is not escaped twice; for example A&B 1
            // becomes A%26B%201, and a null name becomes the text null. schoolId, classId and
            // studentId come from the key_switch User, userId and userName from the login user.
            val user = LiveDataBus.get<User>("key_switch").value
            return LoginUser.userInfo?.let {
                ("token=" + LoginUser.token
                        + "&schoolId=" + user!!.schoolId
                        + "&classId=" + user.classId
                        + "&className=" + user.className.queryValue()
                        + "&userId=" + it.userId
                        + "&userType=" + userType
                        + "&userName=" + it.userName.queryValue()
                        + "&studentId=" + user.roleUid
                        + "&studentName=" + user.roleName.queryValue()
                        + "&tabActive=" + tab
                        ) // 进入页面的标签 考勤为 0  请假为 1  设置为2
            }
        }

        /** 通过身份获取老师到幼儿园的在园考勤json  */
        private fun getTeacherAttend(tab: Int = 0): String? {
            // classId comes from the key_switch ClassInfo while schoolId comes from
            // LoginUser.getSchoolId(); the tab goes out as tabShowActive, not tabActive as in
            // getParentAttend.
            val user = LiveDataBus.get<ClassInfo>("key_switch").value
            return LoginUser.userInfo?.let {
                ("token=" + LoginUser.token
                        + "&schoolId=" + LoginUser.getSchoolId()
                        + "&userId=" + it.userId
                        + "&userName=" + it.userName.queryValue()
                        + "&classId=" + user!!.cid
                        + "&tabShowActive=" + tab
                        )
            }
        }

        /** 转化为URL格式 */
        private fun getParentAttendDetail(): String? {
            // Same sources as getParentAttend, but without className, studentName, userType or a
            // tab.
            val user = LiveDataBus.get<User>("key_switch").value
            return LoginUser.userInfo?.let {
                ("token=" + LoginUser.token
                        + "&schoolId=" + user!!.schoolId
                        + "&userId=" + it.userId
                        + "&userName=" + it.userName.queryValue()
                        + "&classId=" + user.classId
                        + "&studentId=" + user.roleUid
                        )
            }
        }

        private fun getParentAttendDetail(child: CustomChild): String? {

            return LoginUser.userInfo?.let {
                ("token=" + LoginUser.token
                        + "&schoolId=" + child.schoolId
                        + "&userId=" + it.userId
                        + "&userName=" + it.userName.queryValue()
                        + "&classId=" + child.classId
                        + "&studentId=" + child.studentId
                        )
            }
        }

        /** 通过身份获取人脸管理Url  */
        private fun getFaceManagerDetail(): String? {
            // userType and needBack are always sent as 1 here, whatever the login user's own
            // userType is.
            val user = LiveDataBus.get<User>("key_switch").value
            return LoginUser.userInfo?.let {
                ("token=" + LoginUser.token
                        + "&schoolId=" + user!!.schoolId
                        + "&userId=" + it.userId
                        + "&userType=" + 1
                        + "&userName=" + it.userName.queryValue()
                        + "&classId=" + user.classId
                        + "&studentId=" + user.roleUid
                        + "&studentName=" + user.roleName.queryValue()
                        + "&needBack=" + 1
                        )
            }
        }
    }
}
