/*
 * Summary of an ended video call; all six fields, duration and amounts included, are non-null
 * strings.
 */
package com.ts.bj.libcommon.bean.appraise

import com.ts.bj.libcommon.bean.BaseData

data class VideoEndBean(
    var nickname: String,
    var call_duration: String,
    var video_call_diamonds: String,
    var video_call_golds: String,
    var gift_diamonds: String,
    var avatar: String
):BaseData()
