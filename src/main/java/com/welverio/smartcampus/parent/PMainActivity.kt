/*
 * Hosts the parent-side main screen: a three-tab bar whose selection swaps cached fragments in one
 * container, plus startup work for IM, the face SDK, app updates and permissions. onCreate builds
 * the tabs, picks the first tab from the intent action, registers observers and starts the version
 * check. onResume then runs two lazy one-time initializers. Event-bus handlers and LiveDataBus
 * keys update tab badges and refresh fragments, reaching them through the fragmentArray cache that
 * switchFragment fills. Updates flow from the dialog through UpdateUtil's download listener into a
 * DownloadTask, then to installApk, which may detour through the unknown-sources settings screen
 * and resume in onActivityResult.
 */
package com.welverio.smartcampus.parent

import com.wellarel.code.base.BaseActivity
import android.Manifest
import android.app.Activity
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
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.observe
import androidx.viewpager.widget.PagerAdapter
import cc.core.net.RxNetworkObserver
import com.baidu.idl.face.platform.FaceSDKManager
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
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
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.permission.PermissionDialog
import com.welverio.smartcampus.common.feature.permission.PermissionDialogBuilder
import com.welverio.smartcampus.common.net.api.GlobalApi
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.CheckVersionAppRsp
import com.welverio.smartcampus.common.redNumber
import com.welverio.smartcampus.common.utils.ClassBroadCastUtil
import com.welverio.smartcampus.common.utils.DeviceUtil
import com.welverio.smartcampus.features.mine.VeisionUpdate.DownloadTask
import com.welverio.smartcampus.features.mine.VeisionUpdate.UpdateUtil
import com.welverio.smartcampus.features.update.HomeUpdateDialogBuilder
import com.welverio.smartcampus.im.NIMUtils
import com.welverio.smartcampus.parent.mine.PMineFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.netease.nim.uikit.business.recent.RecentContactsFragment
import com.netease.nim.uikit.util.IMGoActivityUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.NimIntent
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.functions.Consumer
import java.io.File
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

@AndroidEntryPoint(BaseActivity::class)
class PMainActivity : Hilt_PMainActivity() {

    /**
     * Titles, icons and fragment classes are parallel arrays indexed by tab position, so all three
     * must keep the same length and order; tab 1 is the message list that badges and intent
     * actions refer to.
     */
    private val tabArray = arrayOf("班级", "消息", "我的")
    private val tabArrayRes = arrayOf(
        R.drawable.c_ic_tab_class,
        R.drawable.c_ic_tab_message,
        R.drawable.c_ic_tab_mine
    )
    private val fragmentClazz = arrayOf<Class<out Fragment>>(
        PClassFragment::class.java,
        RecentContactsFragment::class.java,
        PMineFragment::class.java
    )
    /**
     * Fragment currently shown in fl_container; switchFragment hides it before showing another,
     * and null means nothing has been shown yet.
     */
    private var currentFragment: androidx.fragment.app.Fragment? = null
    /**
     * Only supplies the tab count and titles to the TabLayout and setupTabItem; it is never
     * attached to a pager, which is why isViewFromObject can simply return true.
     */
    var pagerAdapter: PagerAdapter? = null

    /**
     * Built lazily because both need the activity to exist; shared by the location request and the
     * storage request in the download listener.
     */
    private val permissionDialog: PermissionDialog by lazy { PermissionDialogBuilder(this).create() }
    private val rxPermissions: RxPermissions by lazy { RxPermissions(this) }

    companion object {
        var unCount = 0
    }

    /**
     * Only reaches a fragment that switchFragment has already created and cached; if that tab was
     * never opened the event is ignored.
     */
    @Subscribe
    fun onEvent(event: SchoolChangedEvent) {
        // mRefreshHead false resets the recent-contacts list, true refreshes the parent info on
        // the mine tab.
        if (!event.mRefreshHead) {
            fragmentArray[RecentContactsFragment::class.java]?.let { fragment ->
                (fragment as RecentContactsFragment).reset()
            }
        } else {
            fragmentArray[PMineFragment::class.java]?.let { fragment ->
                (fragment as PMineFragment).updateParentInfo()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returns before setContentView, so no views, tabs, observers or update listener are set
        // up for a logged-out user; onDestroy still runs its cleanup afterwards.
        if (!LoginUser.isLogin()) {
            ActivityHelper.reLogin()
            return
        }

        RxNetworkObserver.register(this)

        setContentView(R.layout.activity_main)
        ClassBroadCastUtil.initYY(this)
        pagerAdapter = object : PagerAdapter() {
            override fun getCount(): Int = tabArray.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = true
            override fun getPageTitle(position: Int): CharSequence? = tabArray[position]
        }
        // Creates one tab per adapter page, in tabArray order.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter)

        // Any missing tab throws at once instead of leaving a tab without its custom view.
        for (i in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(i)?.apply {
                setupTabItem(this)
            } ?: throw NullPointerException()
        }


        // The listener is set after the tabs exist, so the automatic selection of the first tab
        // when tabs are added does not reach switchFragment.
        tabLayout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    switchFragment(fragmentClazz[it.position])
                }
            }

        })

        //切换fragment
        if (intent.action == "action_parent_show_message") {
            // Going through tab 1 first makes the later select of tab 0 a real change of
            // selection, so onTabSelected fires for both; this leaves the recent-contacts fragment
            // created, cached and hidden, and the class tab shown. The message action stops after
            // tab 1 and shows it directly.
            tabLayout.getTabAt(1)?.select()
        } else {
            tabLayout.getTabAt(1)?.select()
            tabLayout.getTabAt(0)?.select()
        }


        initUpdateDownTask()
        registerObservers(true)
        checkUpdateVersion()
        // Asks only when either location permission is missing; requestEach emits one result per
        // permission, so the dialog can be shown for each one that was denied with "don't ask
        // again" (no rationale allowed).
        if (!rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
            || !rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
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
        getNewIntent()
    }

    /**
     * On Android M and above, makes the status bar transparent with dark icons and lets the layout
     * extend underneath it.
     */
    override fun onInitStatusBar(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        }
    }

    /**
     * Cache of created fragments keyed by their Class, shared by switchFragment, the event
     * handlers and firstInit's IM login callback.
     */
    private var fragmentArray = HashMap<Any?, Fragment?>()
    /**
     * Each fragment class is created once and afterwards only shown or hidden, so its state
     * survives tab changes. Example: tabs 1 then 0 leave both fragments added, with 1 hidden and 0
     * current; returning to tab 1 only swaps visibility.
     */
    fun switchFragment(clazz: Class<*>) {

        var targetFragment: Fragment? = fragmentArray[clazz] //准备需要的Fragment变量

        // A cached fragment that is no longer added falls into the else branch, where a fresh
        // instance is created and replaces the cache entry.
        if (targetFragment != null && targetFragment.isAdded) { // 如果存在就切换到指定的Fragment
            if (currentFragment === targetFragment) { // 如果已经显示则什么都不做
                return
            }
            val transaction = supportFragmentManager.beginTransaction() // 开启事务

            currentFragment?.let { currentFragment -> // 隐藏当前Fragment
                transaction.hide(currentFragment)
            }

            transaction.show(targetFragment) // 显示指定的Fragment

            // Allowing state loss keeps the commit from throwing if it runs after the activity's
            // state was saved.
            transaction.commitAllowingStateLoss() // 提交
        } else {
            val transaction = supportFragmentManager.beginTransaction() // 开启事务

            currentFragment?.let { currentFragment -> // 隐藏当前Fragment
                transaction.hide(currentFragment)
            }

            targetFragment = Fragment.instantiate(this, clazz.name) // 创建Fragment
            // The class name doubles as the fragment tag.
            transaction.add(R.id.fl_container, targetFragment, clazz.name) // 添加到Fragment管理器

            transaction.commitAllowingStateLoss() // 提交

            fragmentArray[clazz] = targetFragment // 缓存Fragment并说明已添加显示
        }

        currentFragment = targetFragment // 说明已添加显示且赋值给当前的currentFragment
    }

    /**
     * Inflates item_tab as the tab view; its tabNum TextView is later found again by the badge
     * updates.
     */
    private fun setupTabItem(tab: TabLayout.Tab) {
        tab.setCustomView(R.layout.item_tab)
        val view = tab.customView!!
        val tabTitleTv = view.findViewById<TextView>(R.id.tabTitleTv)
        val tabIconIv = view.findViewById<ImageView>(R.id.tabIconIv)

        tabTitleTv.text = pagerAdapter?.getPageTitle(tab.position)
        tabTitleTv.setTextColor(resources.getColorStateList(R.color.selector_tab_color))
        tabIconIv.setImageResource(tabArrayRes[tab.position])
    }

    /**
     * Lazy property whose block runs once per activity instance, the first time onResume reads it;
     * later resumes do nothing.
     */
    private val firstInit by lazy {
        // After a successful IM login the cached recent-contacts list is reset so it reloads;
        // failure is ignored.
        NIMUtils.loginNIM(success = {
            fragmentArray[RecentContactsFragment::class.java]?.let { fragment ->
                (fragment as RecentContactsFragment).reset()
            }
        }, error = {

        })

        // Replaces LoginUser.schoolProductList with the integer list cached under key_user_face;
        // read errors are ignored.
        SPUtils.getObjAsync<List<Int>>(
            "key_user_face",
            object : TypeToken<List<Int>>() {}).subscribe(SimpleSubscriber(this, onNext = {
            LoginUser.schoolProductList.clear()
            LoginUser.schoolProductList.addAll(it)
        }, onError = {}))

        // Storage setup waits for the async API init and then runs on a background coroutine.
        if (LoginUser.userInfo != null) {
            GlobalApiHolder.initApiAsync().subscribe(Consumer<GlobalApi> {
                GlobalScope.launch {
                    OssHelper.init(application)
                }

            })
        }

        // Observes with this activity as owner, so badge updates for tab 0 stop with the activity;
        // a null value shows as 0.
        LiveDataBus.get<Int>("key_refresh_class").observe(this@PMainActivity) {
            tabLayout.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tabNum)
                ?.redNumber((it as Int?) ?: 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reading these lazy properties is what triggers their one-time initialization.
        initBaiduFace

        firstInit
    }

    /**
     * Skipping super means the fragment manager state is not saved, so after recreation onCreate
     * builds fresh fragments instead of restoring old ones alongside them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用super，不保存实例状态
    }

    override fun onDestroy() {
        // Catching here keeps an exception from unregister from skipping the rest of the cleanup
        // and super.onDestroy.
        try {
            RxNetworkObserver.unregister()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        ClassBroadCastUtil.onActivityDestroy()
        // Clears the shared download listener only if it is still the one this instance installed,
        // so a newer activity's listener is not wiped.
        if (UpdateUtil.startDownloadListener === downloadListener) UpdateUtil.startDownloadListener = null
        // Unregisters with the same messageObserver instance that was registered in onCreate.
        registerObservers(false)

        super.onDestroy()
    }

    /**
     * Lazy so the face SDK is initialized once per activity instance, on first resume.
     */
    private val initBaiduFace by lazy {
        FaceSDKManager.getInstance().initialize(
            this,
            "your-face-license-id",
            "idel-license." + "faceexample" + "-face-" + "android"
        )
    }


    /**
     * 消息接收观察者
     */
    internal var messageObserver: Observer<List<RecentContact>> = Observer { recentContacts ->
        onRecentContactChanged(recentContacts)
    }

    /**
     * True registers and false unregisters the same observer for recent-contact changes from the
     * IM SDK.
     */
    private fun registerObservers(register: Boolean) {
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeRecentContact(messageObserver, register)
    }

    private fun onRecentContactChanged(recentContacts: List<RecentContact>) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 998 is the unknown-sources settings screen opened by installApk; on success
        // the install resumes with the path stored in appInstallFile.
        if (resultCode == Activity.RESULT_OK && requestCode == 998) {
            difApiInstallApp(appInstallFile)
        }
    }

    private var mNotificationManager: NotificationManager? = null
    private var downloadListener: ((String) -> Unit)? = null
    /**
     * Installs a listener on UpdateUtil that downloads a given APK URL, first obtaining the
     * storage permission if needed. The upgrade dialog and DownVoiceApkEvent both go through
     * UpdateUtil.startDownload.
     */
    private fun initUpdateDownTask() {
        mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        UpdateUtil.startDownloadListener = { apkurl ->
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                javaDownload(apkurl)
            } else {
                //请求存储读写权限
                rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { permission ->
                        if (permission.granted) {
                            javaDownload(apkurl)
                        } else if (!permission.shouldShowRequestPermissionRationale) {
                            permissionDialog.permissionName = permission.name
                            permissionDialog.cancelToFinish = false
                            permissionDialog.show()
                        }
                    }
            }
        }
        // Remembers this instance's listener so onDestroy can tell whether it is still the active
        // one.
        downloadListener = UpdateUtil.startDownloadListener
    }

    //开启下载线程
    private fun javaDownload(apkurl: String) {
        // Starts the download, marks it as in progress, and attaches listeners that turn progress
        // and completion into notifications.
        val task = DownloadTask()
        task.execute(apkurl)
        UpdateUtil.setDownloadStatus(true)
        //设置下载中的进程监听
        task.setOnDownloadProgressListener(object : DownloadTask.OnDownloadProgressListener {
            override fun setProgress(progress: Int) {
                UpdateUtil.showUpdateNotification(
                    "正在下载",
                    progress,
                    this@PMainActivity,
                    mNotificationManager
                )
            }
        })
        //设置下载完成的监听
        task.setOnDownloadStatusListener(object : DownloadTask.OnDownloadStatusListener {
            override fun downloadStatus(status: Int, fileName: String) {
                // Status 0 means failure; any other value is taken as success and installs the
                // file named in fileName. Either way the in-progress flag is cleared.
                if (status == 0) {
                    UpdateUtil.showUpdateNotification(
                        "下载失败",
                        -1,
                        this@PMainActivity,
                        mNotificationManager
                    )
                } else {
                    LogUtil.d("update_download", "success")
                    UpdateUtil.showUpdateNotification(
                        "下载成功",
                        -1,
                        this@PMainActivity,
                        mNotificationManager
                    )
                    installApk(fileName)
                }
                UpdateUtil.setDownloadStatus(false)
            }

        })
    }

    //开始安装apk程序
    private fun installApk(filePath: String) {
        // On Android O and above, installing needs the install-unknown-apps permission; without it
        // the path is saved and the settings screen for this package opens, continuing in
        // onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!packageManager.canRequestPackageInstalls()) {
                appInstallFile = filePath
                val packageURI = Uri.parse("package:" + packageName)
                val intent = Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    packageURI
                )
                startActivityForResult(intent, 998)
            } else {
                difApiInstallApp(filePath)
            }
        } else {
            difApiInstallApp(filePath)
        }
    }

    /**
     * Path waiting for install while the user grants the unknown-sources permission.
     */
    private var appInstallFile = ""
    /**
     * Set only for a forced upgrade, so the activity finishes once the installer has been
     * launched.
     */
    private var finishAfterInstall = false

    private fun difApiInstallApp(filePath: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val file = File(filePath)
            val intent = Intent(Intent.ACTION_VIEW)//创建隐式Intent,用于打开安装文件的界面
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // From Android N a plain file URI in an intent throws FileUriExposedException, so a
            // FileProvider content URI with a temporary read grant is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //给被授权的程序授予临时uri的访问权限
                intent.setDataAndType(
                    FileProvider.getUriForFile(
                        UMSLEnvelopeBuild.mContext,
                        "com.welverio.smartcampus.fileprovider",
                        file
                    ), "application/vnd.android.package-archive"
                )
            } else {
                intent.setDataAndType(
                    Uri.fromFile(file),
                    "application/vnd.android.package-archive"
                )
            }
            startActivity(intent)
        } else {
            val file = File(filePath)
            val intent = Intent(Intent.ACTION_VIEW)//创建隐式Intent,用于打开安装文件的界面
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            startActivity(intent)
        }
        if (finishAfterInstall) {
            finish()
        }
    }

    /**
     * Replaces the stored intent so getNewIntent reads the new action and extras rather than the
     * launch ones.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        getNewIntent()
    }

    private fun getNewIntent() {
        if (intent?.action != null) {
            when (intent.action) {
                "action_parent_show_message" -> {
                    tabLayout.getTabAt(1)?.select()
                }

                "action_parent_show_todo" -> {
                    RouterHelper.startActivity(this@PMainActivity, PTodoActivity::class.java)
                }
            }
        }

        // The notification extra is read as a list, and only its first message is opened.
        val notification = intent?.getSerializableExtra(NimIntent.EXTRA_NOTIFY_CONTENT)
        if (notification != null) {
            val imMessage = (notification as List<*>)[0] as IMMessage
            goMessageType(imMessage)
        }
    }

    private fun goMessageType(message: IMMessage) {
        IMGoActivityUtil.goActivity(this@PMainActivity, message)
    }

    /**
     * Sends the current version name with fixed supProductId and system values; a response with
     * data opens the upgrade dialog, and errors appear as a toast.
     */
    private fun checkUpdateVersion() {
        val versionName = DeviceUtil.getVersionName(this)
        GlobalApiHolder.newApi.checkAppVersion(supProductId = 1, system = 0, version = versionName)
            .compose(applyLife<ResultModel<CheckVersionAppRsp>>())
            .subscribe(SimpleSubscriber<ResultModel<CheckVersionAppRsp>>(null,
                onNext = {
                    if (it.data != null) {
                        showUpdateDialog(it.data!!)
                    }
                },
                onError = {
                    ToastUtils.showToast(it.message)
                }))
    }

    /**
     * 展示升级弹窗
     */
    private val homeUpdateDialog by lazy { HomeUpdateDialogBuilder(this).create() }
    private fun showUpdateDialog(updateRsp: CheckVersionAppRsp) {
        // Forced only when upgrade equals 1. Example: upgrade 1 shows "退出应用", whose button
        // finishes the activity, and the download sets finishAfterInstall; upgrade 0 or null shows
        // "稍后再说", whose button does nothing more.
        val isRequia = updateRsp.upgrade != null && updateRsp.upgrade == 1//强制升级
        homeUpdateDialog.versionName = "发现新版本" + updateRsp.versionNo
        homeUpdateDialog.versionContent = updateRsp.description
        homeUpdateDialog.leftBtnText = if (isRequia) "退出应用" else "稍后再说"
        homeUpdateDialog.leftClick = {
            if (isRequia) {
                finish()
            }
        }
        homeUpdateDialog.rightClick = {
            if (updateRsp.versionUrl != null) {
                UpdateUtil.startDownload(updateRsp.versionUrl!!)
                if (isRequia) {
                    finishAfterInstall = true
                }
            }
        }
        // The dialog cannot be dismissed by back or an outside tap, so a choice has to be made
        // with a button.
        homeUpdateDialog.setCanceledOnTouchOutside(false)
        homeUpdateDialog.setCancelable(false)
        homeUpdateDialog.show()
    }

    @Subscribe
    fun onEvent(event: TabUnReadCountEvent) {
        // Only type 101 updates the message tab badge, but every event posts key_refresh_tab.
        if (event.type == 101) {
            refreshTabUnReadCount(1, event.unReadCount)
        }
        LiveDataBus.get<Boolean>("key_refresh_tab").value = true
    }

    private fun refreshTabUnReadCount(position: Int, unReadCount: Int) {
        // Returns if the tab bar is not there, for example when an event arrives for an activity
        // that stopped in onCreate before setContentView.
        tabLayout ?: return

        val tab = tabLayout.getTabAt(position)
        val tabNumView = tab?.customView?.findViewById<TextView>(R.id.tabNum)
        tabNumView?.redNumber(unReadCount)
    }

    @Subscribe
    fun onEvent(event: DownVoiceApkEvent) {
        UpdateUtil.startDownload(event.apkUrl)
    }
}
