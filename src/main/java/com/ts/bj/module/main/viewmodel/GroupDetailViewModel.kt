/*
 * Manages a group chat's membership, name, avatar and mute state. Membership and update calls go
 * through ApiManager and publish their replies to addGroup, removeGroup or updateGroup for the
 * screen to observe. The avatar upload reports to caller-supplied lambdas instead of LiveData.
 * Mute state is set through the Rong IM SDK and copied into local storage by SaveSystemUtil.
 */
package com.ts.bj.module.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.GroupAddUserInfoBean
import com.ts.bj.libcommon.bean.user.UserImage
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.net.RetrofitClient
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import io.rong.imkit.IMCenter
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import java.io.File

class GroupDetailViewModel : BaseVM() {


    /**
     * 添加群用戶
     */
    val addGroup = MutableLiveData<GroupAddUserInfoBean>()

    /**
     * 刪除群用戶
     */
    val removeGroup = MutableLiveData<BaseData>()

    /**
     * 修改群头像
     */
    val updateGroup = MutableLiveData<BaseData>()


    /**
     * 设置群信息的状态
     */
    fun setNotificationStatus(
        status: Conversation.ConversationNotificationStatus,
        targetId: String?
    ) {

        // The local flag is written only inside onSuccess, so the stored status changes only after
        // the IM call reports success.
        IMCenter.getInstance().setConversationNotificationStatus(
            Conversation.ConversationType.GROUP,
            targetId,
            status,
            object : RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus?>() {
                override fun onSuccess(originStatus: Conversation.ConversationNotificationStatus?) {
                    if (status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                        // Callers must pass a non-null targetId, or this line throws
                        // NullPointerException once the call succeeds. Any status other than
                        // DO_NOT_DISTURB is stored as false.
                        SaveSystemUtil.saveGroupNotificationStatus(targetId!!, true)
                    else
                        SaveSystemUtil.saveGroupNotificationStatus(targetId!!, false)

                }

                // On failure nothing is saved, so the local flag keeps its previous value.
                override fun onError(e: RongIMClient.ErrorCode) {
                }
            })

    }


    /**
     * 添加用戶到群中
     */
    fun addGroupUser(group_id: String, uids: String) {
        // The reply bean is posted to addGroup, and uids is sent as one string exactly as given.
        subscribeSuccess(transformLoading(ApiManager.api.groupAddUser(group_id, uids))) {
            addGroup.postValue(it)
        }
    }


    /**
     * 刪除群用戶
     */
    fun removeGroupUser(group_id: String, uid: String) {
        subscribeSuccess(transformLoading(ApiManager.api.groupRemoveUser(group_id, uid))) {
            removeGroup.postValue(it)
        }
    }

    /**
     * 上传头像
     *
     * @param file  头像文件
     */
    fun uploadGroupAvatar(
        file: File, sucess: ((UserImage) -> Unit),
        fail: ((RequestFail) -> Unit)
    ) {
        // The extra form field "upload" carries the value "photo". The file part goes under the
        // field name "file" with the file's own name.
        val keyDescription = mapOf("upload" to "photo")
        val createRequestBody = RetrofitClient.instance
            .onUpload("file", file.name, file, keyDescription)
        // Unlike the other requests here, the result goes straight to sucess or fail, and no
        // LiveData is updated.
        subscribeCallback(
            transformLoading(ApiManager.userService.uploadAvatar(createRequestBody)),
            sucess, fail
        )
    }

    /**
     * 修改群名/群头像
     *
     * @param id  群id
     * @param name  群名,可不填
     * @param avatar  群头像,可不填
     */
    fun updateGroupUser(id: String, name: String, avatar: String) {
        // Only fields that StringUtils.isSpace does not flag are sent. A blank name with avatar
        // "a.png" yields {group_avatar=a.png}. If both are blank, the map is empty and the request
        // is still sent.
        val map = HashMap<String, String>()
        if (!StringUtils.isSpace(name))
            map["group_name"] = name
        if (!StringUtils.isSpace(avatar))
            map["group_avatar"] = avatar
        subscribeSuccess(transformLoading(ApiManager.api.groupUpdate(id, map))) {
            updateGroup.postValue(it)
        }
    }

}
