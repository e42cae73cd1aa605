/*
 * Gathers a user's profile fields, photos as RecordItemBean and tags into one Serializable value
 * whose properties are all mutable.
 */
package com.ts.bj.libcommon.bean.user

import com.ts.bj.libcommon.bean.login.TagsItem
import java.io.Serializable

/**
 * Unlike SettingBean, blur and the four reminder fields here are Int, not String.
 */
data class UpUserPlatFromWinfo(
    var avatar: String,
    var nickname: String,
    var signature: String,
    var photos: MutableList<RecordItemBean>,
    var tags: MutableList<TagsItem>,
    var bind1: String,
    var bind2: String,
    var blur: Int,
    var msg_remind: Int,
    var call_remind: Int,
    var online_remind: Int,
    var other_remind: Int,
    var video: String,
    var birthday: Long,
    var audio: String,
    var platform: String,
    var platform_account: String,

    ) : Serializable
