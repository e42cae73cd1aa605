/*
 * Data class for one user entry, which can also nest further entries of the same shape through
 * res.
 */
package com.ts.bj.libcommon.bean

data class SayHiStartBean(
    val res: List<SayHiStartBean>,
    val type: String,
    val uid: String,
    val avatar: String,
    val nickname: String,
    val age: String,
    val gender: String,
    val identify: String,
    val distance: String,
    val online: Int,
    val city: String,
    var select: Boolean = true,
):BaseData()
