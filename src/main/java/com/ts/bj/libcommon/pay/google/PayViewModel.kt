/*
 * Sends completed Google Play purchases to the backend for verification and publishes the results
 * through LiveData for an observing screen. googleCheck posts the backend result to checkStatus,
 * or the final error once retries run out, with the payment ID, token and product list attached so
 * observers can match it to a purchase. googleUpdate sends a shorter report whose outcome is
 * ignored. checkLocalOrder reads a purchase saved by SaveGooglePayUtil so that whoever observes
 * localPurchaseData can resubmit it.
 */
package com.ts.bj.libcommon.pay.google

import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.SkuDetails
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SaveGooglePayUtil
import com.ts.bj.libcommon.utils.TSLog

class PayViewModel() : BaseVM() {
    // 项目支持的全部商品ID
    var skuList = ArrayList<String>(
        listOf(
            "and_us_basic_diamond_001",
            "and_us_basic_diamond_002",
            "and_us_basic_diamond_003",
            "and_us_basic_diamond_004",
            "and_us_basic_diamond_005"
        )
    )

    val skusWithSkuDetails = MutableLiveData<Map<String, SkuDetails>>()
    val paySuccess = MutableLiveData<Boolean>()
    /**
     * Typed Any because it carries either the success payload or the error object from
     * googleCheck, so observers must check which one arrived.
     */
    val checkStatus = MutableLiveData<Any>()
    val localPurchaseData = MutableLiveData<String>()
    val errorData = MutableLiveData<String>()

    var skuDetailsMapData: Map<String, SkuDetails>? = null
    var orderCreating = false
    var orderId = ""
    /**
     * Counts the retries googleCheck has already made, and is shared by every call on this
     * ViewModel.
     */
    var googleCheckCount = 0

    fun googleCheck(
        purchaseToken: String,
        developerPayload: String,
        googleOrderId: String,
        originalJson: String,
        packageName: String,
        purchaseState: Int,
        signature: String,
        skus: ArrayList<String>,
        orderId: String?
    ) {
        val mPaymentId = orderId
        // Skus are joined with a leading comma that replaceFirst strips for the request: ["a","b"]
        // gives ",a,b" and is sent as "a,b", while an empty list gives "".
        var skuStr = ""
        for (sku in skus) {
            skuStr += ",$sku"
        }
        subscribeCallbackSkipError(
            transformLoading(
                ApiManager.api.accountGoogleCheck(
                    google_order_id = googleOrderId,
                    order_nid = if (!orderId.isNullOrEmpty() && orderId != "null") {
                        orderId
                    } else {
                        ""
                    },
                    purchase_token = purchaseToken,
                    package_name = packageName,
                    sku = skuStr.replaceFirst(",", ""),
                    purchase_state = purchaseState.toString(),
                    original_json = originalJson,
                    signature = signature,
                    developer_payload = developerPayload
                )
            ), "/g/gc", { data ->
                data.orderId = mPaymentId ?: ""
                data.purchaseToken = purchaseToken
                // Holds the raw joined string, so it keeps the leading comma, e.g. ",a,b".
                data.productId = skuStr
                checkStatus.postValue(data)
                // Reset so the next purchase starts with a full set of retries.
                googleCheckCount = 0
            }, {
                // Any failure other than code 2034 re-sends the same request with the original
                // arguments while fewer than three retries have been made, so at most four
                // requests go out.
                if (it.errCode != 2034 && googleCheckCount < 3) {
                    googleCheckCount++
                    googleCheck(
                        purchaseToken,
                        developerPayload,
                        googleOrderId,
                        originalJson,
                        packageName,
                        purchaseState,
                        signature,
                        skus,
                        orderId
                    )
                } else {
                    // Replaces the error message with the IDs so the observer can tell which
                    // purchase failed.
                    it.errorMsg =
                        "orderId=$mPaymentId   productId=$skuStr   purchaseToken=$purchaseToken"
                    it.purchaseToken = purchaseToken
                    checkStatus.postValue(it)
                }
            }
        )
    }

    fun googleUpdate(
        purchaseToken: String,
        googleOrderId: String,
        packageName: String,
        skus: ArrayList<String>,
        orderId: String?
    ) {
        // Uses the same comma joining as googleCheck, so ["a","b"] is sent as "a,b".
        var skuStr = ""
        for (sku in skus) {
            skuStr += ",$sku"
        }
        // Both callbacks are empty, so neither success nor failure reaches any LiveData.
        subscribeCallbackSkipError(
            transformLoading(
                ApiManager.api.accountGoogleUpdate(
                    google_order_id = googleOrderId,
                    order_nid = if (orderId.isNullOrEmpty() || orderId == "null") {
                        ""
                    } else {
                        orderId
                    },
                    purchase_token = purchaseToken,
                    package_name = packageName,
                    sku = skuStr.replaceFirst(",", "")
                )
            ), "/g/gc", {}, {}
        )
    }

    /**
     * 查询本地保存的购买记录，非空时发布给观察者
     */
    fun checkLocalOrder() {
        val localPurchase = SaveGooglePayUtil.queryPurchase()
        TSLog.e("localPurchase == $localPurchase")
        if (!localPurchase.isNullOrEmpty()) {
            localPurchaseData.postValue(localPurchase)
        }
    }
}
