/*
 * Shows the current user's photo timeline as a list of day rows, each holding a 3-column grid,
 * under a collapsing header whose cover image the user can replace. On create, the cached cover
 * path is loaded off the main thread and then checked against the server copy. The adapter pages
 * day rows from the API and shrinks each image URL. It also rebuilds the flat allPhotos list,
 * which photo taps use to open the preview. Tapping the cover starts a choose, crop and upload
 * chain through onResult, goCrop and onCrop, while the app-bar offset listener fades the title
 * bars.
 */
package com.welverio.smartcampus.features.mine

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.utils.GlobalConstants
import com.wellarel.code.utils.SPUtils
import com.wellarel.code.utils.getStatusBarHeight
import com.wellarel.xcdkdevice.utils.OssHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.LoadMoreRVAdapter
import com.welverio.smartcampus.common.base.BaseChoosePhotoActivity
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.GetUserPhotoListRequest
import com.welverio.smartcampus.common.net.api.request.UpdateuserCoverimgReq
import com.welverio.smartcampus.common.net.api.response.MyUserPhotoVo
import com.welverio.smartcampus.common.net.api.response.UserPhotoVo
import com.welverio.smartcampus.common.view.ItemView
import com.welverio.smartcampus.common.view.SquareTextView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.yalantis.ucrop.UCrop
import io.reactivex.Observable
import java.io.File
import java.lang.reflect.Field
import kotlinx.android.synthetic.main.activity_my_photo_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.loadImage

class MyPhotoListActivity : BaseChoosePhotoActivity() {
    /**
     * Intent extras are read once; when there are none, every child field in the list requests
     * becomes null.
     */
    val childExtra: Bundle? by lazy {
        intent?.extras
    }

    /**
     * Holds the header's scrim animator after it is first found, so its update listener is
     * attached only once.
     */
    var toolbarAnimator: ValueAnimator? = null
    /**
     * Every photo across all loaded day rows, in row order; it is the list handed to the preview
     * and the source of the tapped photo's index.
     */
    var allPhotos: MutableList<UserPhotoVo> = mutableListOf()

    /**
     * On each offset change, the private scrimAnimator field is looked up by reflection; if the
     * field is absent or unset, the listener does nothing.
     */
    private val offsetListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
        val scrimAnimatorField: Field? = try {
            CollapsingToolbarLayout::class.java.getDeclaredField("scrimAnimator")
        } catch (e: Exception) {
            null
        }
        scrimAnimatorField?.isAccessible = true
        val scrimAnimator = scrimAnimatorField?.get(findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)) as? ValueAnimator  //反射获取出toolbarLayout的scrimAnimator, 然后根据返回值进行处理

        if (toolbarAnimator == null && scrimAnimator != null) {
            toolbarAnimator = scrimAnimator
            toolbarAnimator!!.addUpdateListener { animation ->
                val alpha = (animation.animatedValue as Int) / 255f //alpha的取值0-1，所以除以255。
                // The title bar fades in as the scrim fades in, while the white back icon fades
                // out: a value of 255 gives title 1 and icon 0, and 0 gives the reverse.
                titleBar.alpha = (alpha)
                ivBackWhite.alpha = 1 - alpha
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_photo_list)
        // With no cached path, neither the cached cover nor the server cover request is loaded.
        val coverPath = SPUtils.getString("key_my_photo_background_path")
        if (coverPath != null) {
            // Glide's submit().get() blocks, so it runs on a background coroutine; any failure
            // falls back to the bundled album image.
            GlobalScope.launch {
                val cover = try {
                    Glide.with(this@MyPhotoListActivity).asBitmap().load(coverPath).submit()
                        .get()
                } catch (e: Exception) {
                    BitmapFactory.decodeResource(resources, R.mipmap.img_album)
                }
                withContext(Dispatchers.Main) {
                    // Posting waits for layout so measuredWidth is known; the height is width /
                    // 1.4 (e.g. 1080 gives 771), matching the 1.4:1 crop ratio used in goCrop.
                    iv_cover.post {
                        //调整大小
                        val params = iv_cover.layoutParams
                        params.height = (iv_cover.measuredWidth / 1.4f).toInt()
                        iv_cover.layoutParams = params

                        iv_cover.setImageBitmap(cover)
                        // The server cover is reloaded only when it differs from the cached path,
                        // and it always replaces the cached path.
                        GlobalApiHolder.newApi.getPhotoCover()
                            .compose(applyLife())
                            .subscribe(SimpleSubscriber(null, {
                                    if (coverPath != it.data) {
                                        iv_cover.loadImage(it.data)
                                    }
                                    SPUtils.putString("key_my_photo_background_path", it.data)
                                }, {
                                    showToast(it.message)
                                }))
                    }
                }
            }
        }
        iv_cover.setOnClickListener {
            showChooseDialog()
        }
        lv.layoutManager = LinearLayoutManager(this)
        lv.adapter = adapter
        adapter.startLoad(false)
        app_bar.addOnOffsetChangedListener(offsetListener)
        // The status bar is transparent (useTransStatusBar), so both top bars are pushed down by
        // its height to stay below it.
        var params = titleBar.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = getStatusBarHeight(this@MyPhotoListActivity)
        titleBar.layoutParams = params
        params = ivBackWhite.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = getStatusBarHeight(this@MyPhotoListActivity)
        ivBackWhite.layoutParams = params
        ivBackWhite.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Each adapter item is one day of photos; the adapter is created lazily on first access in
     * onCreate.
     */
    val adapter: LoadMoreRVAdapter<MyUserPhotoVo, BaseViewHolder> by lazy {
        object : LoadMoreRVAdapter<MyUserPhotoVo, BaseViewHolder>(this, R.layout.list_item_my_photo_day) {
            /**
             * The small resize width is computed once per adapter and applied to every grid image
             * URL.
             */
            val smallSize = OssHelper.getResizeSmallWidth(this@MyPhotoListActivity)
            /**
             * School, class and role come from the intent extras, with the Long class id narrowed
             * to Int; each page is resized and triggers an allPhotos rebuild before being
             * returned.
             */
            override fun getLoadMoreObservable(pageIndex: Int, pageSize: Int): Observable<List<MyUserPhotoVo>> =
                GlobalApiHolder.newApi.getUserPhotoListByParams(GetUserPhotoListRequest(childExtra?.getInt(
                    "current_child_sid"), childExtra?.getLong(
                    "current_child_cid")?.toInt(), childExtra?.getInt(
                    "current_child_role"), page = pageIndex, pageSize = pageSize)).mapResult {
                    mapImgUrl(it.data)
                    getAllPhoto()
                    it.data
                }

            fun mapImgUrl(list: List<MyUserPhotoVo>?) {
                list?.forEach {
                    it.photoVos?.forEach {
                        // A URL that already contains "?" is treated as already carrying
                        // parameters and left as is, so resizing is never applied twice.
                        if (it.imgpath != null && !it.imgpath!!.contains("?")) {
                            it.imgpath = OssHelper.getResizeUrlByWidth(it.imgpath, smallSize)
                        }
                    }
                }
            }

            /**
             * A refresh always requests page 1 with the adapter's page size.
             */
            override fun getRefreshObservable(): Observable<List<MyUserPhotoVo>> =

                GlobalApiHolder.newApi.getUserPhotoListByParams(GetUserPhotoListRequest(childExtra?.getInt(
                    "current_child_sid"), childExtra?.getLong(
                    "current_child_cid")?.toInt(), childExtra?.getInt(
                    "current_child_role"), page = 1, pageSize = pageSize)).mapResult {
                    mapImgUrl(it.data)
                    getAllPhoto()
                    it.data
                }

            /**
             * Counts photos, not day rows: with pageSize 20, days holding 8, 7 and 6 photos give
             * 21, so another page is requested, while 8, 7 and 4 give 19 and paging stops.
             */
            override fun hasNextPage(list: List<MyUserPhotoVo>): Boolean {
                val photos = mutableListOf<UserPhotoVo>()
                list.forEach {
                    photos.addAll(it.photoVos ?: mutableListOf())
                }
                return photos.size >= pageSize
            }

            /**
             * Waits 200 ms in the background, then rebuilds allPhotos on the main thread from the
             * adapter's current data. The delay gives the page just returned by mapResult time to
             * be added before the copy is taken.
             */
            fun getAllPhoto() {
                object : AsyncTask<Void, Void, Any?>() {
                    override fun doInBackground(vararg params: Void?): Any? {
                        Thread.sleep(200)
                        return null
                    }

                    override fun onPostExecute(result: Any?) {
                        allPhotos.clear()
                        data.forEach { it.photoVos?.let { photoVos -> allPhotos.addAll(photoVos) } }
                    }

                }.execute()
            }

            override fun convert(helper: BaseViewHolder, item: MyUserPhotoVo) {
                // The month label shows on the first row and wherever dateOfMonth changes from the
                // previous row, so consecutive rows from the same date share one label.
                val show = helper.adapterPosition == 0 || (getItem(helper.adapterPosition - 1)!!.dateOfMonth != item.dateOfMonth)
                val itemView = helper.itemView
                if (show) {
                    itemView.findViewById<SquareTextView>(R.id.tv_moth).text = item.month + "月"
                    itemView.findViewById<SquareTextView>(R.id.tv_moth).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<SquareTextView>(R.id.tv_moth).visibility = View.GONE
                }
                itemView.findViewById<TextView>(R.id.tv_day).text = item.day
                val gv = itemView.findViewById<RecyclerView>(R.id.gv)
                // The inner grid adapter is created once per recycled row view; later binds only
                // swap its data through setNewData.
                if (gv.adapter == null) {
                    val gvAdapter = object : BaseQuickAdapter<UserPhotoVo, BaseViewHolder>(R.layout.list_item_img_my_photo, item.photoVos) {
                        override fun convert(helper: BaseViewHolder, item: UserPhotoVo) {
                            helper.itemView.apply {
                                (this as ItemView).isVideo = item.isVideo()
                                this.imageView.loadImage(item.imgpath)
                            }
                        }
                    }
                    gv.layoutManager = GridLayoutManager(this@MyPhotoListActivity, 3, GridLayoutManager.VERTICAL, false)
                    gv.adapter = gvAdapter
                    gvAdapter.setOnItemClickListener { adapter, view, position ->
                        if (allPhotos.isEmpty()) {
                            return@setOnItemClickListener
                        }
                        val userPhotoVo = adapter.getItem(position)
                        // indexOf relies on UserPhotoVo equality and gives -1 when the tapped
                        // photo is not in allPhotos.
                        val index = allPhotos.indexOf(userPhotoVo)
                        // When the preview reports needReload, the whole list is loaded again
                        // through the outer adapter.
                        MyAlbumPreviewActivity.goHere(this@MyPhotoListActivity,allPhotos,index){
                            intent: Intent, needReload: Boolean ->
                            if(needReload) {
                                this@MyPhotoListActivity.adapter.startLoad()
                            }
                        }
                    }
                } else {
                    (gv.adapter as BaseQuickAdapter<UserPhotoVo, BaseViewHolder>).setNewData(item.photoVos)
                }

            }

            override fun getNoDataTipType(): Int {
                return 256
            }
        }
    }

    override fun useTransStatusBar() = true

    /**
     * Only the first chosen path is cropped; an empty selection does nothing.
     */
    override fun onResult(path: MutableList<String>) {
        if (path.size > 0) {
            goCrop(path[0])
        }
    }

    override fun onCrop(file: File) {
        // The uploaded file's result is passed with the user id (as Int) to updateUserBackdrop. On
        // success, the local cropped file is shown directly rather than re-fetching the cover.
        OssHelper.uploadFileAsync(file.path).flatMap {
            GlobalApiHolder.newApi.updateUserBackdrop(UpdateuserCoverimgReq(it, LoginUser.getUserId().toInt()))
        }.compose(applyLife()).subscribe(SimpleSubscriber(this, {
            iv_cover.loadImage(file.path)
        }, {
            showToast(it.message)
        }))
    }

    private fun goCrop(path: String) {
        val sourceUri = Uri.fromFile(File(path))
        // A timestamp in the name keeps each crop output file distinct inside the app's temp
        // folder.
        val destUri = Uri.fromFile(File(GlobalConstants.APP_PATH_TEMP + "crop" + System.currentTimeMillis() + ".jpg"))
        val crop = UCrop.of(sourceUri, destUri)
                .withAspectRatio(1.4f, 1f)
        crop.setTargetClass(WellarelUcropActivity::class.java)
        crop.start(this)
    }
}
