package com.ts.bj.libcommon.bean.login

import java.io.Serializable

/**
 * 标签子项
 */
data class TagsItem(
    var id:Int,
    var title: String
): Serializable
