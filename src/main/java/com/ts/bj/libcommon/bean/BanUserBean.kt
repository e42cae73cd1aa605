/*
 * Carries a ban remark and an integer IsBan flag; type is optional.
 */
package com.ts.bj.libcommon.bean

data class BanUserBean(
    var Remark: String,
    var IsBan: Int,
    var type: String = ""
) : BaseData()
