/*
 * Shows a full-screen dialog listing the recharge methods for a RechargeMethodBean passed in the
 * arguments. onCreateView inflates the layout, reads the arguments, then fills in the diamond
 * count, the price text and the method list. Tapping a method hands it to selectCallback, while
 * the skip button posts a substitute charge item on the event bus. Either action, or cancel,
 * dismisses the dialog.
 */
package com.ts.bj.libcommon.pay

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.bean.RechargeMethodBean
import com.ts.bj.libcommon.bean.RechargeMethodItem
import com.ts.bj.libcommon.bean.charge.ChargeItemBean
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.utils.TSLog

class RechargeMethodFragment : DialogFragment() {

    private var rechargeMethodBean: RechargeMethodBean? = null
    private var skuId: String? = null

    /** 选择 */
    var selectCallback: (RechargeMethodItem) -> Unit = { }
    @JvmName("selectCallbackAssign")
    fun setSelectCallback(callback: (RechargeMethodItem) -> Unit) {
        selectCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    private var mDialog: Dialog? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mDialog = dialog
        if (mDialog != null) {
            // Replaces the window background with a transparent color once the dialog exists.
            mDialog!!.window!!.setBackgroundDrawableResource(R.color.picture_color_transparent)
        }
    }

    /**
     * Catches the IllegalStateException that FragmentManager throws when showing after the state
     * is saved, so in that case the dialog simply does not appear.
     */
    fun show(manager: FragmentManager?) {
        try {
            show(manager!!, "RechargeMethod")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private var mRootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView =
            inflater.inflate(R.layout.dialog_recharge_method, container, false)
        // bindData must run before initView, because initView reads rechargeMethodBean and skuId.
        bindData()
        initView()
        return mRootView
    }

    private fun bindData() {
        rechargeMethodBean = arguments?.getSerializable("data") as RechargeMethodBean?
        skuId = arguments?.getString("sku_id")
        TSLog.e("Recharge", "rechargeMethodBean == $rechargeMethodBean")
    }

    private fun initView() {
        mRootView?.apply {
            val tvDiamond: TextView = findViewById(R.id.tv_diamond)
            val diamond = rechargeMethodBean?.diamond ?: 0
            tvDiamond.text  = "$diamond"

            // A missing amount becomes -1.0, so any amount below 1 falls back to the dollar field
            // shown in USD. Both branches divide by 100, so a dollar of 499.0 shows as 4.99.
            val amount = rechargeMethodBean?.amount ?: -1.0
            val tvPayment: TextView = findViewById(R.id.tv_payment)
            if(amount < 1) {
                val dollar = rechargeMethodBean?.dollar ?: 0.0
                val price = (dollar / 100).toString()
                val currencySign = "USD"
                val paymentText = getString(R.string.recharge_method_payment_format, currencySign, price)
                tvPayment.text = paymentText
            } else {
                val price = ((rechargeMethodBean?.amount ?: 0.0) / 100).toString()
                val paymentText = getString(R.string.recharge_method_payment_format, rechargeMethodBean?.currencySign ?: "", price)
                tvPayment.text = paymentText
            }

            val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(activity)

            val list = rechargeMethodBean?.list
            if (list != null) {
                TSLog.e("skuId = $skuId")
                // True only when item_ids is non-empty, a sku_id argument was given, and item_ids
                // contains it.
                val payermaxRestrict = !rechargeMethodBean?.item_ids.isNullOrEmpty() && !skuId.isNullOrEmpty() && rechargeMethodBean!!.item_ids!!.contains(skuId!!)
                TSLog.e("payermaxRestrict = $payermaxRestrict")
                TSLog.e("payermax_history = ${rechargeMethodBean!!.payermax_history}")
                // Under the restriction, picks the first charge item from the shared list whose
                // id, as a string, appears in sku_ids. The result is null if nothing matches or
                // the list is null.
                val payermaxRestrictChargeItem =if (payermaxRestrict) {
                    PaymentManager.INSTANCES.chargeItemList?.firstOrNull {
                        rechargeMethodBean?.sku_ids?.contains(it.id.toString()) == true
                    }
                } else null
                val adapter = DialogRechargeMethodAdapter(list.toMutableList(),rechargeMethodBean!!.payermax_history, payermaxRestrict, payermaxRestrictChargeItem, rechargeMethodBean)
                // item_btn passes the tapped method to selectCallback. item_skip_btn posts the
                // restriction's charge item under liveDataBusRechargeChange, or skips the post
                // when it is null. Both buttons then close the dialog.
                adapter.setOnItemChildClickListener { adapter, view, position ->
                    if(view.id == R.id.item_btn) {
                        val data = (adapter as DialogRechargeMethodAdapter).getItem(position)
                        selectCallback.invoke(data)
                        dismiss()
                    } else if(view.id == R.id.item_skip_btn) {
                        TSLog.e("payermaxRestrictChargeItem = $payermaxRestrictChargeItem")
                        payermaxRestrictChargeItem?.apply {
                            SingleEventLiveDataBus.get().with(
                                "liveDataBusRechargeChange"
                            ).postValue(this)
                        }
                        dismiss()
                    }
                }

                // When the bean has no list, no adapter is set and the list stays empty.
                recyclerView.adapter = adapter
            }


            /** 关闭 */
            findViewById<View>(R.id.cancel)
                .setOnClickListener {
                    dismiss()
                }
        }

    }
}
