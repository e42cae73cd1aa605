/*
 * Holds the say-hi limit switch: on defaults to true, limit to 1.
 */
package com.ts.bj.libcommon.bean

data class SayHiImLimitBean(
    val on : Boolean = true,//true--开启;false--关闭

    val limit : Int = 1
) : BaseData()
