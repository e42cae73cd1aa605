/*
 * Serializable guide section whose child entries sit in list.
 */
package com.ts.bj.module.main.mine.guide.bean

import java.io.Serializable

data class AnchorGuideItemData(
    var openStatus : Int = 1,
    val index : String,
    val title : String,
    val list : MutableList<AnchorGuideItemChildData>
) : Serializable
