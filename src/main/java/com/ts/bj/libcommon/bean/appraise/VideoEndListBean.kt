package com.ts.bj.libcommon.bean.appraise

import java.io.Serializable

/** * 视频挂断数据. */
data class VideoEndListBean (
        var one: List<VideoEndConfItem>, var two: List<VideoEndConfItem>, var three: List<VideoEndConfItem>,
        var fore: List<VideoEndConfItem>, var five: List<VideoEndConfItem>, var six: List<VideoEndConfItem>): Serializable
