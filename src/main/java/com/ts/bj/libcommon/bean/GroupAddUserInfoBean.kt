/*
 * Wraps a non-null list of GroupAddUserInfoItemBean entries in a BaseData subclass; the list may
 * be empty.
 */
package com.ts.bj.libcommon.bean

data class GroupAddUserInfoBean(
    val list: List<GroupAddUserInfoItemBean>
):BaseData()
