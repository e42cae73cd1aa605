package com.ts.bj.libcommon.bean.user

import java.io.Serializable

/**
 *@Description:修改用户昵称和头像
 */
data class UpUserProfile(
    var avatar: String,
    var nickname: String,
) : Serializable
