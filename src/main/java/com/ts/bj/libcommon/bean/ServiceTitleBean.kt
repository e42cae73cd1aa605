/*
 * Holds a title, content, url and integer switch for one item.
 */
package com.ts.bj.libcommon.bean

data class ServiceTitleBean(
    val  title: String,
    val content: String,
    val switch : Int,
    val url : String,
) : BaseData()
