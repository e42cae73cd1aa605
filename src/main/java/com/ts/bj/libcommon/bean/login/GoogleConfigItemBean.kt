package com.ts.bj.libcommon.bean.login

import java.io.Serializable

/**
 * google 配置
 */
data class GoogleConfigItemBean(
    var button: String,
    var enable: Boolean,
    var exclude_version: MutableList<String>
) : Serializable
