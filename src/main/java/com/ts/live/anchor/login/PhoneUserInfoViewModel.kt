/*
 * Runs a phone sign-up and profile flow. Each request builds a bean, turns it into JSON with Gson,
 * sends it through ApiManager via BaseVM.subscribeCallback, and posts the response to a LiveData
 * for the screen to observe. Both login overloads publish the returned AccountInfo, but they store
 * the token and refresh time only when gender is not "0". A profile update then patches the cached
 * account in AccountManager. The setters post form values the screen gathers before login, and
 * every failure callback is empty except the invite-code one, which the caller supplies.
 */
package com.ts.live.anchor.login

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.AccountInfo
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.authentication.InviteCodeBean
import com.ts.bj.libcommon.bean.config.ConfigBean
import com.ts.bj.libcommon.bean.login.TagsData
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.bean.login.UpLoginBean
import com.ts.bj.libcommon.bean.login.UpPhoneLoginBean
import com.ts.bj.libcommon.bean.user.RecordItemBean
import com.ts.bj.libcommon.bean.user.UpUserWinfo
import com.ts.bj.libcommon.bean.user.UserImage
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.ConfigManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.net.RetrofitClient
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.TSLog
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

class PhoneUserInfoViewModel : BaseVM() {

    /**
     * Gets every login response, including the gender "0" case where nothing was saved, so
     * observers must check gender themselves before treating the user as signed in.
     */
    val accountInfoData = MutableLiveData<AccountInfo>()

    val userGender: MutableLiveData<Int> = MutableLiveData()

    val userAvatar: MutableLiveData<String?> = MutableLiveData()

    val userBrithday: MutableLiveData<Long> = MutableLiveData()

    val userName: MutableLiveData<String?> = MutableLiveData()

    val userLike: MutableLiveData<ArrayList<TagsItem>> = MutableLiveData()

    val tagsData = MutableLiveData<TagsData>()

    val userPhoto = MutableLiveData<UserImage>()

    val userWinfo = MutableLiveData<BaseData?>()

    val configLiveData = MutableLiveData<ConfigBean?>()

    /**
     * Variant that carries a code; the ninth constructor argument is always an empty string.
     */
    fun loginRequest(
        user: String,
        type: Int,
        token: String,
        gender: Int,
        nickname: String,
        avatar: String,
        birthday: Long,
        code: String,
        tags: List<TagsItem>
    ) {
        val upLoginBean = UpPhoneLoginBean(
            type,
            user,
            token,
            gender,
            nickname,
            avatar,
            birthday,
            tags,
            "",
            code
        )
        // A new Gson is built on every call, so no serializer state is shared between requests.
        val gson = Gson()
        val json = gson.toJson(upLoginBean)
        // The charset in the media type makes OkHttp encode the JSON string as UTF-8.
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

        subscribeCallback(
            ApiManager.api.userLogin(body).transformLoading(),
            { it ->
                TSLog.e("LoginViewModel ======it==$it")
                // gender 为 "0" 时不保存令牌和账号信息
                if (it.gender != "0") {
                    // Refresh time and token are saved before the account is cached, and the
                    // LiveData post below runs whether or not this block ran.
                    SaveSystemUtil.saveRefreshTime(it.refresh_after)
                    SaveSystemUtil.saveToken(it.access_token)
                    TSLog.e("LoginViewModel--- ======11111==")

                    AccountManager.instances.accountInfo = it
                }
                accountInfoData.postValue(it)
            },
            {})
    }

    /**
     * Variant without a code that sends install and login times instead. Its response handling
     * matches the other overload: the token is stored only for non-"0" gender.
     */
    fun loginRequest(
        user: String,
        type: Int,
        token: String,
        gender: Int,
        nickname: String,
        avatar: String,
        birthday: Long,
        tags: List<TagsItem>,
        install_time: Long,
        login_time: Long
    ) {
        val upLoginBean = UpLoginBean(
            type,
            user,
            token,
            gender,
            nickname,
            avatar,
            birthday,
            tags,
            "",
            install_time,
            login_time
        )
        val gson = Gson()

        val json = gson.toJson(upLoginBean)
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

        subscribeCallback(
            ApiManager.api.userLogin(body).transformLoading(),
            { it ->
                TSLog.i("LoginViewModel---", "======it==$it")
                // gender 为 "0" 时不保存令牌和账号信息
                if (it.gender != "0") {
                    SaveSystemUtil.saveRefreshTime(it.refresh_after)
                    SaveSystemUtil.saveToken(it.access_token)

                    AccountManager.instances.accountInfo = it
                }
                accountInfoData.postValue(it)
            },
            {})
    }

    /**
     * On failure nothing is posted, so tagsData keeps its previous value.
     */
    fun getTagsRequest() {
        subscribeCallback(
            ApiManager.api.getTags().transformLoading(),
            {
                tagsData.postValue(it)
            },
            {}
        )
    }

    fun uploadAvatar(
        file: File
    ) {
        // Sent with the file under part name "file" and the file's own name; both values are
        // strings.
        val params: MutableMap<String, String> = mutableMapOf()
        params["upload"] = "photo"
        params["sort"] = "0"
        val list = RetrofitClient.instance.onUpload("file", file.getName(), file, params)
        subscribeCallback(
            ApiManager.userService.uploadAvatar(list).transformLoading(),
            {
                TSLog.e("uploadAvatar===", it.toString())
                // Only userPhoto is updated; userAvatar changes only through setAvatar.
                userPhoto.postValue(it)
            },
            {}
        )
    }

    fun upUserWinfo(
        avatar: String,
        nickname: String,
        signature: String,
        photos: MutableList<RecordItemBean>,
        tags: MutableList<TagsItem>,
        bind1: String,
        bind2: String,
        blur: Int,
        msg_remind: Int,
        call_remind: Int,
        online_remind: Int,
        other_remind: Int,
        birthday: Long
    ) {

        // Two fixed empty-string arguments go into the bean; the other fields come straight from
        // the parameters.
        val userInfoBean = UpUserWinfo(
            avatar,
            nickname,
            signature,
            photos,
            tags,
            bind1,
            bind2,
            blur,
            msg_remind,
            call_remind,
            online_remind,
            other_remind,
            "",
            birthday,
            ""
        )
        val gson = Gson()
        val json = gson.toJson(userInfoBean)
        TSLog.e("LoginViewModel--- ======body==$json")
        val body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

        subscribeCallback(
            ApiManager.api.userInfo(body).transformLoading(),
            { it ->
                TSLog.e("viewmodel.accountInfoData.value == ${accountInfoData.value}")
                TSLog.e("AccountManager.instances.getAccountInfo == ${AccountManager.instances.accountInfo}")
                // Only avatar, nickname and birthday are copied back into the cached account;
                // signature, photos, tags and the remind flags are sent but not mirrored. If no
                // account is cached, nothing is patched, but userWinfo is still posted.
                val accountInfo = AccountManager.instances.accountInfo
                accountInfo?.apply {
                    this.avatar = avatar
                    this.nickname = nickname
                    this.birthday = birthday
                    AccountManager.instances.accountInfo = this

                }

                userWinfo.postValue(it)
            },
            {})
    }


    /**
     * Uses transform() rather than transformLoading() and hands both callbacks straight to
     * subscribeCallback, so the caller sees failures as well as successes.
     */
    fun livesetInviteCode(
        token: String,
        sucess: (InviteCodeBean) -> Unit,
        fail: (RequestFail) -> Unit
    ) {
        subscribeCallback(
            ApiManager.api.getUserInviteCode(token).transform(),
            sucess,
            fail
        )
    }


    /**
     * Each setter uses postValue, so the value reaches observers later on the main thread, and
     * several quick posts may collapse into the last one.
     */
    fun setGender(gen: Int) {
        userGender.postValue(gen)
    }

    fun setAvatar(ava: String) {
        userAvatar.postValue(ava)
    }

    fun setBirthday(bir: Long) {
        userBrithday.postValue(bir)
    }

    fun setLike(like: ArrayList<TagsItem>) {
        userLike.postValue(like)
    }

    fun setUserName(name: String) {
        TSLog.i("LoginViewModel", "=========username====+$name")
        userName.postValue(name)
    }

    /**
     * Posts whatever ConfigManager hands to the callback, including null.
     */
    fun getConfig() {
        ConfigManager.instances.getConfig {
            configLiveData.postValue(it)
        }
    }
}
