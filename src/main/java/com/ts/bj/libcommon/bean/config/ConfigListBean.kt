/*
 * Groups ConfigItemBean entries under a module string; both types implement Serializable.
 */
package com.ts.bj.libcommon.bean.config

import java.io.Serializable

data class ConfigListBean(
    var module: String,
    var list: List<ConfigItemBean>
) : Serializable
