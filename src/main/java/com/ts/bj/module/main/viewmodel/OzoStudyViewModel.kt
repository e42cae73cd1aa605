/*
 * Backs a study-record screen. It loads a user's profile and study content, saves or updates
 * records, and sends, marks and deletes comments. Every request uses transform rather than
 * transformLoading. Most replies go to a LiveData, while delCommend alone reports through caller
 * lambdas.
 */
package com.ts.bj.module.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.StudyContentBean
import com.ts.bj.libcommon.bean.user.OzoUserChatBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.StringUtils

class OzoStudyViewModel : BaseVM() {

    val profileDetail = MutableLiveData<OzoUserChatBean>()
    val profileUpdate = MutableLiveData<BaseData>()
    val studyList = MutableLiveData<StudyContentBean>()
    val commentButton = MutableLiveData<BaseData>()
    /**
     * Carries the position passed to sendCommend, not the server reply.
     */
    val sendComment = MutableLiveData<Int>()
    val profileDel = MutableLiveData<Int>()

    /**
     * 用户详情
     */
    fun getStudyList(
        id: String,female_uid: String,) {
        // Loads the profile for id and female_uid into profileDetail.
        subscribeSuccess(transform(ApiManager.api.getProfileOne(id,female_uid))) { value ->
            profileDetail.postValue(value)
        }
    }

    /**
     * 添加个人学习记录   修改
     */
    fun pofileUpdate(name: String, id: String,position: Int) {
        subscribeSuccess(transform(ApiManager.api.pofileUpdate(name, id))) { value ->
            if (!StringUtils.isSpace(id))
               profileUpdate.postValue(value)
            else
                profileDel.postValue(position)
        }
    }

    /**
     *  学习记录
     */
    fun loadStudyContent() {
        subscribeSuccess(transform(ApiManager.api.getStudyContent())) { value ->
            studyList.postValue(value)
        }
    }

    /**
     * 评论
     */
    fun commentButton(from_uid: String, to_uid: String) {
        subscribeSuccess(transform(ApiManager.api.commentButton(from_uid, to_uid))) { value ->
            commentButton.postValue(value)
        }
    }


    /**
     * 评论
     */
    fun sendCommend(from_uid: String, to_uid: String,msg_uid:String,content:String,position:Int) {
        // The last two arguments are sent as empty strings. The server reply is dropped, and only
        // position is posted.
        subscribeSuccess(transform(ApiManager.api.sendComment(from_uid, to_uid,msg_uid,content,"",""))) { value ->
            sendComment.postValue(position)
        }
    }

    /**
     * 删除评论消息
     * */
    fun delCommend(id: String, success: ((BaseData) -> Unit), fail: ((RequestFail) -> Unit)) {
        // Results go straight to success or fail, and no LiveData changes.
        subscribeCallback(
            transform(ApiManager.api.delComment(id)),
            success,
            fail
        )
    }

}
