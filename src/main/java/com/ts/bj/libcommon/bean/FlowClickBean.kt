/*
 * Holds day and price as integers plus a nickname, extending BaseData.
 */
package com.ts.bj.libcommon.bean

data class FlowClickBean(
    val day: Int,
    val price: Int,
    val nickname: String,
) : BaseData() {
    /** "1" when the chat should show the add-friend card once, for the card of this id. */
    var showFriendCard: String? = null
    var id: String = ""
}
