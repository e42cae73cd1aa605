/*
 * Holds a user's verification record: photos, languages, occupation, education, self tags, height,
 * phone and video, plus a numeric status and a remark.
 */
package com.ts.bj.libcommon.bean.authentication

import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.login.TagsItem

/**
 * Every field defaults to null, so an empty instance is valid and any subset may be filled in
 * later.
 */
data class MyVerificationBean(
    var uid: String? = null,
    var invite_code: String? = null,//: "邀请码",
    var inviter_type: Int? = null,
    var photos: MutableList<String>? = null,//: "用户照片",
    var languages: MutableList<TagsItem>? = null,//: "语言",
    var occupation: TagsItem? = null,//: "职业"
    var education: TagsItem? = null,//: "学历"
    var tags: MutableList<TagsItem>? = null,//: "自我标签"
    var height: Long? = null,//: "身高",
    var phone_prefix: String? = null,
    var phone: String? = null,//: "手机号"
    var video: String? = null,//: "验证视频",
    var status: Int? = null, //:  "状态",
    var remark: String? = null,

    ) : BaseData()
