/*
 * One greeting record that is Serializable and works as a multi-type list entry keyed by its
 * Method value.
 */
package com.ts.bj.libcommon.bean.greet

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class GreetItemData(
    val Uid: String,
    val CreateTime: String,
    val UpdateTime: String,
    val Duration: String,
    val Id: String,
    val Text: String,
    val voice: String,
    val Verify: Int,
    val Method: Int,
    var State: Int,
    var isPlaying: Boolean = false,
) : Serializable, MultiItemEntity {
    /**
     * Method also serves as the list view type, so entries with equal Method share one layout.
     */
    override val itemType: Int
        get() = Method
}
