/*
 * Serializable wrapper holding the mutable list of guide sections.
 */
package com.ts.bj.module.main.mine.guide.bean

import java.io.Serializable

data class AnchorGuideData(
    val list : MutableList<AnchorGuideItemData>
) : Serializable
