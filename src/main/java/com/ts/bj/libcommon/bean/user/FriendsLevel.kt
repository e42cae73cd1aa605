/*
 * Holds two string-keyed maps, list to strings and list1 to FriendsItem entries.
 */
package com.ts.bj.libcommon.bean.user

import com.ts.bj.libcommon.bean.BaseData

data class FriendsLevel(var list: Map<String, String>, var list1: Map<String, FriendsItem>) :
    BaseData() {
    override fun toString(): String {
        return "FriendsLevel(list=$list, list1=$list1)"
    }
}
