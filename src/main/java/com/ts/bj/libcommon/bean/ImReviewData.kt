package com.ts.bj.libcommon.bean

/**
 * 消息审核状态
 */
data class ImReviewData(
    val block: Boolean
) : BaseData()
