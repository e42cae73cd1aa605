/*
 * Wraps the list of withdrawal region entries as a BaseData.
 */
package com.ts.bj.libcommon.bean

data class WithdrawRegionData(
        val list: List<WithdrawRegionItemData>
) : BaseData()
