/*
 * Shows a pager of album photos and videos, with a bottom panel that holds the source text of the
 * current item. goHere packs the photo list, the start index and an optional upload request into
 * the launch bundle. onInitUrlList turns that list into the URL list the base pager shows, and it
 * stores the same list in the view model. initContent and the page-change callback keep the
 * panel's text and height in step with the selected page, and two ConstraintSets slide the panel
 * in and out.
 */
package com.welverio.smartcampus.features.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.request.AddUserPhotoRequest
import com.welverio.smartcampus.common.net.api.response.UserPhotoVo

class MyAlbumPreviewActivity : MediaPreviewActivity() {

    companion object {
        /**
         * Starts this screen for a result; block receives the returned intent and whether the
         * result was OK. When a request is given and the value on the "key_switch" bus is a User,
         * the request's user, school, class and role ids are filled from it before it is stored
         * under "model". Otherwise the request goes in exactly as passed.
         */
        fun goHere(
            baseActivity: BaseActivity,
            list: Collection<UserPhotoVo>,
            index: Int = 0,
            request: AddUserPhotoRequest? = null,
            block: (intent: Intent, isOk: Boolean) -> Unit
        ) {
            RouterHelper.startActivityForResult(
                baseActivity, MyAlbumPreviewActivity::class.java,
                block, Bundle().apply {
                    // Copied into an ArrayList because the bundle's parcelable-list setter only
                    // takes that type.
                    putParcelableArrayList("photo_model_list", ArrayList(list))
                    putInt("index", index)

                    //上传的属性
                    request?.let { r ->
                        //用户属性
                        (LiveDataBus.get<Any>("key_switch").value as? User)?.let { u ->
                            r.uid = LoginUser.getUserId().toInt()
                            r.sid = u.schoolId
                            r.cid = u.classId.toInt()
                            r.csid = u.roleId
                        }

                        putParcelable("model", r)
                    }
                }
            )
        }
    }

    override fun onInitUrlList(): ArrayList<String> {
        val list = intent.getParcelableArrayListExtra<UserPhotoVo>("photo_model_list")

        // A missing extra gives an empty list rather than null, so the size checks in initContent
        // simply fail instead of throwing.
        val photoList = ArrayList<UserPhotoVo>().apply {
            list?.let {
                addAll(it)
            }
        }

        // Kept in the view model so initContent can look up the item for a page position. The URL
        // list below is built in the same order, so position n means the same item in both lists.
        myPhotoViewModel.photoListData.value = photoList

        val strList = ArrayList<String>()
        photoList.forEach {
            // Videos use their video URL and images their image path; a null URL becomes the text
            // "null" through toString.
            strList.add((if (it.isVideo()) it.videoUrl else it.imgpath).toString())
        }

        return strList
    }

    override fun setContentView(layoutResID: Int) {
        // Whatever layout id the base class passes, this screen's own layout is inflated instead.
        super.setContentView(R.layout.activity_my_album_preview)
    }

    /**
     * Panel shown: llSource's bottom is pinned to the parent's bottom and the expand button is
     * hidden.
     */
    val constraintSetExpand = ConstraintSet()

    /**
     * Panel hidden: llSource's top is attached to the parent's bottom, so it sits below the
     * visible area, and the expand button is shown.
     */
    val constraintSetHide = ConstraintSet()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //初始化信息
        initContent(myPhotoViewModel.indexData.value ?: 0)

        // postValue delivers the value on a later main-loop pass, not during onCreate.
        myPhotoViewModel.isMyPhoto.postValue(true)

        constraintSetExpand.apply {
            // Cloned after super.onCreate has set the content view, so both sets start from the
            // inflated layout's constraints.
            clone(findViewById<ConstraintLayout>(R.id.csl))
            clear(R.id.llSource, ConstraintSet.TOP)
            connect(R.id.llSource, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            setVisibility(R.id.iv_expand, View.GONE)
        }

        constraintSetHide.apply {
            clone(findViewById<ConstraintLayout>(R.id.csl))
            clear(R.id.llSource, ConstraintSet.BOTTOM)
            connect(R.id.llSource, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            setVisibility(R.id.iv_expand, View.VISIBLE)
        }

        findViewById<ImageView>(R.id.iv_expand).setOnClickListener {
            // Called before applyTo so the constraint change is animated instead of applied in one
            // jump.
            TransitionManager.beginDelayedTransition(findViewById(R.id.csl))
            constraintSetExpand.applyTo(findViewById(R.id.csl))
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            TransitionManager.beginDelayedTransition(findViewById(R.id.csl))
            constraintSetHide.applyTo(findViewById(R.id.csl))
        }

        findViewById<ViewPager2>(com.wellarel.scdk.R.id.vp)?.let {
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                @SuppressLint("SetTextI18n")
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    initContent(position)

                    //在数据变更后调用
                    findViewById<LinearLayout>(R.id.llSource).post {
                        val llSource = findViewById<LinearLayout>(R.id.llSource)
                        val lp = llSource.layoutParams
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        // Caps the panel at a quarter of the screen height. For example, on a 2000
                        // px screen maxHeight is 500, so a panel measured at 600 is set to 500.
                        val maxHeight = resources.displayMetrics.heightPixels / 4
                        //大于最大高度
                        if (llSource.measuredHeight >= maxHeight)
                            lp.height = maxHeight
                        //小于两个item的距离
                        if (findViewById<TextView>(R.id.tvSource).measuredHeight + resources.getDimensionPixelSize(
                                R.dimen.normal
                            ) * 2 < llSource.measuredHeight
                        ) {
                            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }

                        // Only the expand set records the new height, so the next tap on the
                        // expand button keeps it.
                        constraintSetExpand.constrainHeight(R.id.llSource, lp.height)
                        findViewById<LinearLayout>(R.id.llSource).layoutParams = lp
                    }
                }
            })
        }
    }

    fun initContent(index: Int) {
        // A negative position, a null list or an index past its end leaves the text unchanged.
        if (index < 0) {
            return
        }
        val photoList = myPhotoViewModel.photoListData.value
        if (photoList != null && index < photoList.size) {
            photoList[index]?.let { photoVo ->
                if (photoVo.sourceContent != null && photoVo.sourceType != null) {
                    // Shows the source type name, a colon, a line break and then the content; if
                    // either field is null, the text is cleared.
                    findViewById<TextView>(R.id.tvSource).text =
                        "${photoVo.getSourceTypeName()}:" + "\r\n" + photoVo.sourceContent
                } else {
                    findViewById<TextView>(R.id.tvSource).text = ""
                }
            }
        }
    }

}
