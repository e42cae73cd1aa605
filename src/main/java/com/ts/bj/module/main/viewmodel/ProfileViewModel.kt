/*
 * Holds the state of a profile-editing flow as LiveData that screens observe. The local setters
 * post the chosen photos, avatar, name, signature, interests, audio and deletions. The name,
 * signature and interest setters also keep their value in plain fields. The network methods each
 * run one request through subscribeCallback wrapped in transformLoading, and only a successful
 * response is posted, each to its own LiveData. Because postValue delivers later on the main
 * thread, observers see results asynchronously.
 */
package com.ts.bj.module.main.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.login.TagsData
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.bean.user.RecordBean
import com.ts.bj.libcommon.bean.user.RecordItemBean
import com.ts.bj.libcommon.bean.user.UpUserProfile
import com.ts.bj.libcommon.bean.user.UpUserWinfo
import com.ts.bj.libcommon.bean.user.UserCenterBean
import com.ts.bj.libcommon.bean.user.UserImage
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RetrofitClient
import com.ts.bj.libcommon.utils.TSLog

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

class ProfileViewModel : BaseVM() {
    val tagsData = MutableLiveData<TagsData>()
    val locaPhoto = MutableLiveData<List<LocalMedia>>()
    val locaAvatar = MutableLiveData<LocalMedia>()
    val localName = MutableLiveData<String>()
    val localSignature = MutableLiveData<String>()
    val listInter = MutableLiveData<List<TagsItem>>()
    val accountInfoData = MutableLiveData<UserCenterBean>()
    val userProfile = MutableLiveData<BaseData>()
    val userWinfo = MutableLiveData<BaseData>()
    val userAvatar = MutableLiveData<UserImage>()
    val userPhoto = MutableLiveData<UserImage>()
    val userPhotoStr = MutableLiveData<MutableList<RecordBean>>()
    val userDelete = MutableLiveData<MutableList<RecordBean>>()
    val userCenterBean = MutableLiveData<UserCenterBean>()

    val userAudio = MutableLiveData<String>()
    val userBrithday = MutableLiveData<Long>()

    /**
     * nick, sign and tags mirror the last values passed to setName, setSignature and setInterest,
     * and stay null until those are called. They are set at once, so they can be read
     * synchronously while the matching LiveData post is still pending.
     */
    var nick : String? = null
    var sign : String? = null
    var tags : List<TagsItem>? = null
    var replce = -1

    /**
     * The fail lambda is empty, so on failure tagsData keeps its previous value and observers
     * get no signal. Every request in this class handles failure the same way.
     */
    fun getTagsRequest() {
        subscribeCallback(
            transformLoading(ApiManager.api.getTags()),
            success = { tagsData.postValue(it) },
            fail = { })
    }

    fun setPhoto(list: List<LocalMedia>) {
        locaPhoto.postValue(list)
    }

    fun setAvatar(list: LocalMedia) {
        locaAvatar.postValue(list)
    }

    fun setName(name: String) {
        localName.postValue(name)
        nick = name
    }

    fun setSignature(signature: String) {
        localSignature.postValue(signature)
        sign = signature
    }

    fun setInterest(list: List<TagsItem>) {
        listInter.postValue(list)
        tags = list
    }

    fun setPothoStr(userPhoto: MutableList<RecordBean>) {
        userPhotoStr.postValue(userPhoto)
    }

    fun setDelete(delete: MutableList<RecordBean>) {
        userDelete.postValue(delete)
    }

    fun loadAccountInfo(bean: UserCenterBean) {
        accountInfoData.postValue(bean)
    }

    fun setUserAudio(audio: String) {
        userAudio.postValue(audio)
    }

    /**
     * Gson serializes the profile, which is sent as a JSON request body with the utf-8 JSON media
     * type. Only a successful reply reaches userProfile.
     */
    fun upUserProfile(avatar :String ,nickname :String){
        val profile = UpUserProfile(avatar ,nickname)
        val json = Gson().toJson(profile)
        Log.i("LoginViewModel---","======body=="+json)
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

        subscribeCallback(
            transformLoading(ApiManager.api.userProfile(body)),
            success = { userProfile.postValue(it)},
            fail = { })
    }

    /**
     * Builds a multipart part named "file" with the form fields upload=photo and sort=0. It uses
     * the same userService.uploadAvatar call as uploadPotho and differs only in the fixed sort of
     * 0 and in posting to userAvatar instead of userPhoto.
     */
    fun uploadAvatar(file: File) {
        val map =
            mapOf("upload" to "photo", "sort" to "0")
        val bodyPart =
            RetrofitClient.instance.onUpload("file", file.name, file, map)
              subscribeCallback(
                  transformLoading(ApiManager.userService.uploadAvatar(bodyPart)),
                  success = { TSLog.e("uploadAvatar===",it.toString())
                      userAvatar.postValue(it)},
                  fail = { }
              )
    }

    /**
     * sort is sent as a decimal string, so a sort of 3 becomes the form field sort="3".
     */
    fun uploadPotho(file: File,sort : Int) {
        val map =
            mapOf("upload" to "photo", "sort" to sort.toString())
        val bodyPart =
            RetrofitClient.instance.onUpload("file", file.name, file, map)
        subscribeCallback(
            transformLoading(ApiManager.userService.uploadAvatar(bodyPart)),
            success = { TSLog.e("uploadAvatar===",it.toString())
                userPhoto.postValue(it)},
            fail = { }
        )
    }

    fun upUserWinfo( avatar: String, nickname: String, signature: String,  photos: List<RecordBean>, tags: List<TagsItem>,
                     bind1: String, bind2: String, blur: Int, msg_remind: Int, call_remind: Int,
                     online_remind: Int, other_remind: Int ,birthday :Long,audio :String){

        // Each RecordBean is copied into a RecordItemBean that carries only id, image and status,
        // so no other fields of the records are sent. An empty photos list serializes as an empty
        // JSON array.
        val listImage = mutableListOf<RecordItemBean>()
        for (record in photos){
            listImage.add(RecordItemBean(record.id,record.image,record.status))
        }
        // UpUserWinfo takes its arguments by position, so this order must match its constructor.
        // The literal empty string fills the slot between other_remind and birthday.
        val userProfile = UpUserWinfo(avatar ,nickname,signature,listImage,tags.toMutableList(),bind1, bind2, blur, msg_remind,
            call_remind, online_remind, other_remind ,"",birthday,audio)
        val json = Gson().toJson(userProfile)
        TSLog.e("LoginViewModel---","======body=="+json)
        val body: RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

        subscribeCallback(
            transformLoading(ApiManager.api.userInfo(body)),
            success = { userWinfo.postValue(it)},
            fail = { })
    }

    /**
     * The result is posted to userCenterBean, which is separate from accountInfoData.
     * accountInfoData is filled only by loadAccountInfo, with a bean the caller already holds.
     */
    fun getUserCenter(){
        subscribeCallback(
            transformLoading(ApiManager.userService.userCenter()),
            success = { userCenterBean.postValue(it)},
            fail = { })
    }
}
