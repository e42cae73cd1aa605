/*
 * Runs the recharge screen: it asks ChargeViewModel for the purchasable items and balance, shows
 * them in a vertical list, and starts a purchase through PaymentManager with method "1" when an
 * item is tapped or an item arrives on the "liveDataBusRechargeChange" bus. initView must build
 * the adapter before the observers from initDataObserver call setData, and initData then triggers
 * the first load. A full load also hands the items and their product ids to PaymentManager and
 * GooglePayHelper. After a payment succeeds, it posts "charge_success" and calls
 * getChargeBean(true), and each shown balance is broadcast as an IMEvent on "refresh_blance".
 */
package com.ts.bj.module.main.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.view.View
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
import com.ts.bj.libcommon.utils.StatusBarUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.ChargeItemAdapter
import com.ts.bj.module.main.viewmodel.ChargeViewModel
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import kotlinx.android.synthetic.main.activity_charge.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

@Route(path = "/main/charge")
class ChargeActivity : BaseActivity<ChargeViewModel>(), RecycleItemCallback {
    //服务邮箱
    private var email: String? = null

    @JvmField
    @Autowired
    var scenario: String = ""
    /**
     * Created in initView with an empty list; both list observers and onItemClick read it.
     */
    var adapter: ChargeItemAdapter? = null
    /**
     * The item most recently chosen, set either by a tap or by the recharge bus.
     */
    var chargeItemBean: ChargeItemBean? = null

    override fun initViewModel() = ViewModelProvider(this).get(ChargeViewModel::class.java)

    override fun initView() {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
        iv_black.setOnClickListener {
            supportFinishAfterTransition()
        }
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recy_charge.layoutManager = linearLayoutManager

        adapter = ChargeItemAdapter(this, arrayListOf(), this)
        recy_charge.adapter = adapter
        tv_custom_service.setOnClickListener {
            // email is only set once chargeBeanList delivers a contact, so taps before that, or
            // with a blank address, do nothing.
            if (!StringUtils.isSpace(email)) {
                val intent =
                    Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
                // The intent is started from the application context rather than this activity,
                // which is why it needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                BaseApplication.sInstance.startActivity(intent)
            }
        }
    }

    override fun layoutId() = R.layout.activity_charge

    override fun initData() {
        viewmodel.getChargeBean()
    }

    override fun initDataObserver() {
        // Relays PaymentManager's own loading signals to this screen's loader: true from
        // dismissLoading shows success, false shows failure.
        with(PaymentManager.INSTANCES) {
            observerData(this@ChargeActivity)
            viewModel?.loadingChange?.showLoading?.observeInActivity(
                this@ChargeActivity,
                Observer {
                    TSLog.e("ShowLoading")
                    showLoading(it)
                })
            viewModel?.loadingChange?.dismissLoading?.observeInActivity(
                this@ChargeActivity,
                Observer {
                    TSLog.e("DismissLoading")
                    if (it) {
                        loadSuccess()
                    } else {
                        loadFailed()
                    }
                })
        }
        // This refresh path updates only the balance and the list, not the contact or the SKUs; an
        // empty or null list is ignored, so the balance stays unchanged too.
        viewmodel.chargeRefresh.observe(this, androidx.lifecycle.Observer { bean ->
            if (!bean.list.isNullOrEmpty()) {
                tv_activity_blance.text = bean.diamond
                adapter?.setData(bean.list)
                //用户余额变更
                val blanceEvent = IMEvent()
                blanceEvent.message = bean.diamond
                LiveDataBus.get().with("refresh_blance").postValue(blanceEvent)
            }
        })
        // The full load stores the items in PaymentManager and collects their product_id values in
        // list order for GooglePayHelper.
        viewmodel.chargeBeanList.observe(this) { bean ->
            if (!bean.list.isNullOrEmpty()) {
                PaymentManager.INSTANCES.chargeItemList = bean.list
                val skuList = arrayListOf<String>()
                for (item in bean.list) {
                    skuList.add(item.product_id)
                }
                with(GooglePayHelper.instances) {
                    updateSkuData(skuList)
                    // GooglePayHelper's loading signals drive the loader in the same way as
                    // PaymentManager's.
                    viewModel?.loadingChange?.showLoading?.observeInActivity(
                        this@ChargeActivity,
                        Observer {
                            TSLog.e("ShowLoading")
                            showLoading(it)
                        })
                    viewModel?.loadingChange?.dismissLoading?.observeInActivity(
                        this@ChargeActivity,
                        Observer {
                            TSLog.e("DismissLoading")
                            if (it) {
                                loadSuccess()
                            } else {
                                loadFailed()
                            }
                        })
                }
                adapter?.setData(bean.list)
                tv_activity_blance.text = bean.diamond
                tv_custom_service.text = bean.contact
                // Keeps the text after the first colon, so a contact of "Contact:xyz" gives "xyz";
                // with no colon indexOf returns -1 and the whole string is kept.
                email = bean.contact.substring(bean.contact.indexOf(":") + 1, bean.contact.length)
                // Adds the underline flag while keeping the paint's existing flags.
                tv_custom_service.paint.flags = tv_custom_service.paint.flags or Paint.UNDERLINE_TEXT_FLAG
                //用户余额变更
                val blanceEvent = IMEvent()
                blanceEvent.message = bean.diamond
                LiveDataBus.get().with("refresh_blance").postValue(blanceEvent)

            }
        }
        // Lets other screens start a purchase with a chosen item; the single-event bus is used so
        // a stored value is not delivered again to a new observer.
        SingleEventLiveDataBus.get()
            .with("liveDataBusRechargeChange", ChargeItemBean::class.java)
            .observe(this) {
                chargeItemBean = it
                PaymentManager.INSTANCES.queryRechargeMethod(
                    chargeItemBean,
                    "1"
                )
            }
        LiveDataBus.get().with("liveDataBusGooglePaySuccess").observe(this) {
            TSLog.e("GooglePayHelper--", "PAY_SUCCESS=======")
            LiveDataBus.get().with("charge_success").postValue(true)
            // Reloads through getChargeBean(true) after success so the balance reflects the
            // purchase.
            viewmodel.getChargeBean(true)
        }
        LiveDataBus.get().with("pay_result_back").observe(this) {
            // Runs in lifecycleScope, so leaving the screen during the 3-second wait cancels the
            // result handling.
            lifecycleScope.launch {
                showLoading()
                delay(3000L)
                loadSuccess()
                TSLog.e("GooglePayHelper--", "result=======$it")
                if (it as Boolean) {
                    LiveDataBus.get().with("charge_success").postValue(true)
                    viewmodel.getChargeBean(true)
                } else {
                    ToastUtils.show(R.string.charge_failure)
                }
            }
        }


    }

    override fun getLoadTarget(): Any {
        // Falls back to the activity itself when the layout has no loading_layout view.
        return findViewById<View>(R.id.loading_layout) ?: this
    }

    override fun onItemClick(position: Int) {
        // position indexes the adapter's current data; the !! operators throw if the adapter or
        // its data is null.
        chargeItemBean = adapter!!.getData()!![position]
        //使用Branch SDK 监听购物
        BranchEvent(BRANCH_STANDARD_EVENT.INITIATE_PURCHASE)
            .setDescription("activity start charge")
            .setRevenue(chargeItemBean!!.dollar / 100.0)
            .setTransactionID(chargeItemBean!!.award_id.toString())
            .logEvent(BaseApplication.sInstance)

        // 神策统计渠道：
        val properties = JSONObject()
        properties.put("From", BaseApplication.sInstance.diaShopFrom)
        properties.put("diamonds", chargeItemBean?.diamond)
        // The same division as the Branch event, so both trackers receive one amount.
        properties.put("dollar", chargeItemBean?.dollar?.div(100.0))
        SensorsDataAPI.sharedInstance().track("Dia_buy", properties)
        // The tap path and the recharge bus call this with the same method argument "1".
        PaymentManager.INSTANCES.queryRechargeMethod(chargeItemBean, "1")
    }

    /**
     * Intentionally empty, so load failures reported here change nothing on screen.
     */
    override fun loadFail(code: Int) {

    }
}
