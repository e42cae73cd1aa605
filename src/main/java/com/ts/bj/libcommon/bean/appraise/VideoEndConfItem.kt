/*
 * One configuration entry with id, title and name strings, serializable.
 */
package com.ts.bj.libcommon.bean.appraise

import java.io.Serializable

data class VideoEndConfItem(
        var id: String,
        var title: String,
        var name: String
): Serializable
