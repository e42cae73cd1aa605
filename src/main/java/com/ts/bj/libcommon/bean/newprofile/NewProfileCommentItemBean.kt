/*
 * One comment entry; every field, including is_del and both time fields, is kept as a plain
 * String.
 */
package com.ts.bj.libcommon.bean.newprofile

import java.io.Serializable

data class NewProfileCommentItemBean(
    var audio: String,
    var content: String,
    var create_time: String,
    var id: String,
    var is_del: String,
    var method: String,
    var photo: String,
    var profile_id: String,
    var uid: String,
    var update_time: String
) : Serializable
