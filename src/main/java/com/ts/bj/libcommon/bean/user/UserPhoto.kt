package com.ts.bj.libcommon.bean.user

import java.io.Serializable

/**
 * @des 用户写真
 */
data class UserPhoto(
    var id: Int,
    var image: String,
    var status: Int
) : Serializable
