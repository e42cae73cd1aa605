/*
 * Describes one comment entry that a multi-type list adapter can show; playing is the only field
 * with a default and can change after creation.
 */
package com.ts.bj.libcommon.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class CommentVoiceItemBean(
    val content: String,
    val date: String,
    val method: String,
    var playing: Boolean = false,
    val type: String
) : Serializable, MultiItemEntity {
    /**
     * A method of "1" selects view type 1; any other value, such as "2", selects 0.
     */
    override val itemType: Int get() =
        if (method == "1") 1 else 0

}
