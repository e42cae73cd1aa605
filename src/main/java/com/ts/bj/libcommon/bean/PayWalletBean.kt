/*
 * Groups wallet account details with boolean flags and an integer method code.
 */
package com.ts.bj.libcommon.bean

data class PayWalletBean(
    val account: String,
    val name: String,
    val method: Int,
    val ok: Boolean,
    val h5_url: String,
    val notice: String,
    val face_verify: Boolean
) : BaseData()
