package com.ts.bj.module.liveauthen.adapter

//认证类型
//认证状态
data class MyVerificationItem(
    val icon: Int,
    val title: String,
    val desc: String,
    val type: Int,
    val status: Int,
)
