/*
 * Holds four String values on top of BaseData, and its val fields cannot change after
 * construction.
 */
package com.ts.bj.libcommon.bean

data class AnchorDataBean(
    val title: String,
    val content: String,
    val reply_rate: String,
    val connect_rate: String
): BaseData()
