/*
 * Groups a fixed list of RechargeMethodItem entries with nullable, reassignable totals and id
 * lists, on top of BaseData.
 */
package com.ts.bj.libcommon.bean

data class RechargeMethodBean(
    val list: List<RechargeMethodItem>,
    var amount: Double?,
    var dollar: Double?,
    var currencySign: String?,
    var diamond: Int?,
    var payermax_history:Boolean?,
    var sku_ids: MutableList<String>?,
    var item_ids: MutableList<String>?
) : BaseData()
