/*
 * Serializable child entry of a guide section, holding an id, picture and title.
 */
package com.ts.bj.module.main.mine.guide.bean

import java.io.Serializable

data class AnchorGuideItemChildData(
    val id : String,
    val pic : String,
    val title : String,
) : Serializable
