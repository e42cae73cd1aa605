/*
 * One Serializable gift record; select alone has a default, false, so callers may omit it.
 */
package com.ts.bj.libcommon.bean.gift

import java.io.Serializable

data class GiftBean(
    var id: Int,
    var diamond: Int,
    var icon: String,
    var dynamic :String,
    var name: String,
    var state: Int,
    var select: Boolean = false,
    var text: String
):Serializable {
    /** Where the gift's pictures are; a path with "un_using_img" marks a gift that cannot be sent now. */
    var listPath: String = ""
}
