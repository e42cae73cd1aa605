/*
 * Uploads the recorded voice introduction of RecordVoiceActivity as a multipart "file" part with
 * the form field upload=audio; the reply's uri goes back to the screen through the callbacks.
 */
package com.ts.bj.module.main.viewmodel

import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.user.UserImage
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.net.RetrofitClient
import java.io.File

class RecordVoiceViewModel : BaseVM() {

    fun uploadVoice(file: File, success: (UserImage) -> Unit, fail: (RequestFail) -> Unit) {
        val part = RetrofitClient.instance.onUpload("file", file.name, file, mapOf("upload" to "audio"))
        subscribeCallback(transformLoading(ApiManager.userService.uploadAvatar(part)), success, fail)
    }
}
