/*
 * Wraps a replaceable list of RecordItemData; as a plain class, it compares by reference.
 */
package com.ts.bj.libcommon.bean

class WalletRecordData(
    var list: List<RecordItemData>
) : BaseData()
