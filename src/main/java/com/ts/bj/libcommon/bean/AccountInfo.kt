/*
 * Holds a user's account credentials, profile and reminder settings as one mutable record
 * extending BaseData.
 */
package com.ts.bj.libcommon.bean

import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.bean.user.UserPhoto

/**
 * Only avatar has a default, so callers must pass every other field; photos alone may be null,
 * while tags needs a list, possibly empty.
 */
data class AccountInfo(
    var uid: String,
    var access_token: String,
    var avatar: String = "",
    var access_expire: Long,
    var refresh_after: Long,
    var profile: String,
    var nickname: String,
    var im_user: String,
    var im_pwd: String,
    var signature: String,
    var age: String,
    var constellation: String,
    var photos: List<UserPhoto>?,
    var tags: List<TagsItem>,
    var birthday: Long,
    var video: String,
    var area: String,
    var blur: Int,
    var verification: Int,
    var msg_remind: Int,
    var call_remind: Int,
    var online_remind: Int,
    var other_remind: Int,
    var gender: String,
    var im_token: String,
    var virification: String,
    var remark: String
) : BaseData()
