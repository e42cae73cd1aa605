/*
 * One phone code entry, Serializable so Java serialization can carry it.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class PhoneItemBean(
    val code: Int,
    val flag: String,
    val locale: String,
    val name: String,
    val pinyin: String
) : Serializable
