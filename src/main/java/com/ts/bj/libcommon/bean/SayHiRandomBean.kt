package com.ts.bj.libcommon.bean

//打招呼数据返回
data class SayHiRandomBean(
    val res : SayHiRandomItemBean,
    val rec : Boolean,
    val next_sec :Int//前端请求打招呼的时间间隔s
) : BaseData(){//向用户打招呼
}
