/*
 * The beauty screen's requests: the setting stored on the server (/common/face/setting), read
 * when the screen opens and written when it is saved.
 */
package com.jalrivio.module.fu

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.net.ApiManager

class FaceBeautyViewModel : BaseVM() {
    /** The stored text, "" when the server holds none. */
    val faceSetting = MutableLiveData<String>()
    val uploaded = MutableLiveData<Boolean>()

    fun getFaceSetting() {
        subscribeSuccessSkipError(transform(ApiManager.api.getFaceSetting()), "/common/face/setting") {
            faceSetting.postValue(it.text ?: "")
        }
    }

    fun uploadFaceSetting(text: String) {
        subscribeCallback(transform(ApiManager.api.uploadFaceSetting(text)), {
            uploaded.postValue(true)
        }, {
            uploaded.postValue(false)
        })
    }
}
