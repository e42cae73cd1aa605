/*
 * Match request data extending BaseData; id, video_sec, status_to and videoEndSwitch must always
 * be passed, while the profile fields default to null.
 */
package com.ts.bj.libcommon.bean.agora

import com.ts.bj.libcommon.bean.BaseData

data class MatchRequestBean(
    var id: String,
    val video_sec: Long?,
    val status_to: Int?,
    val videoEndSwitch: Boolean,
    val nickname: String? = null,
    val avatar: String? = null,
    val gender: Int? = null,
    val age: String? = null,
    val channel_name: String? = null
):BaseData()
