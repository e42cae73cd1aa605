/*
 * Holds the ConfigListBean groups and a success flag, and extends BaseData.
 */
package com.ts.bj.libcommon.bean.config

import com.ts.bj.libcommon.bean.BaseData

data class ConfigBean(
    var list: List<ConfigListBean>,
    var success: Boolean
) : BaseData()
