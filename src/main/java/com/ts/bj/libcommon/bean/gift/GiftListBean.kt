/*
 * Wraps a list of GiftBean and a diamond value held as String, extending BaseData.
 */
package com.ts.bj.libcommon.bean.gift

import com.ts.bj.libcommon.bean.BaseData

data class GiftListBean(
    var list: List<GiftBean>,
    var diamond: String
) : BaseData()
