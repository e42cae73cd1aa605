package com.ts.bj.libcommon.bean

//用户trainId
data class TrianIdBean(
    var id: String,
) : BaseData()
