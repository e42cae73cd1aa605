package com.ts.bj.libcommon.bean.login

import com.ts.bj.libcommon.bean.BaseData

/**
 * 标签
 */
data class TagsData(
    val tags: List<TagsItem>
): BaseData()
