/*
 * Holds mutable balances, fixed face values and a gift level; as a plain class, it compares by
 * reference.
 */
package com.ts.bj.libcommon.bean

class WalletBean(
    var diamond: String,//用户钻石余额
    var gold: String,//用户金币余额
    val diamond_bean: String,//钻石字面值
    val gold_bean: String,//金币字面值
    val level: String //用户送礼等级
) : BaseData()
