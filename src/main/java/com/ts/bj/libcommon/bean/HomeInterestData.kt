package com.ts.bj.libcommon.bean

/**
 * 你可能会感兴趣的人
 */
data class HomeInterestData(
    val list: MutableList<RecommendDetail>
) : BaseData()
