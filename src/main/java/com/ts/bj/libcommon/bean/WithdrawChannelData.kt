/*
 * Wraps the list of withdrawal channel entries as a BaseData.
 */
package com.ts.bj.libcommon.bean

data class WithdrawChannelData(
        val list: List<WithdrawChannelItemData>
) : BaseData()
