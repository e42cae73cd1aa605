/*
 * Serializable guide detail entry that a multi-type list adapter can render by its type.
 */
package com.ts.bj.module.main.mine.guide.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class AnchorGuideDetailItemData(
    val type : Int,
    val pic : String,
    val title1 : String,
    val title2 : String,
    val title : String,
    val content : String,
    val video : String,
) : Serializable, MultiItemEntity {
    /**
     * Returns type unchanged, so each row's layout is chosen from its raw type value.
     */
    override val itemType: Int
        get() = type
}
