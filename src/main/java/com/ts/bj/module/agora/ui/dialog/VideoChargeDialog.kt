/*
 * Shows a full-screen, dialog-styled list of recharge packages and starts a purchase when one is
 * chosen. ChargeViewModel loads the list. Its observer gives the items and their product ids to
 * PaymentManager and GooglePayHelper, fills the adapter and shows the balance. A row tap, or an
 * item posted on the recharge bus, calls PaymentManager.queryRechargeMethod with that item and the
 * scenario code set in initData. Payment success events reload the list with getChargeBean(true),
 * and the answer comes back through chargeRefresh.
 */
package com.ts.bj.module.agora.ui.dialog

import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.charge.ChargeItemBean
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.pay.PaymentManager
import com.ts.bj.libcommon.pay.google.GooglePayHelper
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.agora.R
import com.ts.bj.module.agora.ui.adapter.ChargeVideoAdapter
import com.ts.bj.module.agora.viewmodel.ChargeViewModel
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

@Route(path = "/video/charge")
class VideoChargeDialog : BaseActivity<ChargeViewModel>(), RecycleItemCallback {
    /**
     * The package last chosen, set by a row tap or by the recharge bus event just before it is
     * passed to the payment query.
     */
    var chargeItemBean: ChargeItemBean? = null
    var adapter: ChargeVideoAdapter? = null
    /**
     * Scenario code sent with every queryRechargeMethod call. It keeps "1" until initData replaces
     * it.
     */
    var newScenario:String = "1"

    @Autowired
    @JvmField
    var scenario: String= ""


    override fun layoutId(): Int {
        return R.layout.dialog_charge
    }

    /**
     * Loading overlay target: the loading_layout view when the layout has one, otherwise the
     * activity itself.
     */
    override fun getLoadTarget(): Any {
        return findViewById<View>(R.id.loading_layout) ?: this
    }

    override fun initData() {
        // Starts the package fetch, whose result arrives through chargeBeanList. In the mapping
        // below, any source not listed, such as a null value, falls back to "1", the same code as
        // "my".
        viewmodel.getChargeBean()
        // Maps the shop entry point to the scenario code used for recharging
        newScenario = when(BaseApplication.sInstance.getDiaShopFrom()){
            "my" -> "1"
            "video_nodia" -> "2"
            "gift_nodia" -> "3"
            "msg_nodia" -> "4"
            "popup_nodia" -> "5"
            "chat_wallet" -> "7"
            "gift_dia" -> "8"
            else -> "1"
        }

    }

    override fun initViewModel(): ChargeViewModel {
        return ViewModelProvider(this).get(ChargeViewModel::class.java)
    }

    override fun initView() {
        BranchEvent(BRANCH_STANDARD_EVENT.VIEW_ITEMS)
            .setCustomerEventAlias("come charge dialog")
            .logEvent(BaseApplication.sInstance)
        // Stretches the window over the whole screen, so the area above the card belongs to this
        // activity and presses there reach onTouchEvent.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val ivClose = findViewById<AppCompatImageView>(R.id.iv_close)
        ivClose.setOnClickListener { v: View? -> supportFinishAfterTransition() }
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val recyc = findViewById<RecyclerView>(R.id.recy_charge)
        recyc.layoutManager = linearLayoutManager
        // Starts empty, and rows appear only once a non-empty list arrives. The activity is passed
        // as the click callback, so row taps land in onItemClick.
        adapter = ChargeVideoAdapter(this, ArrayList(), this)
        recyc.adapter = adapter
        val properties = JSONObject()
        properties.put("From", BaseApplication.sInstance.getDiaShopFrom())
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A press above the top of con_charge closes the screen. For example, with the card top at
        // 600 px, a press at y=250 dismisses it and one at y=700 does not.
        if (event!!.action == MotionEvent.ACTION_DOWN && event.y < findViewById<ConstraintLayout>(R.id.con_charge).top) {
            supportFinishAfterTransition()
        }
        return super.onTouchEvent(event)
    }

    override fun loadFail(type: Int) {}
    override fun onItemClick(position: Int) {
        // position indexes the adapter's current data, so the tap must belong to the list now
        // shown.
        chargeItemBean = adapter!!.getData()!![position]
        // Revenue is dollar divided by 100, so dollar 499 is logged as 4.99. The award id is used
        // as the transaction id.
        BranchEvent(BRANCH_STANDARD_EVENT.INITIATE_PURCHASE)
            .setDescription("dialog start charge")
            .setRevenue(chargeItemBean!!.dollar.toDouble() / 100)
            .setTransactionID(chargeItemBean!!.award_id.toString())
            .logEvent(BaseApplication.sInstance)
        val properties = JSONObject()
        properties.put("From", BaseApplication.sInstance.getDiaShopFrom())
        properties.put("diamonds", chargeItemBean?.diamond)
        // Same cents-to-units conversion as the revenue above. A null item leaves diamonds and
        // dollar as null.
        properties.put("dollar",chargeItemBean?.dollar?.toDouble()?.div(100))
        SensorsDataAPI.sharedInstance().track("Dia_buy", properties)

        // PaymentManager receives the package and scenario code and carries the purchase on from
        // here.
        PaymentManager.INSTANCES.queryRechargeMethod(chargeItemBean, newScenario)
    }

    override fun initDataObserver() {
        val paymentManager: PaymentManager = PaymentManager.INSTANCES
        // Links this activity to the shared PaymentManager. Its view model's loading events then
        // drive this screen's overlay through the two observers below.
        paymentManager.observerData(this)
        paymentManager.viewModel?.loadingChange?.showLoading?.observeInActivity(
            this,
            Observer<String> { msg ->
                TSLog.e("ShowLoading")
                showLoading(msg)
            })
        paymentManager.viewModel?.loadingChange?.dismissLoading?.observeInActivity(
            this,
            Observer<Boolean> { isSuccess ->
                TSLog.e("DismissLoading")
                // true maps to loadSuccess and false to loadFailed, so a failed payment step
                // leaves the failure state shown.
                if (isSuccess) {
                    loadSuccess()
                } else {
                    loadFailed()
                }
            })

        viewmodel.let {
            // Filled by getChargeBean(true) after a payment. It updates the rows and the balance
            // text, and posts the diamond count on "refresh_blance" for other listeners. A null or
            // empty list changes nothing.
            it.chargeRefresh.observe(this, Observer { it ->
                    if (it.list != null && it.list.isNotEmpty()) {
                        findViewById<AppCompatTextView>(R.id.tv_blance2).text=it.diamond
                        adapter!!.setData(it.list)
                        val imEvent = IMEvent()
                        imEvent.message = it.diamond
                        LiveDataBus.get().with("refresh_blance").postValue(imEvent)
                    }

            })

            // First load. The items are also stored in PaymentManager, and their product ids go to
            // GooglePayHelper, so store data matches the listed packages. The helper's loading
            // events are tied to this screen's overlay.
            it.chargeBeanList.observe(this, Observer { it ->
                    if (it.list != null && it.list.isNotEmpty()) {
                        PaymentManager.INSTANCES.setChargeItemList(it.list)
                        val skuIdList = ArrayList<String?>()
                        for (item in it.list) {
                            // product_id may be null, which the String? element type allows.
                            skuIdList.add(item.product_id)
                        }
                        GooglePayHelper.instances.updateSkuData(ArrayList(skuIdList.filterNotNull()))
                        GooglePayHelper.instances.viewModel?.loadingChange?.showLoading?.observeInActivity(
                            this,
                            Observer<String> { msg ->
                                TSLog.e("ShowLoading")
                                showLoading(msg)
                            })
                        GooglePayHelper.instances.viewModel?.loadingChange?.dismissLoading?.observeInActivity(
                            this,
                            Observer<Boolean> { isSuccess ->
                                TSLog.e("DismissLoading")
                                if (isSuccess) {
                                    loadSuccess()
                                } else {
                                    loadFailed()
                                }
                            })
                        adapter!!.setData(it.list)
                        findViewById<AppCompatTextView>(R.id.tv_blance2).text=it.diamond
                        val imEvent = IMEvent()
                        imEvent.message = it.diamond
                        LiveDataBus.get().with("refresh_blance").postValue(imEvent)
                    }

            })
        }

        // A package posted on this bus starts the same payment query as a row tap.
        SingleEventLiveDataBus.get().with("liveDataBusRechargeChange", ChargeItemBean::class.java)
            .observe(this, Observer<ChargeItemBean> { it ->
                chargeItemBean = it
                PaymentManager.INSTANCES.queryRechargeMethod(chargeItemBean, newScenario)
            })
        // On payment success, announces "charge_success" and reloads with the refresh flag, so the
        // new balance comes through chargeRefresh.
        LiveDataBus.get().with("liveDataBusGooglePaySuccess").observe(this, Observer { it: Any? ->
            LiveDataBus.get().with("charge_success").postValue(true)
            viewmodel.getChargeBean(true)
        })
        // Closes the screen whenever "VideoFinish" is posted.
        SingleEventLiveDataBus.get().with("VideoFinish").observe(this, Observer {
            supportFinishAfterTransition()
        })
        LiveDataBus.get().with("pay_result_back").observe(this, Observer { it: Any? ->
            lifecycleScope.launch {
                showLoading()
                // Keeps the loading overlay up for three seconds before the result is acted on.
                delay(1 * 3000L)
                loadSuccess()
                TSLog.e("GooglePayHelper--", "dialog_result=======$it")
                // The payload must be a Boolean, and any other type throws here. true takes the
                // same success path as liveDataBusGooglePaySuccess, and false shows the
                // charge_failure toast.
                if (it as Boolean) {
                    LiveDataBus.get().with("charge_success").postValue(true)
                    viewmodel.getChargeBean(true)
                } else {
                    ToastUtils.show(R.string.charge_failure)
                }
            }

        })
    }
}
