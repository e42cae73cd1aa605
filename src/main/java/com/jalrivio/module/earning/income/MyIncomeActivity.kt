/*
 * Shows the user's income summary. initData asks MyIncomeViewModel to fetch the income home data,
 * and initDataObserver passes each IncomeHomeData posted to incomeData into updateUi, which fills
 * the diamond, dollar, today, yesterday, weekly and agent fields. initView wires taps to the
 * wallet, more, type detail, earning detail and tip screens. The coin help dialog reads the same
 * LiveData, so before the first load arrives its value is null.
 */
package com.jalrivio.module.earning.income

import android.content.Intent
import android.text.SpannableString
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.jalrivio.module.earning.R
import com.jalrivio.module.earning.earningdetail.MyEarningDetailActivity
import com.jalrivio.module.earning.more.MyIncomeMoreActivity
import com.jalrivio.module.earning.tdetail.TypeDetailActivity
import com.jalrivio.module.earning.wallet.MyIncomeWalletActivity
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.IncomeHomeData
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.StringUtils

/**
 *My Income
 */
@Route(path = "/earning/income")
class MyIncomeActivity: BaseActivity<MyIncomeViewModel>() {

    /**
     * Set by updateUi from the text after the first colon in the contact field.
     */
    private var email:String? = null
    override fun initViewModel(): MyIncomeViewModel {
        return ViewModelProvider(this).get(MyIncomeViewModel::class.java)
    }

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))

        findViewById<View>(R.id.back_iv).setOnClickListener { finish() }
        findViewById<View>(R.id.wallet_bg).setOnClickListener {
            startActivity(Intent(this, MyIncomeWalletActivity::class.java))
        }
        findViewById<View>(R.id.today_more).setOnClickListener {
            startActivity(Intent(this, MyIncomeMoreActivity::class.java))
        }
        findViewById<View>(R.id.today_message_value).setOnClickListener {
            // Opens the type detail for today's date with type code 1; the call row below passes
            // 2.
            TypeDetailActivity.open(mContext, DateUtils.dateFormatYYYYMMDD(System.currentTimeMillis()),1)
        }
        findViewById<View>(R.id.today_call_value).setOnClickListener {
            TypeDetailActivity.open(mContext, DateUtils.dateFormatYYYYMMDD(System.currentTimeMillis()),2)
        }
        findViewById<View>(R.id.earning_detail).setOnClickListener {
            // Earning detail opens on the current month, using a year-month string rather than the
            // full date used by the rows above.
            MyEarningDetailActivity.open(mContext, DateUtils.dateFormatYYYYMM(System.currentTimeMillis()), 0)
        }
        findViewById<View>(R.id.coin_help).setOnClickListener {
            // The safe calls make this null until income data has loaded, so a tap before then
            // does nothing.
            val tips = viewmodel.incomeData.value?.exchange_text?.gold?.firstOrNull()
            if (!tips.isNullOrEmpty()){
                showConversionDialog(SpannableString(tips))
            }

        }
        findViewById<View>(R.id.right_iv).setOnClickListener {
            startActivity(Intent(mContext,MyIncomeTipActivity::class.java))
        }
        // Uses the uid held by AccountManager when the view is set up, so it does not wait for the
        // network data.
        findViewById<TextView>(R.id.user_id).text = getString(R.string.earning_user_id,AccountManager.instances.uid)
    }

    override fun initData() {
        viewmodel.loadIncomeData()
    }

    override fun initDataObserver() {
        // Tied to this activity's lifecycle, so updates arrive only while it is active and stop
        // once it is destroyed.
        viewmodel.incomeData.observe(this) {
            updateUi(it)
        }
    }

    private fun updateUi(data: IncomeHomeData){
        findViewById<TextView>(R.id.diamond_total).text = data.diamonds
        // The dollar amounts are converted to Long before StringUtils.moneyTransform formats them
        // into the currency strings.
        findViewById<TextView>(R.id.diamond_total_us).text = getString(R.string.earning_money_2us,StringUtils.moneyTransform(data.diamonds_dollar.toLong()))
        findViewById<TextView>(R.id.total).text = getString(R.string.earning_money_us,StringUtils.moneyTransform(data.wallet_dollar.toLong()))

        findViewById<TextView>(R.id.today_diamonds_total_value).text = data.today_data.total_diamonds
        findViewById<TextView>(R.id.yesterday_diamonds_total_value).text = data.yesterday_data.total_diamonds

        findViewById<TextView>(R.id.yesterday_sayhi_value).text = data.yesterday_data.sayhi_nums
        findViewById<TextView>(R.id.today_sayhi_value).text = data.today_data.sayhi_nums

        findViewById<TextView>(R.id.today_message_value).text = data.today_data.messages
        findViewById<TextView>(R.id.yesterday_message_value).text = data.yesterday_data.messages

        // Appends the localized minutes unit directly to the raw duration text.
        findViewById<TextView>(R.id.today_call_value).text = data.today_data.call_duration + getString(R.string.earning_min)
        findViewById<TextView>(R.id.yesterday_call_value).text = data.yesterday_data.call_duration + getString(R.string.earning_min)
        findViewById<TextView>(R.id.week_income).text = String.format(getString(R.string.week_income_value),data.week_diamonds)
        findViewById<TextView>(R.id.week_income_text).text = data.week_diamonds_text

        email = data.contact.substring(data.contact.indexOf(":")+1,data.contact.length)
        // The placeholder "--" appears only when both the name and the phone are empty. Otherwise
        // both are joined with a line break, even if one of them is blank.
        findViewById<TextView>(R.id.agent_value).text = if (data.agent_name.isEmpty() && data.agent_phone.isEmpty()){
            "--"
        } else data.agent_name+ " \n " +data.agent_phone
    }

    override fun layoutId(): Int {
        return R.layout.activity_earning_income
    }

    override fun loadFail(code: Int) {

    }

    override fun needFitsSystemWindow(): Boolean {
       return false
    }

    override fun getLoadTarget(): Any {
        // Falls back to the activity itself when the layout has no loading_layout view.
        return findViewById<View?>(R.id.loading_layout)?:this
    }

    private fun showTipDialog(){
        object :CustomDialog(mContext){
            override fun layoutId(): Int {
                return R.layout.dialog_earning_wallet_tip
            }

            override fun canceledOnTouchOutSide(): Boolean {return true}
            override fun convert(holder: Holder): Boolean {
                return false
            }
        }.show()
    }

    private fun showConversionDialog(contentSpan:SpannableString){
        object :CustomDialog(mContext){
            override fun layoutId(): Int {
                return R.layout.dialog_earning_conversion_tip
            }

            override fun canceledOnTouchOutSide(): Boolean {
                return true
            }
            /**
             * Puts the exchange text into the dialog's content view. This is the only dialog here
             * whose convert returns true.
             */
            override fun convert(holder: Holder): Boolean {
                val tvContent = holder.getView<TextView>(R.id.content)
                tvContent.text = contentSpan
                return true
            }
        }.show()
    }
}
