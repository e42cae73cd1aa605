/*
 * Shows an anchor's wallet: the balance, the bound phone, the chosen payout region and that
 * region's withdraw channels, and drives both channel binding and withdrawal. Data flows one way.
 * initData fetches wallet data, and its observer fills the balance and phone and calls
 * updateVerifyStatus. A verified phone applies the wallet's region through updateRegion, which
 * requests that region's channels, and the channel observer fills the adapter and toggles the
 * withdraw button. Withdrawing is a chain: the channel dialog posts selectedChannelData, whose
 * observer opens the amount dialog that calls requestWithdraw, and withdrawStatus then reloads the
 * wallet. Region and channel changes from other screens arrive through SingleEventLiveDataBus
 * under the companion keys.
 */
package com.jalrivio.module.earning.wallet

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.module.earning.R
import com.jalrivio.module.earning.bind.account.BindAccountActivity
import com.jalrivio.module.earning.bind.bank.BindBankForBrActivity
import com.jalrivio.module.earning.bind.bank.BindBankForFLBActivity
import com.jalrivio.module.earning.bind.bank.BindBankForMYActivity
import com.jalrivio.module.earning.bind.bank.BindBankForYDActivity
import com.jalrivio.module.earning.bind.pag.BindPagBankActivity
import com.jalrivio.module.earning.bind.phone.BindPhoneActivity
import com.jalrivio.module.earning.bind.pix.BindPixForBrActivity
import com.jalrivio.module.earning.bind.region.RegionListActivity
import com.jalrivio.module.earning.bind.tng.BindTngAccountActivity
import com.jalrivio.module.earning.withdrawal.WithdrawProgressActivity
import com.jalrivio.module.earning.withdrawal.WithdrawalDetailActivity
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.AnchorWalletData
import com.ts.bj.libcommon.bean.WithdrawChannelItemData
import com.ts.bj.libcommon.bean.WithdrawRegionItemData
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog

class MyIncomeWalletActivity :
    BaseActivity<MyIncomeWalletViewModel>() {

    /**
     * Created in initView, so it is null before that; every use goes through a safe call.
     */
    var chennelAdapter: WithdrawChennelAdapter? = null

    override fun initViewModel(): MyIncomeWalletViewModel {
        return ViewModelProvider(this).get(MyIncomeWalletViewModel::class.java)
    }

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener {
            finish()
        }

        findViewById<View>(R.id.right_tv).setOnClickListener {
            // Opens the withdrawal details for the current month, formatted from the current time
            // by DateUtils.dateFormatYYYYMM.
            WithdrawalDetailActivity.open(mContext, DateUtils.dateFormatYYYYMM(System.currentTimeMillis()))
        }

        findViewById<View>(R.id.phone_unbind).setOnClickListener {
            val intent = Intent(this, BindPhoneActivity::class.java)
            // Phone and prefix come from the latest wallet data and are null extras if the wallet
            // has not loaded yet.
            intent.putExtra("mobile", viewmodel.walletData.value?.phone)
            intent.putExtra("phonePrefix", viewmodel.walletData.value?.phone_prefix)
            startActivity(intent)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        chennelAdapter = WithdrawChennelAdapter()
        recyclerView.adapter = chennelAdapter

        findViewById<View>(R.id.country_arrow).setOnClickListener {
            startActivity(Intent(this, RegionListActivity::class.java))
        }

        findViewById<View>(R.id.withdraw_btn).setOnClickListener {
            // Only channels whose ok flag is "1" are offered; with three channels of which one has
            // ok "1", the dialog lists just that one. If the adapter holds no data list, the click
            // does nothing.
            chennelAdapter?.data?.let { data ->
                val items = arrayListOf<WithdrawChannelItemData>()
                data.forEach {
                    if (it.ok == "1") {
                        items.add(it)
                    }
                }
                showSelectChannel(items)
            }
        }

        chennelAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = (adapter as WithdrawChennelAdapter).getItem(position)
            when (view.id) {
                // Bind and unbind both open the same screen; the "isBind" extra tells it whether
                // the channel is already bound, the payment_type picks the screen, and for type
                // "1" the channel's sn picks the country-specific bank screen.
                R.id.bind, R.id.unbind -> when(item.payment_type) {
                    "1" -> {
                        val intent = when(item.sn){
                            "BR"->{
                                Intent(this, BindBankForBrActivity::class.java)
                            }
                            "IN"->{
                                Intent(this, BindBankForYDActivity::class.java)
                            }
                            "MY"->{
                                Intent(this, BindBankForMYActivity::class.java)
                            }
                            "PH"->{
                                Intent(this, BindBankForFLBActivity::class.java)
                            }
                            else->{
                                // A bank channel with any other sn leaves the lambda without
                                // opening a screen.
                                return@setOnItemChildClickListener
                            }
                        }
                        intent.putExtra("isBind", item.ok == "1")
                        intent.putExtra("sn", item.sn)
                        intent.putExtra("id", item.id)
                        intent.putExtra("paymentType", item.payment_type)
                        intent.putExtra("mobile", viewmodel.walletData.value?.phone)
                        intent.putExtra("phonePrefix", viewmodel.walletData.value?.phone_prefix)
                        startActivity(intent)
                    }
                    "7"->{
                        // This type opens a screen only for "BR"; in any other region the click is
                        // ignored.
                        if(item.sn == "BR"){
                            val intent = Intent(this, BindPixForBrActivity::class.java)
                            intent.putExtra("isBind", item.ok == "1")
                            intent.putExtra("sn", item.sn)
                            intent.putExtra("id", item.id)
                            intent.putExtra("paymentType", item.payment_type)
                            intent.putExtra("mobile", viewmodel.walletData.value?.phone)
                            intent.putExtra("phonePrefix", viewmodel.walletData.value?.phone_prefix)
                            startActivity(intent)
                        }
                    }
                    "8"->{
                        val intent = Intent(this, BindPagBankActivity::class.java)
                        intent.putExtra("isBind", item.ok == "1")
                        intent.putExtra("sn", item.sn)
                        intent.putExtra("id", item.id)
                        intent.putExtra("paymentType", item.payment_type)
                        intent.putExtra("mobile", viewmodel.walletData.value?.phone)
                        intent.putExtra("phonePrefix", viewmodel.walletData.value?.phone_prefix)
                        startActivity(intent)
                    }
                    "9"->{
                        val intent = Intent(this, BindTngAccountActivity::class.java)
                        intent.putExtra("isBind", item.ok == "1")
                        intent.putExtra("sn", item.sn)
                        intent.putExtra("id", item.id)
                        intent.putExtra("paymentType", item.payment_type)
                        intent.putExtra("mobile", viewmodel.walletData.value?.phone)
                        intent.putExtra("phonePrefix", viewmodel.walletData.value?.phone_prefix)
                        startActivity(intent)
                    }
                    else->{
                        // Every payment type not matched above falls back to the generic account
                        // binding screen.
                        val intent = Intent(this, BindAccountActivity::class.java)
                        intent.putExtra("isBind", item.ok == "1")
                        intent.putExtra("sn", item.sn)
                        intent.putExtra("id", item.id)
                        intent.putExtra("paymentType", item.payment_type)
                        intent.putExtra("mobile", viewmodel.walletData.value?.phone)
                        intent.putExtra("phonePrefix", viewmodel.walletData.value?.phone_prefix)
                        startActivity(intent)
                    }
                }
            }

        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_earning_income_wallet
    }

    override fun initData() {
        // This call starts the whole chain, since the wallet observer is what leads to the region
        // and channel loads.
        viewmodel.loadWalletData()
    }

    override fun initDataObserver() {

        viewmodel.walletData.observe(this) {
            // Each wallet update redraws the balance and phone and re-evaluates verification,
            // which may also reload the channels.
            updateUi(it)
        }

        viewmodel.withdrawChannelData.observe(this) {
            updateWithdraw(it.list)
        }

        // A region posted under REGION_DATA replaces the shown region and reloads its channels
        // through updateRegion.
        SingleEventLiveDataBus.get().with(REGION_DATA, WithdrawRegionItemData::class.java).observe(this) {
            TSLog.e("regionData.observe")
            updateRegion(it)
        }

        viewmodel.selectedChannelData.observe(this) {
            // Any post to selectedChannelData opens the amount dialog; the chosen channel itself
            // is read only when the dialog confirms.
            showWithdraw()
        }

        SingleEventLiveDataBus.get().with("liveDataBusBindVerifyCode").observe(this) {
            TSLog.e("phoneBindData.observe")
            // The bind-verify event marks the phone verified locally without refetching the
            // wallet, and it reapplies the wallet's region through updateVerifyStatus.
            updateVerifyStatus("1")
        }

        viewmodel.withdrawStatus.observe(this) {
            startActivity(Intent(mContext, WithdrawProgressActivity::class.java))
            // After a withdrawal the progress screen opens and the wallet is refetched, so the
            // balance and limits shown here stay current.
            viewmodel.loadWalletData()
        }

        SingleEventLiveDataBus.get().with(CHANNEL_CHANGE_DATA, String::class.java).observe(this) {
            TSLog.e("channelChangeData.observe")
            // A region code posted under CHANNEL_CHANGE_DATA reloads the channel list for that
            // code.
            viewmodel.getWithdrawChannel(it)
        }
    }

    private fun updateUi(data : AnchorWalletData) {
        // The balance is held in cent units, the same units the withdraw dialog compares against,
        // and moneyTransform formats it for display.
        findViewById<TextView>(R.id.price).text = getString(R.string.earning_money_us, StringUtils.moneyTransform(data.balance.toLong()))
        findViewById<TextView>(R.id.phone_number_value).text = data.phone_prefix + data.phone
        updateVerifyStatus(data.phone_verify)
    }

    private fun updateWithdraw(list: List<WithdrawChannelItemData>?) {
        val withdrawBtn = findViewById<View>(R.id.withdraw_btn)
        // This is true only for a non-null, non-empty list, which also lets the compiler treat
        // list as non-null below. The button shows when at least one channel has ok "1".
        if (list?.isNullOrEmpty() == false) {
            chennelAdapter?.setNewInstance(list.toMutableList())
            var show = false
            list.forEach {
                if (it.ok == "1") {
                    show = true
                }
            }
            if (show) {
                withdrawBtn.visibility = View.VISIBLE
            } else {
                withdrawBtn.visibility = View.GONE
            }
        } else {
            // A null or empty result clears the adapter and hides the withdraw button.
            chennelAdapter?.setNewInstance(null)
            withdrawBtn.visibility = View.GONE
        }
    }

    private fun updateVerifyStatus(verify: String?) {
        val verifiedViews = findViewById<View>(R.id.verified_views)
        val tipsTextView = findViewById<View>(R.id.tips)
        val phoneUnbindView = findViewById<View>(R.id.phone_unbind)
        // Only "1" counts as verified. Null or any other value shows the tips and the phone bind
        // entry instead. When verified, the region shown is rebuilt from the wallet's region_icon
        // and region fields.
        if (verify == "1") {
            verifiedViews.visibility = View.VISIBLE
            tipsTextView.visibility = View.GONE
            phoneUnbindView.visibility = View.GONE
            TSLog.e("updateVerifyStatus verify == 1")
            updateRegion(WithdrawRegionItemData(false,  viewmodel.walletData.value?.region_icon.toString(), "",  viewmodel.walletData.value?.region.toString(), ""))
        } else {
            verifiedViews.visibility = View.GONE
            tipsTextView.visibility = View.VISIBLE
            phoneUnbindView.visibility = View.VISIBLE
        }
    }

    override fun needFitsSystemWindow(): Boolean = false

    private fun updateRegion(region: WithdrawRegionItemData) {
        // An empty sn shows the "select country" prompt and leaves the icon and channel list as
        // they were. Otherwise the name and icon are shown and the channels for that sn are
        // requested.
        if (region.sn.isEmpty()) {
            findViewById<TextView>(R.id.country_name).text = getString(R.string.earning_select_country)
        } else {
            findViewById<TextView>(R.id.country_name).text = region.name
            GlideEngine.createGlideEngine().loadImage(mContext, region.icon, findViewById(R.id.country_icon))
            viewmodel.getWithdrawChannel(region.sn)
        }
    }

    override fun loadFail(code: Int) {

    }

    /**
     * The loading overlay targets loading_layout when the layout has it, or else the whole
     * activity.
     */
    override fun getLoadTarget(): Any = findViewById<View>(R.id.loading_layout) ?: this

    /**
     * Builds a dialog listing the given bound channels with the first one preselected. Tapping a
     * row moves the selection and redraws the list. Confirm dismisses the dialog and posts the
     * selected item to selectedChannelData, whose observer then opens showWithdraw; postValue
     * delivers that value asynchronously on the main thread.
     */
    private fun showSelectChannel(list : List<WithdrawChannelItemData>) {
        val activity = this
        object : CustomDialog(mContext) {
            override fun layoutId(): Int {
                return R.layout.dialog_earning_withdraw_channel
            }

            override fun convert(holder: Holder): Boolean {
                val recyclerView = holder.getView(R.id.recycler_view) as RecyclerView
                recyclerView.layoutManager = LinearLayoutManager(activity.mContext)
                val adapter = DialogChannelAdapter(list.toMutableList())
                if (adapter.itemCount > 0) {
                    adapter.selectedItem = adapter.getItem(0)
                }
                adapter.setOnItemClickListener { _, _, position ->
                    adapter.selectedItem = adapter.getItem(position)
                    adapter.notifyDataSetChanged()
                }
                recyclerView.adapter = adapter

                holder.getView<View>(R.id.cancel).setOnClickListener {
                    dismiss()
                }
                holder.getView<View>(R.id.confirm).setOnClickListener {
                    dismiss()
                    viewmodel.selectedChannelData.postValue((recyclerView.adapter as DialogChannelAdapter).selectedItem)
                }
                return false
            }
        }.show()
    }

    /**
     * Builds the amount dialog for the channel held in selectedChannelData. Every limit is read
     * from the current wallet data when the dialog is built or confirmed, so all amounts are in
     * cents.
     */
    private fun showWithdraw() {
        val activity = this
        object : CustomDialog(mContext) {
            override fun layoutId(): Int {
                return R.layout.dialog_earning_withdraw
            }

            override fun convert(holder: Holder): Boolean {
                // The minimum in cents is first_min_dollar when a first-withdraw text exists and
                // min_dollar otherwise, and it falls back to 0 when wallet data is missing.
                var minMoney =
                    if (viewmodel.walletData.value?.first_withdraw_text.isNullOrEmpty()) {
                        viewmodel.walletData.value?.min_dollar?.toLong() ?: 0
                    } else {
                        viewmodel.walletData.value?.first_min_dollar?.toLong() ?: 0
                    }
                val minTipTextView = holder.getView(R.id.min_tip) as TextView
                minTipTextView.text = if (viewmodel.walletData.value?.first_withdraw_text.isNullOrEmpty()) {
                        // moneyTransform keeps the cents in the tip, so a 550-cent minimum shows
                        // in full.
                        activity.getString(R.string.earning_withdraw_min_tip, StringUtils.moneyTransform(minMoney))
                    } else {
                        viewmodel.walletData.value?.first_withdraw_text
                    }
                val inputView = holder.getView(R.id.input_view) as EditText
                // The hint and the "all" button both use the formatted full balance, so "all"
                // fills the input with the entire balance.
                inputView.hint = activity.mContext.getString(R.string.earning_withdraw_hint, StringUtils.moneyTransform(viewmodel.walletData.value?.balance?.toLong() ?: 0))
                val allView = holder.getView<View>(R.id.all)
                allView.setOnClickListener {
                    inputView.setText(StringUtils.moneyTransform(viewmodel.walletData.value?.balance?.toLong() ?: 0))
                }
                holder.getView<View>(R.id.cancel).setOnClickListener {
                    dismiss()
                }
                holder.getView<View>(R.id.confirm).setOnClickListener {
                    if (inputView.text.toString().isNotEmpty()) {
                        // the entered amount is converted to cents
                        val moneyValue = Math.round((inputView.text.toString().toFloatOrNull() ?: return@setOnClickListener) * 100)
                        // An amount above the balance does nothing and leaves the dialog open. A
                        // missing balance counts as 0, which blocks every positive amount.
                        if (moneyValue <= (viewmodel.walletData.value?.balance?.toInt() ?: 0)) {
                            if (moneyValue < minMoney) {
                                // Below the minimum, the toast shows the normal minimum tip or the
                                // first-withdraw text, whichever rule set minMoney; the dialog
                                // stays open.
                                activity.showToast(
                                    if (viewmodel.walletData.value?.first_withdraw_text.isNullOrEmpty()) {
                                        activity.getString(R.string.earning_min_withdraw_tip, StringUtils.moneyTransform(viewmodel.walletData.value?.min_dollar?.toLong() ?: 0))
                                    } else {
                                        viewmodel.walletData.value?.first_withdraw_text
                                    } ?: ""
                                )
                            } else {
                                dismiss()
                                // The selected channel's id and sn are turned into strings here,
                                // and the result comes back through withdrawStatus.
                                viewmodel.requestWithdraw(moneyValue, viewmodel.selectedChannelData.value?.id.toString(), viewmodel.selectedChannelData.value?.sn.toString())
                            }
                        }
                    }
                }
                return false
            }
        }.show()
    }

    /**
     * Keys on SingleEventLiveDataBus that this screen observes for region changes and channel
     * reloads.
     */
    companion object {
        const val REGION_DATA = "region_data"
        const val CHANNEL_CHANGE_DATA = "channel_change_data"
    }
}
