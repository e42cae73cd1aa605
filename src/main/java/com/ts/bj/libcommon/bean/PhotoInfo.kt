/*
 * Pairs a Long id with a url, Serializable for Java serialization.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class PhotoInfo(
    val id: Long,
    val url: String
) :Serializable
