/*
 * Uploads a recorded audio file and registers a greeting entry through the shared API layer. The
 * upload result goes straight to the caller's callbacks. The greeting-add response is published on
 * addDataLiveData for observers.
 */
package com.jalrivio.module.greet.addvoice

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.user.UserImage
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.net.RetrofitClient
import java.io.File

class AddVoiceViewModel : BaseVM() {
    val addDataLiveData = MutableLiveData<BaseData>()

    //上传语音
    fun uploadVoice(file: File, sucess: (sucess: UserImage) -> Unit, fail: (error: RequestFail ) -> Unit) {
        // The extra form field tags this multipart request as audio; the file travels as part
        // "file" under its own name.
        val params = mapOf("upload" to "audio")
        val part = RetrofitClient.getInstance().onUpload("file",file.name,file,params)
        val result = ApiManager.userService.uploadAvatar(part)
        // Unlike dataAdd, the upload result is not stored in LiveData, so only the passed
        // callbacks learn the outcome.
        subscribeCallback(transformLoading(result),sucess,fail)
    }

    /**
     * Method defaults to "2" here, while the text editor sends "1" with an empty duration.
     */
    fun dataAdd(duration:String,text:String,method:String = "2") {
        subscribeSuccess(transformLoading(ApiManager.api.sayHiAdd(method, duration,text))) {
            addDataLiveData.postValue(it)
        }
    }
}
