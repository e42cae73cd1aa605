/*
 * Holds what an authentication submission sends, with a default for every field so an instance can
 * be created empty and filled in step by step.
 */
package com.ts.bj.libcommon.bean.authentication

import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.manager.AccountManager

/**
 * The uid default comes from AccountManager.instances each time an instance is built, so it
 * follows the current account. Other defaults: height 160, step "0", empty strings and lists, and
 * no occupation or education.
 */
data class AuthenCommitBean constructor(
        var uid: String = AccountManager.instances.uid.toString(),
        var agent_id: Int = 0,
        var invite_code: String ="",
        var photos: List<String> = mutableListOf(),
        var languages: List<TagsItem> = mutableListOf(),
        var occupation: TagsItem? = null,
        var education: TagsItem? = null,
        var height: Int = 160,
        var tags: List<TagsItem> = mutableListOf(),
        var video: String = "",
        var remark: String ="",
        var phone_prefix: String = "",
        var step: String = "0"): BaseData()
