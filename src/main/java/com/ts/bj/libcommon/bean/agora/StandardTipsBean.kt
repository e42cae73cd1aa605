/*
 * Wraps a single mutable Content string, extending BaseData.
 */
package com.ts.bj.libcommon.bean.agora

import com.ts.bj.libcommon.bean.BaseData

data class StandardTipsBean(
    var Content: String
):BaseData()
