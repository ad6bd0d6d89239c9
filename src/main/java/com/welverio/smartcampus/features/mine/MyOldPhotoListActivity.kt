/*
 * Shows the user's photo album as a list of days with a cover image header that the user can
 * replace. onCreate loads the cached cover path on a background coroutine through Glide, gives the
 * cover a 1.4:1 shape, then asks the server for the current cover and caches it. The lazy paged
 * adapter fetches days of photos, rewrites each image URL to a small width and keeps the flat
 * allPhotos list that the preview screen receives. Tapping the cover leads to onResult, then to
 * UCrop at the same ratio, then to onCrop, which uploads the file and saves it as the backdrop.
 * The offset listener reaches the collapsing toolbar's private scrim animator to fade the title
 * bar and the white back button against each other.
 */
package com.welverio.smartcampus.features.mine

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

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
import com.welverio.smartcampus.common.net.api.request.UpdateuserCoverimgReq
import com.welverio.smartcampus.common.net.api.response.MyUserPhotoVo
import com.welverio.smartcampus.common.net.api.response.UserPhotoVo
import com.welverio.smartcampus.common.view.ItemView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.yalantis.ucrop.UCrop

import io.reactivex.Observable

import java.io.File
import java.lang.reflect.Field

import kotlinx.android.synthetic.main.activity_my_photo_list.*
import kotlinx.android.synthetic.main.list_item_my_photo_day.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.loadImage

class MyOldPhotoListActivity: BaseChoosePhotoActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_photo_list)
        // When no path is cached, the whole block is skipped, so the server cover is not requested
        // on this screen at all.
        val backgroundPath = SPUtils.getString("key_my_photo_background_path")
        if (null!=backgroundPath){
            GlobalScope.launch {
                // submit().get() blocks this background coroutine until Glide has decoded the
                // bitmap; any failure falls back to the bundled album image.
                val bitmap : Bitmap = try {
                    @Suppress("BlockingMethodInNonBlockingContext")
                    Glide.with(this@MyOldPhotoListActivity).asBitmap().load(backgroundPath).submit().get()
                }catch (e:Exception){
                    BitmapFactory.decodeResource(resources,R.mipmap.img_album)
                }
                withContext(Dispatchers.Main){
                    // post waits until iv_cover has been laid out, so measuredWidth is set; a
                    // width of 1400 px gives a height of 1000.
                    iv_cover.post {
                        val lp = iv_cover.layoutParams
                        lp.height = (iv_cover.measuredWidth/1.4f).toInt()
                        iv_cover.layoutParams = lp
                        iv_cover.setImageBitmap(bitmap)
                        // The server cover is loaded only when it differs from the cached path,
                        // and the response is cached either way, so the next visit shows it
                        // straight away.
                        GlobalApiHolder.newApi.getPhotoCover().compose(applyLife()).subscribe(SimpleSubscriber(null,
                            { t ->
                                if (backgroundPath!=t.data){
                                    iv_cover.loadImage(t.data)
                                }
                                SPUtils.putString("key_my_photo_background_path", t.data)
                            }
                        ) {
                            showToast(it.message)
                        })
                    }
                }
            }
        }
        // The pick returns through onResult.
        iv_cover.setOnClickListener {
            showChooseDialog()
        }
        lv.layoutManager = LinearLayoutManager(this)
        lv.adapter = adapter
        adapter.startLoad(false)
        app_bar.addOnOffsetChangedListener(offsetListener)
        (titleBar.layoutParams as ViewGroup.MarginLayoutParams).let {
            it.topMargin = getStatusBarHeight(this)
            titleBar.layoutParams = it
        }
        (ivBackWhite.layoutParams as ViewGroup.MarginLayoutParams).let {
            it.topMargin = getStatusBarHeight(this)
            ivBackWhite.layoutParams = it
        }
        ivBackWhite.setOnClickListener { onBackPressed() }
    }

    /**
     * Every photo of every loaded day in one flat list, rebuilt by collectAllPhotos; the preview
     * screen gets this list together with the index of the tapped photo.
     */
    var allPhotos:MutableList<UserPhotoVo> = ArrayList()

    /**
     * lazy, so the adapter is built on first use in onCreate, when the activity already exists.
     */
    val adapter: LoadMoreRVAdapter<MyUserPhotoVo, BaseViewHolder> by lazy {
        object :LoadMoreRVAdapter<MyUserPhotoVo, BaseViewHolder>(this, R.layout.list_item_my_photo_day){
            /**
             * Computed once for the adapter and passed to OssHelper each time mapImgUrl rewrites a
             * URL.
             */
            val smallSize = OssHelper.getResizeSmallWidth(this@MyOldPhotoListActivity)
            override fun convert(helper: BaseViewHolder, item: MyUserPhotoVo) {
                val position = helper.adapterPosition
                //处理是否展示月份
                var isShowMonth = position == 0
                if (!isShowMonth) {
                    val lastItem = getItem(position - 1)!!
                    isShowMonth = lastItem.dateOfMonth != item.dateOfMonth
                }
                //月份textview的展示模式與數據
                if (isShowMonth){
                    helper.itemView.tv_moth.run {
                        text = "${item.month}月"
                        visibility = View.VISIBLE
                    }
                }else{
                    helper.itemView.tv_moth.visibility = View.GONE
                }
                helper.itemView.tv_day.text = item.day
                // The inner grid is built once per row view; later binds of a recycled row only
                // swap its data through setNewData, so the click listener set here stays attached.
                helper.itemView.gv.run {
                    if (this.adapter == null) {
                        val adapter = object : BaseQuickAdapter<UserPhotoVo, BaseViewHolder>(
                            R.layout.list_item_img_my_photo,
                            item.photoVos
                        ) {
                            override fun convert(helper: BaseViewHolder, item: UserPhotoVo) {
                                var itemView = helper.itemView as ItemView
                                itemView.isVideo = item.isVideo()
                                helper.itemView.run {
                                    itemView.imageView.loadImage(item.imgpath)
                                }
                            }
                        }
                        layoutManager = GridLayoutManager(this@MyOldPhotoListActivity, 3, RecyclerView.VERTICAL, false)
                        this.adapter = adapter
                        adapter.setOnItemClickListener { adapter, _, p ->
                            collectAllPhotos()
                            if (allPhotos.isEmpty()) {
                                return@setOnItemClickListener
                            }
                            val photo = adapter.getItem(p)
                            val photoIndex = allPhotos.indexOf(photo)
                            MyAlbumPreviewActivity.goHere(
                                this@MyOldPhotoListActivity,
                                allPhotos,
                                photoIndex
                            ) { _, b ->
                                if (b) {
                                    // When the preview returns true, startLoad() is called on the
                                    // outer day list.
                                    this@MyOldPhotoListActivity.adapter.startLoad()
                                }
                            }
                        }
                    } else {
                        val adapter = this.adapter as BaseQuickAdapter<UserPhotoVo, BaseViewHolder>
                        adapter.setNewData(item.photoVos)
                    }
                }
            }

            /**
             * Rewrites imgpath in place to a resized URL; paths that already contain "?" are left
             * alone, so running over the same objects again adds no second set of parameters.
             */
            fun mapImgUrl(it:List<MyUserPhotoVo>?){
                it?.run {
                    for (day in this) {
                        day.photoVos?.let { uploadPhotoVoList ->
                            for (uploadPhoto in uploadPhotoVoList) {
                                if (uploadPhoto.imgpath!=null && !uploadPhoto.imgpath!!.contains("?")){ //不然就不輸出
                                    uploadPhoto.imgpath = OssHelper.getResizeUrlByWidth(
                                        uploadPhoto.imgpath,
                                        smallSize
                                    )
                                }
                            }
                        }
                    }
                }
            }

            override fun getRefreshObservable(): Observable<List<MyUserPhotoVo>> {
                // A refresh always asks for page 1; URLs are rewritten before the data reaches the
                // adapter, and getAllPhoto schedules a later rebuild of allPhotos.
                return GlobalApiHolder.newApi.getUserPhotoList(1,pageSize).mapResult {
                    mapImgUrl(it.data)
                    getAllPhoto()
                    it.data
                }
            }

            fun getAllPhoto(){
                // Sleeps 200 ms off the main thread, then onPostExecute rebuilds allPhotos on the
                // main thread from whatever data the adapter holds at that moment.
                object :AsyncTask<Void,Void, Any?>(){
                    override fun doInBackground(vararg params: Void?): Any? {
                        Thread.sleep(200)
                        return null
                    }

                    override fun onPostExecute(result: Any?) {
                        collectAllPhotos()
                    }
                }.execute()

            }

            /**
             * Clearing first keeps entries from piling up across pages; days whose photoVos is
             * null add nothing.
             */
            private fun collectAllPhotos() {
                allPhotos.clear()
                for (photo in data){
                    photo.photoVos?.run {
                        allPhotos.addAll(this)
                    }
                }
            }

            override fun getLoadMoreObservable(pageIndex: Int, pageSize: Int): Observable<List<MyUserPhotoVo>> {
                return GlobalApiHolder.newApi.getUserPhotoList(pageIndex,pageSize).mapResult {
                    mapImgUrl(it.data)
                    getAllPhoto()
                    it.data
                }
            }

            /**
             * Counts photos, not days: with pageSize 20, a page of three days holding 8, 7 and 5
             * photos allows another page, while 19 photos ends paging; an empty list gives 0.
             */
            override fun hasNextPage(list: List<MyUserPhotoVo>): Boolean {
                val photoCount = ArrayList<UserPhotoVo>().apply {
                    for (myUserPhoto in list){
                        addAll(myUserPhoto.photoVos?: ArrayList())
                    }
                }.size
                return photoCount >= pageSize
            }

            override fun getNoDataTipType(): Int {
                return 256
            }
        }
    }

    /**
     * Only the first chosen path is cropped; an empty result does nothing.
     */
    override fun onResult(path: MutableList<String>) {
        if (path.size>0){
            goCrop(path[0])
        }
    }

    private fun goCrop(path:String){
        val sourceUri = Uri.fromFile(File(path))
        // The timestamp in the file name gives each crop its own temporary file.
        val destinationUri = Uri.fromFile(File("${GlobalConstants.APP_PATH_TEMP}crop${System.currentTimeMillis()}.jpg"))
        val uCrop = UCrop.of(sourceUri, destinationUri)
            .withAspectRatio(1.4f, 1f)
        // Crops run in the app's own UCrop activity, and the cropped file is handled in onCrop.
        uCrop.setTargetClass(WellarelUcropActivity::class.java)
        uCrop.start(this)
    }




    /**
     * The value emitted by the upload goes to updateUserBackdrop together with the user id as an
     * Int; the cover shows the local cropped file only after the server call succeeds.
     */
    override fun onCrop(file: File) {
        //TODO 加入等待加载
        OssHelper.uploadFileAsync(file.path)
            .flatMap {
                GlobalApiHolder.newApi.updateUserBackdrop(UpdateuserCoverimgReq(it,LoginUser.getUserId().toInt()))
            }
            .compose(applyLife())
            .subscribe(SimpleSubscriber(this,{
                iv_cover.loadImage(file.path)
            },{
                showToast(it.message)
            }))
    }

    private var offsetListener = object :AppBarLayout.OnOffsetChangedListener{
        override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
            // The private field is looked up on every offset change; if it is missing, field stays
            // null, no animator is hooked and the two views never fade.
            var field: Field? = null
            try {
                //獲取這個字段，因為它是私有的
                field = CollapsingToolbarLayout::class.java.getDeclaredField("scrimAnimator")
            } catch (e: Exception) {
            }

            field?.setAccessible(true)//設置訪問權限，因為它是私有的
            //如果存在，就設置他的動畫更新監聽器
            val collapsingToolbarActionsView = findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
            val animator =
                if (field == null) null else field.get(collapsingToolbarActionsView)

            // Hooks the animator only once, because toolbarAnimator is checked for null, so update
            // listeners are not added again on later offsets.
            if (toolbarAnimator == null && animator is ValueAnimator) {
                toolbarAnimator = animator
                toolbarAnimator!!.addUpdateListener { animation ->
                    val  fraction : Float = (animation.animatedValue as Int).toFloat() / 255f
                    titleBar.alpha = fraction
                    ivBackWhite.alpha = 1f - fraction
                }
            }

        }
    }

    override fun useTransStatusBar(): Boolean {
        return true
    }

    /**
     * Holds the hooked scrim animator; once it is non-null, onOffsetChanged adds no further
     * listeners.
     */
    var toolbarAnimator: ValueAnimator? = null
}
