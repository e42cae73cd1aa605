/*
 * Holds an anchor's wallet data as strings: balance, first and regular withdrawal minimums, phone
 * verification and region details, on top of BaseData.
 */
package com.ts.bj.libcommon.bean

data class AnchorWalletData(
    val balance: String,
    val phone_verify: String,
    val phone: String,
    val first_min_dollar: String,
    val first_withdraw_text: String,
    val min_dollar: String,
    val region: String,
    val region_icon: String,
    val phone_prefix: String,
) : BaseData()
