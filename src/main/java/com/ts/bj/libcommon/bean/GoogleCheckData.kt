/*
 * Holds three non-null strings in a data class extending BaseData; each field can be reassigned.
 */
package com.ts.bj.libcommon.bean

data class GoogleCheckData(
    var orderId: String,
    var purchaseToken: String,
    var productId: String
):BaseData()
