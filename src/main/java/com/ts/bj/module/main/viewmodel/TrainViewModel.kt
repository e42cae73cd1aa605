/*
 * Backs profile and comment screens. Each method fires one ApiManager request and posts the
 * response to a LiveData that the screen observes. Nothing is cached or read back, so the methods
 * can be called in any order, and each new response overwrites the previous value. Only success
 * lambdas are passed, so failure handling is left entirely to subscribeSuccess.
 */
package com.ts.bj.module.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.SetSwitchBean
import com.ts.bj.libcommon.bean.TrianIdBean
import com.ts.bj.libcommon.bean.newprofile.NewProfileCommentBean
import com.ts.bj.libcommon.bean.newprofile.NewProfileOneBean
import com.ts.bj.libcommon.bean.newprofile.NewProfileOneList
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.StringUtils

class TrainViewModel : BaseVM() {
    val profileList = MutableLiveData<NewProfileOneList>()
    val updateProfile = MutableLiveData<BaseData>()
    val profileOne = MutableLiveData<NewProfileOneBean>()
    val profile2One = MutableLiveData<NewProfileOneBean>()
    val profileComment = MutableLiveData<NewProfileCommentBean>()
    val updateComment = MutableLiveData<BaseData>()
    val upComment = MutableLiveData<BaseData>()
    val delComment = MutableLiveData<Int>()
    val setSwitch = MutableLiveData<SetSwitchBean>()
    val updateTrainIdComment = MutableLiveData<TrianIdBean>()
    val delProfile = MutableLiveData<BaseData>()

    //查询设置开关
    fun loadSetSwitch() {
        subscribeSuccess(ApiManager.api.getSettingSwitch().transformLoading(), { setSwitch.postValue(it) })
    }

    //查询资料列表
    fun loadProfileList() {
        subscribeSuccess(ApiManager.api.getNewProfileList().transformLoading(), { profileList.postValue(it) })
    }

    /**
     * 更新资料，name为空时只传属性id
     */
    fun updateNewProfile(profile_id: String, name: String?) {
        // A null, empty or whitespace name takes the else branch, which uses the one-argument
        // overload. The name!! below relies on isSpace counting null as space.
        if (!StringUtils.isSpace(name)) {
            subscribeSuccess(
                ApiManager.api.updateNewProfile(
                    profile_id,
                    name!!
                ).transformLoading(),
                { updateProfile.postValue(it) })
        } else {
            subscribeSuccess(ApiManager.api.updateNewProfile(profile_id).transformLoading(), { updateProfile.postValue(it) })
        }
    }

    //用户的某项资料
    fun getNewProfileOne(profile_id: String?) {
        // Applies the same check as updateNewProfile. With no id, the parameterless newProfileOne
        // request is made instead, and either response goes to profileOne.
        if (!StringUtils.isSpace(profile_id)) {
            subscribeSuccess(ApiManager.api.getNewProfileOne(profile_id!!).transformLoading(), { profileOne.postValue(it) })
        } else {//查询用户一项资料
            subscribeSuccess(ApiManager.api.getNewProfileOne().transformLoading(), { profileOne.postValue(it) })
        }
    }

    fun getNewProfile2One() {
        subscribeSuccess(ApiManager.api.getNewProfile2One().transformLoading(), { profile2One.postValue(it) })
    }

    //查出一条评论
    fun getNewProfileComment(profile_id: String?) {
        // With a null or blank id, no request is made and profileComment keeps its old value.
        if (!StringUtils.isSpace(profile_id)) {
            subscribeSuccess(ApiManager.api.getNewComment(profile_id!!).transformLoading(), { profileComment.postValue(it) })
        }
    }

    //新增update
    fun updateComment(profile_id: String, method: String, content: String, audio: String, photo: String) {
        subscribeSuccess(
            ApiManager.api.updateNewComment(profile_id, method, content, audio, photo)
                .transformLoading(),
            {
                updateComment.postValue(it)
            })
    }

    //跟新评论
    fun updateTrainComment(profile_id: String, method: String, content: String, audio: String, photo: String) {
        subscribeSuccess(
            ApiManager.api.updateTrainIdNewComment(profile_id, method, content, audio, photo)
                .transformLoading(), { updateTrainIdComment.postValue(it) })
    }

    /**
     * This is the three-argument form without audio and photo. It posts to the same
     * updateTrainIdComment as updateTrainComment, so an observer cannot tell which of the two
     * calls produced a value.
     */
    fun updateTrainComment2(profile_id: String, method: String, content: String) {
        subscribeSuccess(
            ApiManager.api.updateTrainId2NewComment(profile_id, method, content).transformLoading(), { updateTrainIdComment.postValue(it) })
    }

    //回复update
    fun upComment(id: String, method: String, content: String, audio: String, photo: String) {
        subscribeSuccess(
            ApiManager.api.upNewComment(id, method, content, audio, photo).transformLoading(), {
                upComment.postValue(it)
            })
    }

    /**
     * Differs from upComment only in calling upNewComment2. Both post to upComment, so their
     * results are indistinguishable to observers.
     */
    fun upComment2(id: String, method: String, content: String, audio: String, photo: String) {
        subscribeSuccess(
            ApiManager.api.upNewComment2(id, method, content, audio, photo).transformLoading(), {
                upComment.postValue(it)
            })
    }

    //删除操作
    fun delNewComment(id: String, postion: Int) {
        // The server's response is dropped, and the position passed in is posted instead. For
        // example, delNewComment("x", 3) posts 3, which tells the observer which row was deleted.
        subscribeSuccess(
            ApiManager.api.delNewComment(id).transformLoading(), { delComment.postValue(postion) })
    }

    //删除资料
    fun delProfileAnswer() {
        subscribeSuccess(
            ApiManager.api.delNewProfile().transformLoading(),
            { delProfile.postValue(it) })
    }
}
