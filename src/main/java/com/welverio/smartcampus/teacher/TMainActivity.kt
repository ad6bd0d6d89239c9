/*
 * Runs the teacher's main screen: a four-tab bar (class, school, messages, mine) whose selection
 * swaps fragments in one container, plus startup work for IM login, update checks and APK
 * installation. onCreate builds the tabs from tabArray through a page-less PagerAdapter, and the
 * tab listener maps each position into fragmentClazz and calls switchFragment, which caches
 * fragments by class in fragmentArray. One-time setup runs lazily from onResume through firstInit
 * and initBaiduFace. An update found by checkUpdateVersion opens a dialog whose download button
 * reaches UpdateUtil; the listener set in initUpdateDownTask then runs javaDownload, installApk
 * and difApiInstallApp, while bus events refresh badges and fragments.
 */
package com.welverio.smartcampus.teacher

import com.wellarel.code.base.BaseActivity
import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter

import cc.core.net.RxNetworkObserver

import com.baidu.idl.face.platform.FaceSDKManager
import com.wellarel.code.utils.ActivityHelper
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.SPUtils
import com.wellarel.code.utils.ToastUtils
import com.wellarel.xcdkdevice.utils.OssHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.event.DownVoiceApkEvent
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.event.SchoolChangedEvent
import com.welverio.smartcampus.common.event.TabUnReadCountEvent
import com.welverio.smartcampus.common.feature.IDENTITY_TEACHER
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.permission.PermissionDialog
import com.welverio.smartcampus.common.feature.permission.PermissionDialogBuilder
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.CheckVersionAppRsp
import com.welverio.smartcampus.common.redNumber
import com.welverio.smartcampus.common.utils.ClassBroadCastUtil
import com.welverio.smartcampus.common.utils.DeviceUtil
import com.welverio.smartcampus.features.mine.VeisionUpdate.DownloadTask
import com.welverio.smartcampus.features.mine.VeisionUpdate.UpdateUtil
import com.welverio.smartcampus.features.update.HomeUpdateDialog
import com.welverio.smartcampus.features.update.HomeUpdateDialogBuilder
import com.welverio.smartcampus.im.NIMUtils
import com.welverio.smartcampus.teacher.mine.TMineFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.netease.nim.uikit.business.recent.RecentContactsFragment
import com.netease.nim.uikit.util.IMGoActivityUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.item_tab.view.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.File

import org.greenrobot.eventbus.Subscribe

@AndroidEntryPoint(BaseActivity::class)
class TMainActivity : Hilt_TMainActivity() {
    /**
     * The fragment now shown; switchFragment hides it before showing another and compares against
     * it to skip a repeated switch.
     */
    private var currentFragment: Fragment? = null
    /**
     * Set in initUpdateDownTask and passed to every download progress and result notification.
     */
    private var mNotificationManager: NotificationManager? = null


    /**
     * Only supplies tab count and titles: setTabsFromPagerAdapter reads it once in onCreate, and
     * setupTabItem reads titles from it.
     */
    var pagerAdapter: PagerAdapter? = null

    /**
     * onTabSelected uses the tab position directly as an index here, so a reordered entry would
     * open the wrong fragment under a tab.
     */
    private val fragmentClazz: Array<Class<Fragment>> = arrayOf(
            // 注意外层数组中的项顺序需要和tabArray保持一致
            TClassFragment::class.java as Class<Fragment>,
            TSchoolFragment::class.java as Class<Fragment>,
            RecentContactsFragment::class.java as Class<Fragment>,
            TMineFragment::class.java as Class<Fragment>
    )

    /**
     * One dialog is shared by the location and storage denial paths; each caller sets
     * permissionName and cancelToFinish before show.
     */
    private val permissionDialog: PermissionDialog by lazy {
        PermissionDialogBuilder(this).create()
    }

    private val rxPermissions: RxPermissions by lazy {
        RxPermissions(this)
    }

    /**
     * 只初始化一次
     */
    private val firstInit: androidx.lifecycle.Observer<Int> by lazy {
        // The lazy body runs once, on the first access from onResume, so IM login, the cached
        // list, API/OSS init and the badge observer are set up once per activity instance rather
        // than on every resume. After login the messages list is reset only if switchFragment has
        // already created that fragment.
        NIMUtils.loginNIM({
            fragmentArray[RecentContactsFragment::class.java]?.let {
                (it as RecentContactsFragment).reset() //登录之后刷新消息列表
            }
        }, {
        })
        // Loads the list cached under key_user_face off the main path and replaces the contents of
        // LoginUser.schoolProductList with it.
        SPUtils.getObjAsync(
                "key_user_face",
                object : TypeToken<List<Int>>() {
                }).subscribe(SimpleSubscriber(this@TMainActivity, { strings ->
            LoginUser.schoolProductList.clear()
            LoginUser.schoolProductList.addAll(strings)
        }, {}))

        // API and OSS setup happen only when user info exists; OssHelper.init runs in a
        // GlobalScope coroutine, so it is not bound to this activity's lifecycle.
        LoginUser.userInfo?.let {
            GlobalApiHolder.initApiAsync().subscribe {
                GlobalScope.launch {
                    OssHelper.init(application)
                }
            }
        }

        // Tab 0's badge follows values posted to key_refresh_class, with null shown as 0;
        // observing with this activity as owner stops updates once it is destroyed. This observer
        // becomes the lazy value.
        val observer = androidx.lifecycle.Observer<Int> { it: Int? ->
            val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
            tabLayout.getTabAt(0)?.customView?.tabNum?.redNumber(it ?: 0)
        }
        LiveDataBus.get<Int>("key_refresh_class").observe(this, observer)
        observer
    }

    @Subscribe
    fun onEvent(event: SchoolChangedEvent) {
        // mRefreshHead false resets the messages list; true refreshes teacher info on the mine
        // tab; either step is skipped if that fragment was never created.
        if (!event.mRefreshHead) {
            fragmentArray[RecentContactsFragment::class.java]?.let {
                (it as RecentContactsFragment).reset()
            }
        } else {
            fragmentArray[TMineFragment::class.java]?.let {
                (it as TMineFragment).updateTeacherInfo()
            }
        }
    }

    override fun onInitStatusBar(bgColor: Int) {
        // From M on the status bar turns transparent, content is laid out behind it, and
        // LIGHT_STATUS_BAR draws dark icons; below M nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val window = window
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            decorView.systemUiVisibility = option
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning before setContentView means no layout, tabs, observers or update check exist
        // when no user is logged in.
        if (!LoginUser.isLogin()) {
            ActivityHelper.reLogin()
            return
        }
        RxNetworkObserver.register(this)
        setContentView(R.layout.activity_main)
        ClassBroadCastUtil.initYY(this)

        // This adapter has no pages; it only feeds setTabsFromPagerAdapter, and fragments are
        // swapped by switchFragment instead of a ViewPager.
        pagerAdapter = object : PagerAdapter() {
            override fun getCount(): Int = tabArray.size
            override fun isViewFromObject(view: View, any: Any): Boolean = true
            override fun getPageTitle(position: Int): CharSequence = tabArray[position]
        }

        tabLayout.setTabsFromPagerAdapter(pagerAdapter)

        (0 until tabLayout.tabCount).map {
            tabLayout.getTabAt(it)!!.apply {
                setupTabItem(this)
            }
        }

        tabLayout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { switchFragment(fragmentClazz[it.position]) }
            }
        })

        val intent = intent
        // Adding tabs leaves tab 0 already selected, and select() on a selected tab only reaches
        // the empty onTabReselected. Selecting tab 2 first makes the later tab 0 selection fire
        // onTabSelected so the class fragment is shown; as a side effect the messages fragment is
        // created and then hidden.
        if (intent.action == "action_teacher_show_message") {
            tabLayout.getTabAt(2)?.select()
        } else {
            tabLayout.getTabAt(2)?.select()
            tabLayout.getTabAt(0)?.select()
        }

        // The download listener must be set before checkUpdateVersion's dialog can start a
        // download.
        initUpdateDownTask()
        // Paired with registerObservers(false) in onDestroy, which passes the same messageObserver
        // instance.
        registerObservers(true)
        checkUpdateVersion()
        // 检查定位权限
        if (!rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                || !rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            // requestEach emits one result per permission. The dialog appears only for a denial
            // whose rationale can no longer be shown, such as "don't ask again"; an ordinary
            // denial is silently accepted, and cancelToFinish false keeps the activity open.
            rxPermissions.requestEach(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            ).subscribe { permission ->
                if (!permission.granted && !permission.shouldShowRequestPermissionRationale) {
                    permissionDialog.permissionName = permission.name
                    permissionDialog.cancelToFinish = false
                    permissionDialog.show()
                }
            }
        }

        // Treats the launching intent the same way onNewIntent treats later ones.
        getNewIntent()
    }

    /**
     * 初始化人脸
     */
    private val initBaiduFace: Unit by lazy {
        // Declared as a lazy Unit so that touching initBaiduFace in onResume performs this SDK
        // initialization once per activity instance.
        FaceSDKManager.getInstance().initialize(
                this, "dzyx-school-app-face-android",
                "idel-license.faceexample-face-android"
        )
    }

    override fun onResume() {
        super.onResume()
        initBaiduFace
        firstInit
    }

    override fun onDestroy() {
        // Wrapped so a failure while unregistering cannot skip the remaining cleanup or
        // super.onDestroy.
        try {
            RxNetworkObserver.unregister()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ClassBroadCastUtil.onActivityDestroy()
        // Clears the shared static listener only if it is still the one this instance installed,
        // so a newer instance's listener survives this one's destruction.
        if (UpdateUtil.startDownloadListener === downloadListener) UpdateUtil.startDownloadListener = null
        registerObservers(false)
        super.onDestroy()
    }

    /**
     * 注册/注销最近会话观察者
     */
    private fun registerObservers(register: Boolean) {
        NIMClient.getService(MsgServiceObserve::class.java)
                .observeRecentContact(messageObserver, register)
    }

    /**
     * 最近会话观察者实现
     */
    internal var messageObserver: Observer<List<RecentContact>> =
            Observer { r -> onRecentContactChanged(r) }

    private fun onRecentContactChanged(recentContacts: List<RecentContact>) {}


    /**
     * Holds the APK path while the user is on the unknown-sources settings screen;
     * onActivityResult reads it back.
     */
    private var appInstallFile: String? = ""
    /**
     * Set by the forced-update button; when true, difApiInstallApp finishes the activity after
     * launching the installer.
     */
    private var finishAfterInstall = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 998 is the request code installApk uses for the unknown-sources settings screen; on
        // RESULT_OK installation of the remembered file resumes, and any other result leaves it
        // uninstalled.
        if (resultCode == RESULT_OK && requestCode == 998) {
            //继续安装程序
            difApiInstallApp(appInstallFile)
        }
    }

    private fun initUpdateDownTask() {
        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // With storage write permission the URL downloads at once; otherwise permission is
        // requested and the download starts when granted. A permanent denial shows
        // permissionDialog, and an ordinary denial does nothing.
        UpdateUtil.startDownloadListener = { url ->
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                javaDownload(url)
            } else {
                rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { permission ->
                            when {
                                permission.granted -> javaDownload(url)
                                !permission.shouldShowRequestPermissionRationale -> {
                                    permissionDialog.permissionName = permission.name
                                    permissionDialog.cancelToFinish = false
                                    permissionDialog.show()
                                }
                                else -> {
                                }
                            }
                        }
            }
        }
        // Kept so onDestroy can compare by identity before clearing UpdateUtil's listener.
        downloadListener = UpdateUtil.startDownloadListener
    }

    private var downloadListener: ((String) -> Unit)? = null

    private fun javaDownload(url: String) {
        // The download flag is true from the start until the status listener fires. Result 0 shows
        // a failure notification; any other value logs, shows success and installs the file at
        // path. Progress goes to the same notification manager.
        val task = DownloadTask()
        task.execute(url)
        UpdateUtil.setDownloadStatus(true)
        task.setOnDownloadProgressListener { progress ->
            UpdateUtil.showUpdateNotification(
                    "正在下载", progress, this,
                    mNotificationManager
            )
        }
        task.setOnDownloadStatusListener { result, path ->
            when (result) {
                0 -> UpdateUtil.showUpdateNotification("下载失败", -1, this, mNotificationManager)
                else -> {
                    LogUtil.d("update_download", "success")
                    UpdateUtil.showUpdateNotification("下载成功", -1, this, mNotificationManager)
                    installApk(path)
                }
            }
            UpdateUtil.setDownloadStatus(false)
        }
    }

    private fun installApk(filePath: String) {
        // From O on, installing needs canRequestPackageInstalls; without it the path is stored and
        // this app's unknown-sources page opens, with installation continuing in onActivityResult.
        // Older versions install straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val haveInstallPermission = this@TMainActivity.packageManager.canRequestPackageInstalls()

            if (!haveInstallPermission) {
                appInstallFile = filePath
                //权限还没有授予，跳转到设置页申请
                val packageURI = Uri.parse("package:$packageName")
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                startActivityForResult(intent, 998)
            } else {
                difApiInstallApp(filePath)
            }
        } else {
            difApiInstallApp(filePath)
        }
    }


    private fun difApiInstallApp(filePath: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val file = File(filePath!!)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val uri = FileProvider.getUriForFile(
                        UMSLEnvelopeBuild.mContext,
                        "com.welverio.smartcampus.fileprovider", file
                )
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            }
            startActivity(intent)
        } else {
            val file = File(filePath!!)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            startActivity(intent)
        }
        // In the forced-update case the screen closes once the installer has been launched.
        if (finishAfterInstall) finish()
    }


    /**
     * Because super is skipped, fragment manager state is not saved, so a recreated activity
     * starts with no restored fragments, matching the empty fragmentArray that switchFragment
     * builds from.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用 super，不保存界面状态
    }

    companion object {
        var unCount = 0
    }

    /**
     * Titles in tab order; positions must line up with fragmentClazz and tabArrayRes.
     */
    private val tabArray =
            arrayOf("班级", "学校", "消息", "我的")


    private val tabArrayRes =
            arrayOf(
                    R.drawable.c_ic_tab_class, R.drawable.c_ic_tab_school,
                    R.drawable.c_ic_tab_message, R.drawable.c_ic_tab_mine
            )

    /**
     * The tab position indexes tabArrayRes directly, so tabArrayRes needs at least as many entries
     * as tabArray.
     */
    private fun setupTabItem(tab: TabLayout.Tab) {
        tab.setCustomView(R.layout.item_tab)
        tab.customView!!.apply {
            val tabTitleTv = this.tabTitleTv
            val tabIconIv = this.tabIconIv
            tabTitleTv.text = pagerAdapter?.getPageTitle(tab.position)
            tabTitleTv.setTextColor(resources.getColorStateList(R.color.selector_tab_color))
            tabIconIv.setImageResource(tabArrayRes[tab.position])
        }
    }

    /**
     * Example: the first visit to TSchoolFragment finds no cached entry, hides the current
     * fragment, adds a new instance tagged with its class name and caches it. A later visit finds
     * it added, hides the current one and shows it; choosing the fragment already shown returns
     * early. commitAllowingStateLoss avoids an exception when committing after state has been
     * saved.
     */
    fun switchFragment(clazz: Class<*>) {
        val containerLayoutResId = R.id.fl_container
        var targetFragment = fragmentArray[clazz]
        if (null != targetFragment && targetFragment.isAdded) {
            //targetFragment存在，并且之前已经add过
            if (currentFragment == targetFragment) return
            val ft = supportFragmentManager.beginTransaction()
            //隐藏当前Fragment
            currentFragment?.let { ft.hide(it) }
            ft.show(targetFragment)
            ft.commitAllowingStateLoss()
        } else {
            //targetFragment不存在，或者之前没有被add过
            val ft = supportFragmentManager.beginTransaction()
            //隐藏当前Fragment
            currentFragment?.let { ft.hide(it) }
            targetFragment = Fragment.instantiate(this, clazz.name)
            ft.add(containerLayoutResId, targetFragment, clazz.name)
            ft.commitAllowingStateLoss()
            fragmentArray[clazz] = targetFragment
        }
        currentFragment = targetFragment
    }

    /**
     * Keyed by fragment class; an entry appears only after its tab has been opened, which is why
     * the event handlers look fragments up with ?.let.
     */
    private val fragmentArray: HashMap<Any, Fragment?> = HashMap()

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent replaces the activity's intent, so getNewIntent reads the new one rather than
        // the launching intent.
        setIntent(intent)
        getNewIntent()
    }

    private fun getNewIntent() {
        when (intent?.action) {
            "action_teacher_show_message" -> tabLayout.getTabAt(2)?.select()
        }

        // On a notification click this extra holds a list; its first element is taken as an
        // IMMessage and opened through IMGoActivityUtil.
        val serializableList = intent?.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")
        serializableList?.let {
            ((it as List<*>)[0] as IMMessage).goMessageType()
        }
    }

    private fun IMMessage.goMessageType() {
        IMGoActivityUtil.goActivity(this@TMainActivity, this)
    }

    private fun checkUpdateVersion() {
        val version = DeviceUtil.getVersionName(this)
        // A response without data shows no dialog; a failed request shows its message as a toast.
        GlobalApiHolder.newApi.checkAppVersion(1, 0, version)
                .compose(applyLife())
                .subscribe(SimpleSubscriber(null, onNext = {
                    it?.data?.let { updateRsp ->
                        showUpdateDialog(updateRsp)
                    }
                }, onError = {
                    ToastUtils.showToast(it.message)
                }))
    }

    /**
     * Created on first use and reused for any later update prompt.
     */
    private val homeUpdateDialog: HomeUpdateDialog by lazy {
        HomeUpdateDialogBuilder(this).create()
    }

    private fun showUpdateDialog(updateRsp: CheckVersionAppRsp) {
        // An upgrade value of 1 marks the update as forced: the left button becomes "quit app" and
        // finishes the activity, and a download started from the right button sets
        // finishAfterInstall. Any other value shows "later" with no extra action. With no
        // versionUrl the right button does nothing, and the dialog cannot be dismissed by back or
        // an outside touch.
        val isForce = updateRsp.upgrade?.toInt() == 1
        homeUpdateDialog.versionName = "发现新版本${updateRsp.versionNo}"
        homeUpdateDialog.versionContent = updateRsp.description
        homeUpdateDialog.leftBtnText = if (isForce) "退出应用" else "稍后再说"
        homeUpdateDialog.leftClick = { if (isForce) finish() }
        homeUpdateDialog.rightClick = rightClick@{
            val url = updateRsp.versionUrl
            url ?: return@rightClick
            UpdateUtil.startDownload(url)
            if (isForce) finishAfterInstall = true
        }
        homeUpdateDialog.setCanceledOnTouchOutside(false)
        homeUpdateDialog.setCancelable(false)
        homeUpdateDialog.show()
    }

    @Subscribe
    fun onEvent(event: TabUnReadCountEvent) {
        // Type 101 updates the badge on tab 2, the messages tab; every event type still posts true
        // to key_refresh_tab.
        when (event.type) {
            101 -> refreshTabUnReadCount(2, event.unReadCount)
        }
        LiveDataBus.get<Boolean>("key_refresh_tab").setValue(true)
    }

    private fun refreshTabUnReadCount(i: Int, unReadCount: Int) {
        // tabLayout is absent when onCreate returned before setContentView, so the badge update is
        // skipped then.
        tabLayout ?: return
        tabLayout.getTabAt(i)?.customView?.tabNum?.redNumber(unReadCount)
        GlobalApiHolder.globalApi.getSchoolListByType(IDENTITY_TEACHER).compose(applyLife())
                .subscribe(SimpleSubscriber(null, onNext = {
                }, onError = {
                }))
    }

    @Subscribe
    fun onEvent(event: DownVoiceApkEvent) {
        // Goes through UpdateUtil like the dialog's button, so the permission check and install
        // flow from initUpdateDownTask apply.
        UpdateUtil.startDownload(event.apkUrl)
    }
}
