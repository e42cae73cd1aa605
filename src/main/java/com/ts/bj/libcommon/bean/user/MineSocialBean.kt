/*
 * Describes an entry by icon, method, name and account strings, plus a hide list of strings; list
 * nests further MineSocialBean entries, forming a tree.
 */
package com.ts.bj.libcommon.bean.user

import com.ts.bj.libcommon.bean.BaseData

data class MineSocialBean(
    var icon: String,
    var icon_temp: String,
    var method: String,
    var name: String,
    var account: String,
    var list: List<MineSocialBean>,
    var hide: List<String>
) : BaseData() {
    /**
     * Nested list entries print recursively through this same method.
     */
    override fun toString(): String {
        return "MineSocialBean(icon=$icon, icon_temp=$icon_temp, method=$method, name=$name, account=$account, list=$list, hide=$hide)"
    }
}
