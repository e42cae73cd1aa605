/*
 * Holds a user's profile text, media, tags, bindings and reminder settings as one Serializable
 * data class value.
 */
package com.ts.bj.libcommon.bean.user

import com.ts.bj.libcommon.bean.login.TagsItem

import java.io.Serializable

/**
 * Every property is a non-null var with no default, so all must be given when constructing; blur
 * and the reminder Ints have no range checked here.
 */
data class UpUserWinfo(
    var avatar:String,//头像
    var nickname: String,
    var signature:String,//签名
    var photos: MutableList<RecordItemBean>,//图片
    var tags: MutableList<TagsItem>,
    var bind1: String,//第一个绑定
    var bind2: String,//第二个绑定
    var blur: Int,
    var msg_remind: Int,//消息提醒
    var call_remind: Int,
    var online_remind: Int,
    var other_remind: Int,

    var video: String,//视频
    var birthday: Long,//生日
    var audio: String//音频
) : Serializable
