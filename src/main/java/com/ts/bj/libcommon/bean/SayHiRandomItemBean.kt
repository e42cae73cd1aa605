package com.ts.bj.libcommon.bean

import java.io.Serializable

//打招呼数据
data class SayHiRandomItemBean(
    val uid : String,
    val avatar : String,
    val nickname : String,
    val age  : String,
    val gender : String,
    val identify : String,
    val distance : String,
    val online : String,
    val city : String
) : Serializable{//向用户打招呼
}
