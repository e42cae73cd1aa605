/*
 * Runs the recharge flow from an activity. Once observerData has wired a per-activity
 * PaymentViewModel, queryRechargeMethod stores the chosen charge item and requests payment
 * methods. A single method leads straight to an order, while several methods open
 * RechargeMethodFragment. A created order then goes either to Google billing or to the PayerMax
 * web page. The singleton keeps only the view model of the last activity passed in, and any call
 * made before observerData does nothing because viewModel is still null.
 */
package com.ts.bj.libcommon.pay

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.RechargeMethodBean
import com.ts.bj.libcommon.bean.charge.ChargeItemBean
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.pay.google.GooglePayHelper
import com.ts.bj.libcommon.pay.payermax.PayWebActivity
import com.ts.bj.libcommon.pay.payermax.PayerMaxHelper
import com.ts.bj.libcommon.utils.TSLog

import org.json.JSONObject

class PaymentManager private constructor() : LifecycleObserver {

    companion object {
        private const val TAG = "PaymentManager"


        /**
         * One lazily built instance is shared by all callers, so its viewModel field follows
         * whichever activity called observerData last.
         */
        val INSTANCES: PaymentManager by lazy { PaymentManager() }
    }

    /**
     * Holds the order state: the selected item, the charge details, and the orderCreating flag
     * that blocks duplicate requests.
     */
    var viewModel: PaymentViewModel? = null
    fun getBaseViewModel(): BaseVM? = viewModel

    private var boundLifecycle: Lifecycle? = null

    fun getChargeItemList() : List<ChargeItemBean>? = viewModel?.getChargeItemList()
    var chargeItemList: List<ChargeItemBean>?
        @JvmName("chargeItemListProperty") get() = getChargeItemList()
        @JvmName("chargeItemListAssign") set(value) { viewModel?.chargeItemList = value }
    fun setChargeItemList(list: List<ChargeItemBean>) {
        viewModel?.setChargeItemList(list)
    }

    /**
     * Lifecycle delivers past events to a newly added observer, so this still runs when
     * observerData is called after the activity was created.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        TSLog.e("PaymentManager Lifecycle.Event.ON_CREATE")
    }

    fun observerData(owner: AppCompatActivity) {
        GooglePayHelper.getInstances().queryPruchasesNoConsume(owner);
        val model = ViewModelProvider(owner).get(PaymentViewModel::class.java)
        // An empty or null method list is ignored.
        model.getRechargeMethodData().observe(owner) { bean ->
            if (bean.list.isNullOrEmpty()) {
            } else {
                // This path calls the view model directly and skips the orderCreating check in
                // addOrder. queryRechargeMethod has already set the flag before methods were
                // requested.
                if (bean.list.size == 1) {//只有1个支付方式,不显示dialog
                    viewModel?.setSelectedItem(bean.list[0])
                    model.addOrder(bean.list[0].method)
                } else {//有多个支付方式,显示dialog
                    TSLog.e("PaymentManager observerData")
                    // Copies the stored price details onto the bean so that the dialog can show
                    // them.
                    bean.amount = viewModel?.getAmount()
                    bean.currencySign = viewModel?.getCurrencySign()
                    bean.dollar = viewModel?.getDollar()
                    bean.diamond = viewModel?.getDiamond()
                    showRechargeMethod(owner, bean)
                }
            }
        }
        model.getOrderData().observe(owner) { data ->
            val obj = JSONObject()
            // The tracked order_nid value keeps the "order_nid = " prefix in front of the id.
            obj.put("order_nid", "order_nid = ${data.order_nid}")
            obj.put("uid", AccountManager.getInstances().uid)
            SensorsDataAPI.sharedInstance().track("orderCreateSuccess", obj)

            viewModel?.getSelectedItem()?.let {
                // Method "1" is sent to Google Play billing, and any other method opens the
                // PayerMax web payment page.
                if (it.method.equals("1")) {
                    GooglePayHelper.getInstances().addOrderAndLaunchBilling(data,owner)
                } else {
                    PayWebActivity.startThis(owner, data)
                }
            }
        }


        // Assigned after both observers are registered. Their callbacks read this field only when
        // data arrives.
        viewModel = model
        boundLifecycle = owner.lifecycle
        owner.lifecycle.addObserver(this)

        PayerMaxHelper.INSTANCES.observerData(owner)
    }

    private fun showRechargeMethod(activity: AppCompatActivity, rechargeMethodBean: RechargeMethodBean) {
        val fragment = RechargeMethodFragment()
        val bundle = Bundle()
        bundle.putSerializable("data", rechargeMethodBean)
        bundle.putString("sku_id", viewModel?.getId())
        fragment.arguments = bundle
        // A null selection is ignored. Otherwise the pick is stored, and its method, or "" if
        // absent, starts the order.
        fragment.setSelectCallback {
            it?.let {
                viewModel?.setSelectedItem(it)
                val method = viewModel?.getSelectedItem()?.method ?: ""
                addOrder(method)
            }
        }
        fragment.show(activity.supportFragmentManager)
    }

    /**
     * Returns at once while an order is being created, so repeated taps produce only one request.
     */
    fun addOrder(method: String) {
        if (viewModel?.getOrderCreating() == true) return
        viewModel?.setOrderCreating(true)
        viewModel?.addOrder(method)
    }

    /**
     * Unlike the ChargeItemBean overload, this does not update the amount, currency sign or
     * diamond, so those keep their previous values for the dialog.
     */
    fun queryRechargeMethod(id: String, productId: String, scenario: String?, dollar: Double?) {
        if (viewModel?.getOrderCreating() == true) return
        viewModel?.setOrderCreating(true)
        viewModel?.setId(id)
        viewModel?.setProductId(productId)
        viewModel?.setScenario(scenario)
        viewModel?.setDollar(dollar)
        viewModel?.getRechargeMethod(id)
    }
    /**
     * A null item does nothing and leaves the orderCreating flag unset.
     */
    fun queryRechargeMethod(chargeItemBean: ChargeItemBean?, scenario: String?) {
        if (viewModel?.getOrderCreating() == true) return
        chargeItemBean?.let {
            viewModel?.setOrderCreating(true)
            viewModel?.setId(chargeItemBean.id.toString())
            viewModel?.setProductId(chargeItemBean.product_id)
            viewModel?.setScenario(scenario)
            viewModel?.setDollar(chargeItemBean.dollar)
            viewModel?.setAmount(chargeItemBean.amount)
            viewModel?.setCurrencySign(chargeItemBean.currency_sign)
            viewModel?.setDiamond(chargeItemBean.diamond)
            viewModel?.getRechargeMethod(chargeItemBean.id.toString())
        }
    }

    /**
     * Logs the event and drops the view model when the most recently bound activity is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        TSLog.e("PaymentManager Lifecycle.Event.ON_DESTROY")
        if (boundLifecycle?.currentState == Lifecycle.State.DESTROYED) {
            viewModel = null
            boundLifecycle = null
        }
    }
}
