/*
 * Carries one order's payment details, mostly as read-only strings.
 */
package com.ts.bj.libcommon.bean

/**
 * Only productId and dollar are var, and dollar defaults to 0.0 when omitted.
 */
data class OrderData(
    val order_nid: String,
    val payment_method: String,
    val other_url: String,
    val merchant_id: String,
    val biz_type: String,
    val token: String,
    val total_amount: String,
    val currency: String,
    val country_code: String,
    val uid: String,
    val subject: String,
    val reference: String,
    var productId: String,
    var dollar: Double = 0.0
) : BaseData()
