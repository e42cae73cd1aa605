/*
 * Bridges server-created orders to the recharge SDK from an activity. observerData must run first:
 * it binds a PayerMaxViewModel scoped to the activity, observes its orderData, stores the
 * ViewModel in the singleton and registers the helper on the activity lifecycle. addOrder then
 * posts an OrderData, which the observer turns into an SPMerchantParam through callRecharge and
 * hands to SPRechargeService. On the success code it logs Branch and AppsFlyer purchase events and
 * posts true on the LiveDataBus key "liveDataBusGooglePaySuccess".
 */
package com.ts.bj.libcommon.pay.payermax

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.OrderData
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.AppsFlyerUtils
import com.ts.bj.libcommon.utils.TSLog
import com.talnero.ift.recharge.entry.SPMerchantParam
import com.talnero.ift.recharge.entry.SPRechargeService
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent

class PayerMaxHelper private constructor() : LifecycleObserver {
    /**
     * Replaced on every observerData call, so it points at the ViewModel of the most recently
     * bound activity.
     */
    var viewModel: PayerMaxViewModel? = null

    private var boundLifecycle: Lifecycle? = null

    fun getBaseViewModel(): BaseVM? {
        return viewModel
    }

    companion object {
        private const val TAG = "PayerMaxHelper"

        /**
         * One shared instance for the process, created on first access.
         */
        val INSTANCES: PayerMaxHelper by lazy { PayerMaxHelper() }
    }

    /**
     * Adding the observer to an already-created activity replays ON_CREATE, so this runs inside
     * observerData, before any order posted by addOrder is delivered.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        TSLog.e("PayerMaxHelper Lifecycle.Event.ON_CREATE")
        SPRechargeService.setBuildType("Prod")
    }

    fun observerData(owner: AppCompatActivity) {
        val mViewModel =
            ViewModelProvider(owner).get(PayerMaxViewModel::class.java)

        // Runs on the main thread for each order delivered while the activity is at least started.
        mViewModel.orderData.observe(owner, {
            val merchantParam = callRecharge(
                token = it.token,
                bizType = it.biz_type,
                merchantId = it.merchant_id,
                orderId = it.order_nid,
                amount = it.total_amount,
                currency = it.currency,
                countryCode = it.country_code,
                userId = it.uid,
                subject = it.subject,
                reference = it.reference
            )

            TSLog.e(TAG, "merchantParam == $merchantParam")

            SPRechargeService().recharge(
                owner,
                merchantParam
            ) { code, merchantOrderNo, message, extra ->
                TSLog.e(
                    TAG,
                    "pay callback: [code=$code merchantOrderNo=$merchantOrderNo message=$message $extra"
                )
                // 10000 表示支付成功
                if (code == 10000) {
                    try {
                        val branchUniversalObject = BranchEvent(BRANCH_STANDARD_EVENT.PURCHASE)
                            .setDescription("complete charge")
                            .setRevenue(it.dollar.toDouble() / 100)
                            .setTransactionID(it.order_nid)
                        branchUniversalObject.logEvent(BaseApplication.sInstance)
                        val map = HashMap<String, Any>()
                        map["af_revenue"] = it.dollar.toDouble() / 100
                        map["af_currency"] = "USD"
                        map["af_param_1"] = "PayerMax"
                        map["Pay_type"] = "PayerMax"
                        AppsFlyerUtils.appsFlyerEvent(map, "af_purchase")
                    } catch (e: NullPointerException) {
                        TSLog.e("ChargeActivity--", "null===" + e.message)
                    }
                    LiveDataBus.get().with("liveDataBusGooglePaySuccess").postValue(true)

                }
            }
        })
        viewModel = mViewModel
        boundLifecycle = owner.lifecycle
        owner.lifecycle.addObserver(this)
    }

    /**
     * 发布订单数据，触发支付流程
     */
    fun addOrder(orderData: OrderData) {
        // Does nothing until observerData has run, because viewModel is null before then.
        viewModel?.orderData?.postValue(orderData)
    }

    fun callRecharge(
        token: String,
        bizType: String,
        merchantId: String,
        orderId: String,
        amount: String,
        currency: String,
        countryCode: String,
        userId: String,
        subject: String,
        reference: String
    ): SPMerchantParam {

        val merchantParam =
            SPMerchantParam.Builder()
                .setToken(token)
                .setBizType(bizType)
                .setMerchantId(merchantId)
                .setOrderId(orderId)
                .setTotalAmount((amount.toDouble() / 100).toString())
                .setCurrency(currency)
                .setCountryCode(countryCode)
                .setUserId(userId)
                .setSubject(subject)
                .setReference(reference)
                .build()

        return merchantParam
    }

    /**
     * Logs the event and drops the ViewModel when the most recently bound activity is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        TSLog.e("PayerMaxHelper Lifecycle.Event.ON_DESTROY")
        if (boundLifecycle?.currentState == Lifecycle.State.DESTROYED) {
            viewModel = null
            boundLifecycle = null
        }
    }
}
