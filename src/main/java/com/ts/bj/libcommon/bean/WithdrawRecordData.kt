/*
 * Wraps withdrawal history as a plain class, so its list can be reassigned.
 */
package com.ts.bj.libcommon.bean

class WithdrawRecordData(
        var list: List<WithdrawRecordItemData>
) : BaseData()
