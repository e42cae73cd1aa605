package com.ts.bj.libcommon.bean

import java.io.Serializable

/**
 * 兑换相关数据对象
 */
data class ExchangeData(
    val diamond: List<String>,
    val gold: List<String>
):Serializable
