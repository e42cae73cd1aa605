/*
 * Serializable wrapper holding the mutable list of guide detail entries.
 */
package com.ts.bj.module.main.mine.guide.bean

import java.io.Serializable

data class AnchorGuideDetailData(
    val list : MutableList<AnchorGuideDetailItemData>
) : Serializable
