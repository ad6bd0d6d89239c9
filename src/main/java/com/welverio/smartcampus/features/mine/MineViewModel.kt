/*
 * Backs the personal-account screen: each public method runs one injected use case and, through
 * the base class's handle helpers, writes the result into a matching LiveData field that the UI
 * observes. Avatar changes chain three steps: upload the file, save the returned URL for the
 * logged-in account, then update avatarUrl and fire the shared refresh callback. The photo list is
 * paged and flattened into date headers followed by photos, and later pages are merged so a day
 * split across two pages keeps a single header.
 */
package com.welverio.smartcampus.features.mine

import androidx.lifecycle.MutableLiveData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.old.BaseViewModel
import com.welverio.smartcampus.common.base.old.ListResult
import com.welverio.smartcampus.common.exception.Failure
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.message.response.CustomerServiceInfo
import com.welverio.smartcampus.common.feature.user.response.School
import com.welverio.smartcampus.common.feature.user.response.UserDailyPhotos
import com.welverio.smartcampus.common.feature.user.response.UserInfo
import com.welverio.smartcampus.common.feature.user.response.UserPhoto
import com.welverio.smartcampus.common.interactor.UseCase
import com.welverio.smartcampus.features.login.usecase.Login
import com.welverio.smartcampus.features.login.usecase.VerificationCode
import com.welverio.smartcampus.features.message.usecase.GetCustomerServiceInfo
import com.welverio.smartcampus.features.mine.usecase.ChangePhoneNumber
import com.welverio.smartcampus.features.mine.usecase.Feedback
import com.welverio.smartcampus.features.mine.usecase.GetSchoolList
import com.welverio.smartcampus.features.mine.usecase.Logout
import com.welverio.smartcampus.features.mine.usecase.QueryUserInfo
import com.welverio.smartcampus.features.mine.usecase.QueryUserPhotoList
import com.welverio.smartcampus.features.mine.usecase.SaveAvatar
import com.welverio.smartcampus.im.NIMUtils

class MineViewModel(
    private val logout: Logout,
    private val queryUserInfo: QueryUserInfo,
    private val feedback: Feedback,
    private val queryUserPhotoList: QueryUserPhotoList,
    private val verificationCode: VerificationCode,
    private val changePhoneNumber: ChangePhoneNumber,
    private val saveAvatar: SaveAvatar,
    private val getSchoolList: GetSchoolList,
    private val getCustomerServiceInfo: GetCustomerServiceInfo,
    private val login: Login
) : BaseViewModel() {

    val userPhotoList = MutableLiveData<ListResult<MultiItem>>()
    val userInfo = MutableLiveData<UserInfo>()
    val feedbackResult = MutableLiveData<Boolean>()
    val changePhoneResult = MutableLiveData<Boolean>()
    val codeResult = MutableLiveData<Boolean>()
    /**
     * Created only on first access, so the LiveData does not exist until loadSchoolList or an
     * observer touches it.
     */
    val schoolList by lazy { MutableLiveData<ListResult<School>>() }
    val avatarUrl = MutableLiveData<String>()
    val customerInfo = MutableLiveData<CustomerServiceInfo>()
    val loginStatus = MutableLiveData<Boolean>()

    companion object{
        // Lives in the companion, so it is shared by every instance; when null the avatar save
        // still succeeds and simply notifies no one.
        var headImageRefresh : (()->Unit)? = null
    }

    /**
     * avatarUrl changes only after both the upload and the save succeed; an upload failure posts
     * NetworkError instead.
     */
    fun changeAvatarUrl(filePath :String){
        uploadFiles(listOf(filePath), {
            // Exactly one path is uploaded, so the first returned URL is the one to save.
            val url = it[0]
            saveAvatar.invoke(SaveAvatar.Params(LoginUser.getAccount(), url)) {
                handle(it, {
                    avatarUrl.value = url
                    headImageRefresh?.invoke()
                })
            }
        },{
            failure.value =Failure.NetworkError()
        })
    }

    fun loadCustomerServiceInfo(){
        getCustomerServiceInfo.invoke(UseCase.None()){
            handle(it,{
                customerInfo.value = it
            })
        }
    }

    fun loadSchoolList(){
        getSchoolList.invoke(UseCase.None()){
            handleLoadList(schoolList, it, true)
        }
    }

    fun loadFavoritePhotoList(page: Int = 1, pageSize: Int = 20) {
        queryUserPhotoList.invoke(QueryUserPhotoList.Params(page,pageSize)){
            // page == 1 is passed as the flag telling the helper to start a fresh list; later
            // pages run through mapData with the items already loaded.
            handleMapList2(userPhotoList, it, 0L, page == 1, mapData = { temp,old ->
                if (page != 1 && old.isNotEmpty() && temp.isNotEmpty()) {
                    val uploadPhoto = old.last()
                    val tempPhoto = temp.first()
                    // Example: the previous page ends with a photo dated D and the new page's
                    // first group is also dated D, so the leading DateData(D) header is dropped
                    // and those photos continue D's group.
                    if (uploadPhoto is UserPhoto && uploadPhoto.date == tempPhoto.date) {
                        // 当前页第一个时间开始的照片是上一页最后一个一个画面
                        val temp = mapUserPhoto(temp)
                        temp.removeAt(0)
                        return@handleMapList2 temp
                    }
                }

                mapUserPhoto(temp)
            })
        }
    }

    /**
     * Example: two days with 2 and 1 photos give five items: header, photo, photo, header, photo.
     */
    private fun mapUserPhoto(userPhotos: List<UserDailyPhotos>): MutableList<MultiItem> {
        val multiItems = ArrayList<MultiItem>()
        userPhotos.forEach {
            val dateData = DateData(it.date)
            multiItems.add(dateData)

            it.photos.forEach { photo ->
                // item type of a photo entry
                photo.mItemType = 12
                // Stamping the day onto every photo is what lets the page-merge check compare the
                // last loaded photo's date.
                photo.date = it.date
                multiItems.add(photo)
            }
        }

        return multiItems
    }

    fun checkUpgrade() {

    }

    fun changePhoneNumber(phone: String, verificationCode: String) {
        changePhoneNumber.invoke(ChangePhoneNumber.Params(LoginUser.getAccount(), phone, verificationCode)) {
            handle(it, {
                changePhoneResult.value = it
            })
        }
    }

    fun feedback(content: String){
        feedback.invoke(Feedback.Params(content)){
            handle(it, {
                feedbackResult.value = it
            })
        }
    }

    fun loadUserInfo() {
        this.queryUserInfo.invoke(UseCase.None()) {
            handle(it){
                userInfo.value = it
            }
        }
    }
    fun getVerificationCode(phone: String){
        verificationCode.invoke(VerificationCode.Param(phone, 1)){
            handle(it){
                codeResult.value = it
            }
        }
    }

    fun logout() {
        // The use case is started without a result callback, so NIMUtils.logout runs straight away
        // rather than after the server call finishes.
        logout.invoke(UseCase.None())
        NIMUtils.logout()
    }
}
