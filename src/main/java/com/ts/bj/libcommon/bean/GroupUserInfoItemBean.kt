/*
 * One group member entry for a multi-type list; the mutable type field sets its row kind.
 */
package com.ts.bj.libcommon.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 群成员信息  首部Item类型为1(默认)  ;成员Item类型为0
 */
data class GroupUserInfoItemBean(
    val avatar: String,
    val nickname: String,
    val uid: String,
    /**
     * 增加ItemType类型用于区分：
     * 首部item类型为1(默认)
     * 成员item类型为0
     */
    var type: Int = 1
) : MultiItemEntity, Serializable {
    /**
     * Read live on each access, so later changes to type show here.
     */
    override val itemType: Int
        get() {
            return type
        }
}
