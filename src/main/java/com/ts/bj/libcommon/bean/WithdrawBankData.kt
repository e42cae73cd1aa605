/*
 * Wraps a read-only list of WithdrawBankItemData entries and extends BaseData.
 */
package com.ts.bj.libcommon.bean

data class WithdrawBankData(
    val list: List<WithdrawBankItemData>
) : BaseData()
