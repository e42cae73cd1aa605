/*
 * Serializable user entry with a uid, an optional avatar, a nickname and an Int gende.
 */
package com.ts.bj.libcommon.bean.user

import java.io.Serializable

data class BlockItem(var uid: String, var avatar: String?, var nickname: String, var gende: Int) :
    Serializable {
    /**
     * Prints every property, so a missing avatar shows as null.
     */
    override fun toString(): String {
        return "BlockItem(uid=$uid, avatar=$avatar, nickname=$nickname, gende=$gende)"
    }
}
