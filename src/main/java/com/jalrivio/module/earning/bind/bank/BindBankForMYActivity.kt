/*
 * Collects an account holder's name and a bank account for one payout channel, checks the input
 * and submits it through BindBankViewModel. The bank is picked in BankListActivity and comes back
 * over SingleEventLiveDataBus under BANK_DATA. When the intent marks the channel as already bound,
 * the saved details are loaded into the form, and pressing bind opens BindPhoneActivity instead of
 * submitting. A later "liveDataBusBindVerifyCode" event does the submit. A successful commit posts
 * sn on "channel_change_data" and closes the screen.
 */
package com.jalrivio.module.earning.bind.bank

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jalrivio.module.earning.R
import com.jalrivio.module.earning.bind.phone.BindPhoneActivity
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.WithdrawBankItemData
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.utils.RegexUtils
import com.ts.bj.libcommon.utils.TSLog

class BindBankForMYActivity : BaseActivity<BindBankViewModel>() {

    var bankCodeEt: TextView? = null
    companion object {
        /**
         * Event-bus key on which the chosen WithdrawBankItemData is delivered to this screen.
         */
        const val BANK_DATA = "bank_change"
    }

    var firstNameEt: EditText? = null
    var middleNameEt: EditText? = null
    var lastNameEt: EditText? = null
    var accountNoEt: EditText? = null
    /**
     * Stays null until a bank is picked or prefilled from saved info; the bind handler refuses to
     * go on while it is null.
     */
    var bankData: WithdrawBankItemData? = null
    /**
     * Set from the "isBind" extra; chooses between submitting at once and asking for phone
     * verification first.
     */
    var isBinded: Boolean = false
    var sn: String = ""
    var paymentType: String = ""
    var paymentTypeId: String = ""
    var mobile: String = ""
    var phonePrefix: String = ""

    override fun initViewModel(): BindBankViewModel = ViewModelProvider(this)[BindBankViewModel::class.java]

    override fun layoutId() = R.layout.activity_earning_bind_bank_my

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener {
            finish()
        }
        firstNameEt = findViewById(R.id.name_et)
        middleNameEt = findViewById(R.id.middlename_et)
        lastNameEt = findViewById(R.id.lastname_et)
        bankCodeEt = findViewById(R.id.bank_code_et)
        accountNoEt = findViewById(R.id.bank_account_et)
        findViewById<View>(R.id.bind_btn).setOnClickListener {

            var firstName = firstNameEt?.text.toString()
            var middleName = middleNameEt?.text.toString()
            var lastName = lastNameEt?.text.toString()
            var accountNo = accountNoEt?.text.toString()

            TSLog.e("firstName = $firstName")
            // Only first and last names go through englishNameCheck; the middle name is sent as
            // typed, even when empty.
            if (!RegexUtils.englishNameCheck(firstName)) {
                showToast(getString(R.string.earning_firstname_error_toast))
                return@setOnClickListener
            }
            TSLog.e("lastName = $lastName")
            if (!RegexUtils.englishNameCheck(lastName)) {
                showToast(getString(R.string.earning_lastname_error_toast))
                return@setOnClickListener
            }
            TSLog.e("bankCode = $bankData")
            if (bankData == null) {
                showToast(getString(R.string.earning_bankcode_error_toast))
                return@setOnClickListener
            }
            TSLog.e("accountNo = $accountNo")
            if (accountNo.isEmpty()) {
                showToast(getString(R.string.earning_bankaccount_error_toast))
                return@setOnClickListener
            }

            // All checks above still run for a bound channel, but the submit waits for the
            // verification event seen in initDataObserver.
            if (isBinded) {
                val intent = Intent(this, BindPhoneActivity::class.java)
                intent.putExtra("mobile",mobile)
                intent.putExtra("verifyPhone", false)
                intent.putExtra("phonePrefix",phonePrefix)
                startActivity(intent)
                return@setOnClickListener
            }

            // The selected bank's bank_code is sent, not the bank_name shown in the field.
            commitInfo(firstName, middleName, lastName, bankData?.bank_code.toString(), accountNo)
        }
        // The bank list gets sn under the "region" key.
        findViewById<View>(R.id.bank_code_et).setOnClickListener {
            val intent = Intent(this, BankListActivity::class.java)
            intent.putExtra("region", sn)
            startActivity(intent)
        }
    }

    private fun commitInfo(
        firstName: String,
        middleName: String,
        lastName: String,
        bankCode: String,
        accountNo: String
    ) {
        // Arguments are positional: the form values, paymentType and sn carry data, and the
        // remaining slots are given empty strings.
        getViewmodel().commitInfo(
            firstName,
            middleName,
            lastName,
            bankCode,
            accountNo,
            "",
            "",
            paymentType,
            sn,
            ""
        )
    }

    override fun initData() {
        isBinded = intent.getBooleanExtra("isBind", false)
        sn = intent.getStringExtra("sn").toString()
        paymentType = intent.getStringExtra("paymentType").toString()
        paymentTypeId = intent.getStringExtra("id").toString()
        mobile = intent.getStringExtra("mobile").toString()
        phonePrefix = intent.getStringExtra("phonePrefix").toString()
        // Saved details are fetched only for an already bound channel, so a new binding starts
        // with an empty form.
        if (isBinded) {
            getViewmodel().getBankInfo(sn, paymentType)
        }
    }

    override fun initDataObserver() {
        SingleEventLiveDataBus.get().with(BANK_DATA, WithdrawBankItemData::class.java)
            .observe(this, {
                this.bankData = it
                // A picked bank is shown by its name.
                bankCodeEt?.text = it.bank_name
            })

        getViewmodel().commitData.observe(this) {
            // Tells other screens, by sn, that this channel's details changed before this screen
            // closes.
            SingleEventLiveDataBus.get().with("channel_change_data").postValue(sn)
            finish()
        }

        getViewmodel().infoData.observe(this) {
            firstNameEt?.setText(it.first_name)
            middleNameEt?.setText(it.middle_name)
            lastNameEt?.setText(it.last_name)
            // Prefilled data shows the bank code in the bank field, unlike a picked bank, which
            // shows its name.
            bankCodeEt?.setText(it.bank_code)
            accountNoEt?.setText(it.account_no)
            if (it.bank_code.isNotEmpty()) {
                // Builds bankData from the saved code so the null check in the bind handler passes
                // without reopening the picker.
                bankData = WithdrawBankItemData(false, "", it.bank_code, it.bank_code, "")
            }
        }

        // (liveDataBus: 接受验证码成功的消息)
        SingleEventLiveDataBus.get().with("liveDataBusBindVerifyCode").observe(this) {
            // Values are read when the event arrives, so edits made before verification are the
            // ones submitted.
            var firstName = firstNameEt?.text.toString()
            var middleName = middleNameEt?.text.toString()
            var lastName = lastNameEt?.text.toString()
            var bankCode = bankData?.bank_code.toString()
            var accountNo = accountNoEt?.text.toString()

            commitInfo(firstName, middleName, lastName, bankCode, accountNo)
        }
    }

    override fun loadFail(code: Int) {

    }

    /**
     * Uses the loading layout as the load target if the layout has one, else the activity itself.
     */
    override fun getLoadTarget(): Any = findViewById<View>(R.id.loading_layout) ?: this

    override fun needFitsSystemWindow(): Boolean = false

}
