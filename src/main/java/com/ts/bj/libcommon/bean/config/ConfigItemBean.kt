/*
 * One Serializable config entry with mark, title, link, two flags and an integer sort.
 */
package com.ts.bj.libcommon.bean.config

import java.io.Serializable

data class ConfigItemBean(
    var mark: String,
    var title: String,
    var default: Boolean,
    var enable: Boolean,
    var sort: Int,
    var link: String
): Serializable
