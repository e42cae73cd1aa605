/*
 * A view model that sends a new comment or edits an existing one through ApiManager.api. Each
 * request's success callback posts the server's BaseData to its own LiveData: sendComment for new
 * comments and updateComment for edits. Failures post nothing.
 */
package com.ts.bj.module.main.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.StringUtils

class AddCommentViewModel:BaseVM() {
    val sendComment = MutableLiveData<BaseData>()
    val updateComment = MutableLiveData<BaseData>()
    /**
     * Both branches post to the same sendComment, so observers cannot tell whether the studyId
     * variant was used. The !! in the else branch relies on StringUtils.isSpace returning true for
     * a null studyId.
     */
    fun sendCommend(from_uid:String,to_uid:String,msg_uid:String,content:String,photo:String,audio:String,studyId:String?){
        // When isSpace accepts studyId, the call that omits studyId is used.
        if (StringUtils.isSpace(studyId)){
            subscribeSuccess(ApiManager.api.sendComment(from_uid,to_uid,msg_uid,content,photo,audio).transformLoading()){
                sendComment.postValue(it)
            }
        }else{
            subscribeSuccess(ApiManager.api.sendComment(from_uid,to_uid,msg_uid,content,photo,audio,studyId!!).transformLoading()){
                sendComment.postValue(it)
            }
        }
    }
    /**
     * Only the comment id and the new content, photo and audio are sent.
     */
    fun updateCommend(id:String,content:String,photo:String,audio:String){
        subscribeSuccess(ApiManager.api.updateComment(id,content,photo,audio).transformLoading()){
            updateComment.postValue(it)
        }
    }
}
