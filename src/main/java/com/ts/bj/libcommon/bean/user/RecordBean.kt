/*
 * A Serializable image record with an id, a sort string and an integer status, all of which can be
 * reassigned.
 */
package com.ts.bj.libcommon.bean.user

import java.io.Serializable

data class RecordBean(
    var id: Int,
    var image: String,
    var sort: String,
    var status: Int,
) : Serializable
