package com.ts.bj.libcommon.bean.greet

import com.ts.bj.libcommon.bean.BaseData

/*
* 打招呼 状态信息 检测是否可自动打招呼
* */
data class AutoSayHiData(
    val text: List<String>,
    val limit_time: Int,
    val today_end: Int,
) : BaseData()
