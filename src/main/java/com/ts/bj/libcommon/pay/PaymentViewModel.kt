/*
 * Holds the state of one wallet payment: callers fill the product fields, fetch the recharge
 * methods for a charge, then create an order with the chosen method. Results from both requests
 * are published with postValue, so observers receive them on the main thread.
 */
package com.ts.bj.libcommon.pay

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.OrderData
import com.ts.bj.libcommon.bean.RechargeMethodBean
import com.ts.bj.libcommon.bean.RechargeMethodItem
import com.ts.bj.libcommon.bean.charge.ChargeItemBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail

class PaymentViewModel: BaseVM() {
    /** 支付场景 */
    var scenario: String? = null

    /** 订单创建中 */
    var orderCreating: Boolean = false
    /** 订单信息 */
    var orderData = MutableLiveData<OrderData>()


    /**
     * Sends id, scenario ("0" when unset) and the chosen method. On success, the returned order
     * gets this model's productId and dollar (0.0 when null) before it is posted, so those fields
     * must be set before calling.
     */
    fun addOrder(recharge_method: String) {
        subscribeCallback(
            ApiManager.api.accountWalletOrder(id, scenario ?: "0", recharge_method).transformLoading(),
            {
                orderCreating = false
                it.productId = productId
                it.dollar = dollar ?: 0.0
                orderData.postValue(it)
            },
            { _: RequestFail ->
                orderCreating = false
            }
        )
    }

    val rechargeMethodData = MutableLiveData<RechargeMethodBean>()

    /**
     * Both the success and failure callbacks clear orderCreating. The fetched bean reaches
     * observers through rechargeMethodData.
     */
    fun getRechargeMethod(rechargeId: String) {
        subscribeCallback(
            ApiManager.api.getRechargeMethod(rechargeId).transformLoading(),
            {
                orderCreating = false
                rechargeMethodData.postValue(it)
            },
            { _: RequestFail ->
                orderCreating = false
            }
        )
    }

    /**
     * id, productId and dollar are read by addOrder when it builds the request and completes the
     * returned order.
     */
    var id: String = ""
    var productId: String = ""
    var dollar: Double? = null
    var diamond: Int? = null

    var currencySign: String? = null
    var amount: Double? = null
    var selectedItem: RechargeMethodItem? = null

    var chargeItemList: List<ChargeItemBean>? = null

    // The same state in call form, as PaymentManager writes it (getId(), setId(id)).
    @JvmName("scenarioAssign") fun setScenario(value: String?) { scenario = value }
    @JvmName("orderCreatingValue") fun getOrderCreating(): Boolean = orderCreating
    @JvmName("orderCreatingAssign") fun setOrderCreating(value: Boolean) { orderCreating = value }
    @JvmName("orderDataValue") fun getOrderData(): MutableLiveData<OrderData> = orderData
    @JvmName("rechargeMethodDataValue") fun getRechargeMethodData(): MutableLiveData<RechargeMethodBean> = rechargeMethodData
    @JvmName("idValue") fun getId(): String = id
    @JvmName("idAssign") fun setId(value: String) { id = value }
    @JvmName("productIdAssign") fun setProductId(value: String) { productId = value }
    @JvmName("dollarValue") fun getDollar(): Double? = dollar
    @JvmName("dollarAssign") fun setDollar(value: Double?) { dollar = value }
    @JvmName("diamondValue") fun getDiamond(): Int? = diamond
    @JvmName("diamondAssign") fun setDiamond(value: Int?) { diamond = value }
    @JvmName("currencySignValue") fun getCurrencySign(): String? = currencySign
    @JvmName("currencySignAssign") fun setCurrencySign(value: String?) { currencySign = value }
    @JvmName("amountValue") fun getAmount(): Double? = amount
    @JvmName("amountAssign") fun setAmount(value: Double?) { amount = value }
    @JvmName("selectedItemValue") fun getSelectedItem(): RechargeMethodItem? = selectedItem
    @JvmName("selectedItemAssign") fun setSelectedItem(value: RechargeMethodItem?) { selectedItem = value }
    @JvmName("chargeItemListValue") fun getChargeItemList(): List<ChargeItemBean>? = chargeItemList
    @JvmName("chargeItemListAssign") fun setChargeItemList(value: List<ChargeItemBean>?) { chargeItemList = value }



}
