package com.ts.bj.libcommon.bean

import java.io.Serializable

/**
 * desc : 群聊成员标题
 * group_name
 * group_avatar
 * group_id
 * audio_ok
 * audio_num
 * agora_token
 * user
 */
data class GroupUserInfoBean(
    val group_id: String,
    val group_name: String,
    val group_avatar: String,

    val audio_ok: Boolean,//一起听状态开启或关闭
    val audio_num: String,//一起听的人数
    val agora_token: String,
    val user: MutableList<GroupUserInfoItemBean>
) : BaseData(), Serializable
