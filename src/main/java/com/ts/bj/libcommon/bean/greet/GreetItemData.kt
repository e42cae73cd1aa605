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

    /** The fields in the lower-case form the greeting list reads them. */
    val id: String @JvmName("idLower") get() = Id
    val text: String @JvmName("textLower") get() = Text
    val duration: String @JvmName("durationLower") get() = Duration
    val verify: Int @JvmName("verifyLower") get() = Verify
    val state: Int @JvmName("stateLower") get() = State
}
