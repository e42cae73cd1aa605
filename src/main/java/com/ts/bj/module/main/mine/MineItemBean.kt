/*
 * One menu row shown by MineItemAdapter; its mark selects the row's extra display and its click
 * action.
 */
package com.ts.bj.module.main.mine

import java.io.Serializable

data class MineItemBean(
    val resour: Int,
    var itemName: String,
    var itemRight: String = "",
    val mark: String,
    var enable: Boolean = true
) : Serializable
