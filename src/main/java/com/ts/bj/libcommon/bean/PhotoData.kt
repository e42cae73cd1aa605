/*
 * Describes one photo by id, image and status; type defaults to "photo".
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class PhotoData(
    val id: Int,
    val image: String,
    val status: Int,
    val type: String = "photo"
) : Serializable
