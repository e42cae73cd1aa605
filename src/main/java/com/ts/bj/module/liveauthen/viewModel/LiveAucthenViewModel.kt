/*
 * Backs the anchor verification flow: it uploads a photo, loads the config, loads and saves step
 * data, and sends edited verification info. Some results go back through the caller's callbacks.
 * Others are posted to LiveData fields the UI observes, and postValue may be called from any
 * thread. The draft fields hold values between screens. updateVerificationInfo needs
 * verificationData to be set first.
 */
package com.ts.bj.module.liveauthen.viewModel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.authentication.AuthenCommitBean
import com.ts.bj.libcommon.bean.authentication.AuthenConfigBean
import com.ts.bj.libcommon.bean.authentication.MyVerificationBean
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.bean.user.UserImage
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.net.RetrofitClient
import com.ts.bj.libcommon.utils.TSLog
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody

class LiveAucthenViewModel : BaseVM() {
    /**
     * 头像上传
     */
    val userPhoto = MutableLiveData<UserImage>()

    fun uploadPotho(file: File) {
        val params = mapOf("upload" to "photo")
        // Builds the upload payload from the part name "file", the file's own name and the params
        // map. RetrofitClient.onUpload decides its exact form.
        var getFile = RetrofitClient.instance.onUpload("file",file.name,file,params)
        // The failure callback is empty, so userPhoto changes only after a successful upload.
        subscribeCallback(ApiManager.userService.uploadAvatar(getFile).transformLoading(), {
            TSLog.e("===uploadPotho===", it.toString())
            userPhoto.postValue(it)
        }, {})
    }

    /**
     *  认证信息配置
     */
    val anchorConfig = MutableLiveData<AuthenConfigBean>()

    fun getAnchorConfig() {
        subscribeCallback(ApiManager.api.getAnchorConfig().transformLoading(), {
            anchorConfig.postValue(it)
        }, {})
    }


    /**
     * 主播认证信息存储（草稿）
     */

    var verificationData: MyVerificationBean? = null

    var livePhotolist: List<String> =// 照片列表
        ArrayList()
    var liveLanguagelist: List<TagsItem> = ArrayList() //语言列表
    var liveTagslist: List<TagsItem> = ArrayList() //心仪标签列表
    var occupation: TagsItem? =null //职业
    var education: TagsItem? =null //教育
    var height: Int =1600 //身高
    var video: String ="" // 视频
    val anchorBean = MutableLiveData<AuthenCommitBean>() //主播认证信息，草稿

    // The steps set the draft through setter calls; each JVM name keeps clear of the property's own setter.
    @JvmName("putVerificationData") fun setVerificationData(data: MyVerificationBean?) { verificationData = data }
    @JvmName("putLivePhotolist") fun setLivePhotolist(list: List<String>) { livePhotolist = list }
    @JvmName("putLiveLanguagelist") fun setLiveLanguagelist(list: List<TagsItem>) { liveLanguagelist = list }
    @JvmName("putLiveTagslist") fun setLiveTagslist(list: List<TagsItem>) { liveTagslist = list }
    @JvmName("putOccupation") fun setOccupation(item: TagsItem?) { occupation = item }
    @JvmName("putEducation") fun setEducation(item: TagsItem?) { education = item }
    @JvmName("putHeight") fun setHeight(value: Int) { height = value }
    @JvmName("putVideo") fun setVideo(url: String) { video = url }

    val myVerificationPhotosData = MutableLiveData<List<String>>()
    val myVerificationTagsListData = MutableLiveData<List<TagsItem>>()
    val myVerificationTagData = MutableLiveData<TagsItem>()
    val myVerificationVideoData = MutableLiveData<String>()
    val myVerificationHeightData = MutableLiveData<Long>()
    val updateVerificationResultData = MutableLiveData<Boolean>()

    fun upAucthenCommit(phone:String,sucess: (BaseData) -> Unit, fail: (RequestFail) -> Unit){
    }

    /**
     * Unlike the LiveData loaders, this hands the loaded step data to the caller's callbacks.
     */
    fun getUserStepList(sucess: (AuthenCommitBean) -> Unit, fail: (RequestFail) -> Unit){
        subscribeCallback(ApiManager.api.getStepVerificationList().transform(),sucess,fail)
    }

    /**
     * 更新信息
     */

    fun upDateAucthenSetp(bean: AuthenCommitBean,sucess: (BaseData) -> Unit, fail: (RequestFail) -> Unit){
        // Gson serializes the whole bean, and by default it leaves null fields out of the JSON.
        val gson=Gson().toJson(bean)
        // The JSON is sent as the raw request body with a UTF-8 JSON content type, not as form
        // fields.
        val requestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), gson)
        subscribeCallback(ApiManager.api.userVerificationStepUpdate(requestBody).transform(),sucess, fail)
    }

    fun updateVerificationInfo(
        photos: List<String>?,
        video: String?,
        languages: List<TagsItem>?,
        occupation: TagsItem?,
        education: TagsItem?,
        height: Long?,
    ) {
        // When verificationData is null, nothing is sent and no result is posted. Only uid comes
        // from the stored data; every other field comes from the arguments, so a null argument is
        // sent as null and is not filled from the draft.
        verificationData?.let { data ->
            val bean= MyVerificationBean(
                uid = data.uid,
                photos = photos?.toMutableList(),
                tags = languages?.toMutableList(),
                video = video,
                occupation = occupation,
                education = education,
                height = height
            )
            val gson=Gson().toJson(bean)
            val requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), gson)

            // Posts true on success and false on failure, so each attempt produces one result.
            subscribeCallback(ApiManager.api.autherVerificationUpdate(requestBody).transform(), {
                updateVerificationResultData.postValue(true)
            }, {
                updateVerificationResultData.postValue(false)
            })
        }
    }
}
