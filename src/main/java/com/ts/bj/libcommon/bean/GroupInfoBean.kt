/*
 * Wraps a non-null list of GroupInfoItemBean entries in a BaseData subclass.
 */
package com.ts.bj.libcommon.bean

data class GroupInfoBean(
    val list: List<GroupInfoItemBean>
):BaseData()
