/*
 * Shows a swipeable full-screen pager of image and video URLs, one MediaDisplayFragment per page.
 * In publish-preview mode it also lets the user delete items and returns the edited list. goHere
 * packs the URL list, start index and flags into extras and starts the activity for a result.
 * onCreate copies these into MyPhotoViewModel, and the observer on photoUrlListData builds the
 * pager through initPager. The view model is the shared state: indexData tracks the visible page,
 * isModified marks image deletions, and onBackPressed reads it to decide the result.
 */
package com.welverio.smartcampus.common.base

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper

/**
 * Null gives false. A URL counts as video if it carries isVideo=true as its first or a later query
 * parameter, contains seekPosition anywhere, or ends in .mp4 or .3gp ignoring case. For example,
 * "clip.MP4" is video, while "pic.jpg?isVideo=false" is not.
 */
internal fun String?.isVideo(): Boolean {
    return this?.run {
        return contains("?$KEY_IS_VIDEO=true") || contains("&$KEY_IS_VIDEO=true") || contains(KEY_SEEK_POSITION) || endsWith(
            ".mp4",
            true
        ) || endsWith(
            ".3gp",
            true
        )
    } ?: false
}

/**
 * 解析 url 中 ? 之后的参数
 */
internal fun String?.parseVideoSeekPosition(): Map<String, String> {
    // Only the text between the first and second "?" is parsed. For example,
    // "a.mp4?isVideo=true&seekPosition=1500" yields {isVideo=true, seekPosition=1500} in that
    // order. Null input or a URL without "?" gives an empty map.
    return this.let { ver ->
        val hashMap = linkedMapOf<String, String>()
        val paramSplit = ver?.split("?")
        if (paramSplit != null && paramSplit.size != 1) {
            val split = paramSplit[1].split("&")
            split.forEach { str ->
                str.split("=").takeIf { it.size > 1 }?.apply {
                    hashMap[this[0]] = this[1]
                }
            }
        }
        hashMap
    }
}

/**
 * 查看视频
 */
const val KEY_IS_VIDEO = "isVideo"

/**
 * 进度
 */
const val KEY_SEEK_POSITION = "seekPosition"

open class MediaPreviewActivity : BaseActivity() {
    val myPhotoViewModel: MyPhotoViewModel by lazy {
        ViewModelProviders.of(this).get(MyPhotoViewModel::class.java)
    }

    /** 铺上数据  ;   设置当前页数*/
    val initVpPosition: Unit by lazy {
        // The lazy body runs only on its first read, from initPager, so the start page and
        // curPhotoData are set once, and later rebuilds after deletes keep the current page.
        // dataSize is overwritten here with the size of photoListData, or 0 when that is null.
        val index = myPhotoViewModel.indexData.value ?: 0
        myPhotoViewModel.curPhotoData.value = myPhotoViewModel.photoListData.value?.get(index)

        vp.setCurrentItem(myPhotoViewModel.indexData.value ?: 0, false)
        dataSize = myPhotoViewModel.photoListData.value?.size ?: 0
    }

    /**
     * initPager compares this with the list size to tell that the list shrank after a delete.
     */
    var dataSize = 0
    lateinit var vp: ViewPager2

    /**
     * Subclasses can override this to supply the URLs another way. The default reads the
     * string_array extra and throws if it is absent.
     */
    open fun onInitUrlList(): ArrayList<String> {
        val list = intent.getStringArrayListExtra("string_array")!!
        dataSize = list.size
        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img_preview)

        myPhotoViewModel.indexData.value = intent.getIntExtra("index", 0)

        vp = findViewById(R.id.vp)
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Setting value synchronously lets the delete button read the page now shown, and
                // postValue delivers it again later. curPhotoData follows photoListData, not the
                // URL list.
                myPhotoViewModel.indexData.value = position
                myPhotoViewModel.indexData.postValue(position)
                myPhotoViewModel.photoListData.value?.run {
                    myPhotoViewModel.curPhotoData.postValue(this[position])
                }
            }
        })
        /** 列表数据从intent中获取, 赋值给provider*/
        if (myPhotoViewModel.photoUrlListData.value == null) {
            // This happens only when the view model has no list yet. After a configuration change
            // it still holds the list, possibly already shortened by deletes, so the intent's
            // original list is not reloaded.
            myPhotoViewModel.photoUrlListData.postValue(onInitUrlList())
        }
        /**
         *  接收发送过来的 request 对象
         */
        myPhotoViewModel.addUserPhotoRequest.value =
            intent?.getParcelableExtra("model")
        /**
         *  是否是发表时传过来的资料
         */
        myPhotoViewModel.isPreviewData.value =
            intent.getBooleanExtra("is_publish_preview", false)

        // urlList is the same ArrayList stored in photoUrlListData, so removeAt below edits the
        // list that onBackPressed returns.
        myPhotoViewModel.photoUrlListData.observe(this) { urlList ->
            initPager(urlList)

            // 如果是发布过来的数据，需要显示删除按钮
            if (myPhotoViewModel.isPreviewData.value == true) {
                findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_delete)
                    .setOnClickListener {
                        //如果是视频
                        if (urlList[myPhotoViewModel.indexData.value ?: 0].isVideo()) {
                            // Deleting a video leaves the list untouched; the caller only gets
                            // RESULT_OK with no data.
                            setResult(Activity.RESULT_OK)
                            onBackPressed()
                        } else {
                            //当前第几个
                            val curIndex = myPhotoViewModel.indexData.value ?: 0
                            //被修改过，返回时回传列表
                            myPhotoViewModel.isModified.value = true
                            //删除
                            urlList.removeAt(curIndex)
                            //刷新列表
                            initPager(urlList)

                            //设置当前页面
                            if (curIndex < urlList.size) {
                                // For example, deleting index 2 of three items leaves two, so the
                                // pager moves to index 1. Deleting a middle item shows the item
                                // that slid into its place.
                                vp.setCurrentItem(curIndex, false)
                            } else {
                                vp.setCurrentItem(urlList.size - 1, false)
                            }

                            //如果已经删除到0了，直接返回
                            if (urlList.size == 0) {
                                // After the last item is removed the activity closes, and because
                                // isModified is set, onBackPressed returns the empty list.
                                onBackPressed()
                            }
                        }
                    }
            }
        }
    }

    override fun onInitStatusBar(color: Int) {
        // The requested colour is ignored, so the status bar is always black.
        super.onInitStatusBar(Color.BLACK)
    }


    /**
     * The adapter is replaced on every call, so after a delete all pages are recreated from the
     * current list.
     */
    private fun initPager(urlList: ArrayList<String>) {
        val factory = FragmentFactory()
        vp.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return urlList.size
            }

            override fun createFragment(position: Int): Fragment {
                //创建Fragment
                val instantiate = factory.instantiate(
                    classLoader,
                    MediaDisplayFragment::class.java.name
                )
                val bundle = Bundle()
                // Each page gets its URL and the need_long_click extra, which defaults to true
                // when the caller set none.
                bundle.putString("IMG_URL", urlList[position])
                bundle.putBoolean(
                    "need_long_click",
                    intent.getBooleanExtra("need_long_click", true)
                )
                instantiate.arguments = bundle
                return instantiate
            }
        }

        // Reading the lazy value here triggers its one-time setup after the adapter exists, so
        // setCurrentItem has pages to move to.
        initVpPosition// 必须铺上数据放在这里
        // 删除完之后
        if (urlList.size != dataSize) {
            val curIndex = myPhotoViewModel.indexData.value ?: 0
            // This is posted to the view's queue, so the page is chosen after the current work,
            // including the adapter swap, has finished.
            vp.post {
                //设置当前页面
                if (curIndex < urlList.size) {
                    vp.setCurrentItem(curIndex, false)
                } else {
                    vp.setCurrentItem(urlList.size - 1, false)
                }
            }
        }

    }

    override fun onBackPressed() {
        // Only an image deletion sets isModified. In that case the caller receives the current URL
        // list under string_array; otherwise no result is set here.
        if (myPhotoViewModel.isModified.value == true) {
            val data = Intent()
            data.putStringArrayListExtra(
                "string_array",
                myPhotoViewModel.photoUrlListData.value
            )
            setResult(Activity.RESULT_OK, data)

        }
        super.onBackPressed()
    }


    companion object {
        fun goHere(
            baseActivity: FragmentActivity,
            list: Collection<String>,
            index: Int =0,
            request: AddUserPhotoRequest? = null,
            block: ((Intent, Boolean) -> Unit)? = null,
            isPreview: Boolean = false,
            needLongClick: Boolean = true
        ) {
            val bundle = Bundle()
//            含义：预览  发表
            bundle.putBoolean("is_publish_preview", isPreview)
//            含义：全部图片地址
            bundle.putStringArrayList("string_array", ArrayList(list))
//            含义：点击的那一张的索引
            bundle.putInt("index", index)
//            含义：是否需要长按功能
            bundle.putBoolean("need_long_click", needLongClick)
            // When a request is passed and the key_switch bus value is a User, that user's ids are
            // written into the request before it is parcelled as model; otherwise the request is
            // sent unchanged.
            request?.run {
                (LiveDataBus.get<Any>("key_switch").value as? User)?.let {
                    uid = LoginUser.getUserId().toInt()
                    sid = it.schoolId
                    cid = it.classId.toInt()
                    csid = it.roleId
                }
                bundle.putParcelable("model", this)
            }
            // block receives the returned intent and whether the result was OK.
            RouterHelper.startActivityForResult(
                baseActivity,
                MediaPreviewActivity::class.java,
                { intent: Intent, isOk: Boolean -> block?.invoke(intent, isOk) },
                bundle
            )
        }
    }
}
