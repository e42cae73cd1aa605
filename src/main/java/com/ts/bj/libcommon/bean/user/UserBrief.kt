package com.ts.bj.libcommon.bean.user

import com.ts.bj.libcommon.bean.login.TagsItem
import java.io.Serializable

/**
 * 用户简介信息
 */
data class UserBrief(
    val uid: String,
    val avatar: String,
    val nickname: String,
    val gender: String,
    val birthday: Long,
    val age: String,
    var verification: String,
    val tags: ArrayList<TagsItem>,
    val signature: String,
    val online: String,
    val photos: List<UserPhoto>,
    val constellation: String,
    val remark: String,
    val video: String,
    val area: String,
    val virification: String,
    var audio: String,
    var agent_invite_code: String,
    var agent_invite_text: String,
    var anchor_invite_code: String,
    var anchor_invite_text: String
) : Serializable
