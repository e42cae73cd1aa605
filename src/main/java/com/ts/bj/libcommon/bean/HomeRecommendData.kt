/*
 * Holds recommended entries in res, alongside whatever BaseData contributes.
 */
package com.ts.bj.libcommon.bean

data class HomeRecommendData(
    val res: MutableList<RecommendDetail>
) : BaseData()
