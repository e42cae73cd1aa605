/*
 * Carries a ban remark and an integer IsBan flag; type is optional.
 */
package com.ts.bj.libcommon.bean

data class BanUserBean(
    var Remark: String,
    var IsBan: Int,
    var type: String = ""
) : BaseData() {
    // The fields in the form the screens read them (isBan, remark).
    val isBan: Int @JvmName("isBanProperty") get() = IsBan
    val remark: String @JvmName("remarkProperty") get() = Remark
}
