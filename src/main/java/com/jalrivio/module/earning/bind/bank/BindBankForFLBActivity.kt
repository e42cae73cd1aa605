/*
 * Collects a payee's name, bank, account number and phone, checks them, and submits them through
 * BindBankViewModel. initData reads the region code, payment type and bound state from the
 * launching intent. When the account is already bound, it fetches the saved details, which arrive
 * through infoData and fill the fields. The bank is picked in BankListActivity and comes back over
 * the event bus under BANK_DATA. A bound account must pass phone verification first: the bind
 * button opens BindPhoneActivity, and the "liveDataBusBindVerifyCode" event then submits the
 * fields. A successful commit posts the region code on "channel_change_data" and closes the
 * screen.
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

class BindBankForFLBActivity : BaseActivity<BindBankViewModel>() {


    var firstNameEt: EditText? = null
    var middleNameEt: EditText? = null
    var lastNameEt: EditText? = null
    var bankCodeEt: TextView? = null
    var accountNoEt: EditText? = null
    var phoneEt: EditText? = null
    var phonePrefix: String = ""

    /**
     * Decides both whether saved details are fetched on start and whether the bind button goes
     * through phone verification before committing.
     */
    var isBinded: Boolean = false
    var mobile: String = ""

    /**
     * The bank code sent on commit comes from here, not from the bankCodeEt text; while it is null
     * the bind button refuses to submit.
     */
    var bankData: WithdrawBankItemData? = null

    var sn = ""
    var paymentType = ""
    var paymentTypeId = ""

    override fun initViewModel(): BindBankViewModel {
        return ViewModelProvider(this).get(BindBankViewModel::class.java)
    }

    override fun layoutId(): Int {
        return R.layout.activity_earning_bind_bank_flb
    }

    override fun initData() {
        isBinded = intent.getBooleanExtra("isBind",false)
        // Calling toString on a missing extra yields the text "null", not an empty string, so
        // these fields are never null.
        sn = intent.getStringExtra("sn").toString()
        paymentType = intent.getStringExtra("paymentType").toString()
        paymentTypeId = intent.getStringExtra("id").toString()
        mobile = intent.getStringExtra("mobile").toString()
        phonePrefix = intent.getStringExtra("phonePrefix").toString()
        if (isBinded){
            val viewModel = getViewmodel()
            viewModel.getBankInfo(sn, paymentType)
        }
    }

    override fun initDataObserver() {
        // The picker's result shows bank_name to the user but keeps the whole item, so bank_code
        // is what gets submitted.
        SingleEventLiveDataBus.get().with(BANK_DATA, WithdrawBankItemData::class.java).observe(this) {
            bankData = it
            bankCodeEt?.setText(it.bank_name)
        }
        getViewmodel().commitData.observe(this){
            SingleEventLiveDataBus.get().with("channel_change_data").postValue(sn)
            finish()
        }
        getViewmodel().infoData.observe(this){
            firstNameEt?.setText(it.first_name)
            middleNameEt?.setText(it.middle_name)
            lastNameEt?.setText(it.last_name)
            bankCodeEt?.setText(it.bank_code)
            accountNoEt?.setText(it.account_no)
            phoneEt?.setText(it.phone)
            // A bankData is built only when the saved record has a bank code, so a record without
            // one still needs a bank picked. The saved code is passed for both of the item's
            // middle arguments.
            if (it.bank_code.isNotEmpty()) {
                bankData = WithdrawBankItemData(
                    false,
                    "",
                    it.bank_code,
                    it.bank_code,
                    ""
                )
            }
        }
        // Once the phone has been verified, submit the form as currently entered
        SingleEventLiveDataBus.get().with("liveDataBusBindVerifyCode").observe(this) {
            // The fields are reread when the verification event fires, so edits made after
            // pressing bind are what get sent; bankData supplies the code.
            val firstFName = firstNameEt?.text.toString()
            val middleFName = middleNameEt?.text.toString()
            val lastFName = lastNameEt?.text.toString()
            val bankFCode = bankData?.bank_code.toString()
            val bankFAccount = accountNoEt?.text.toString()
            val phoneF = phoneEt?.text.toString()
            commitInfo(firstFName, middleFName, lastFName, bankFCode, bankFAccount, phoneF)
        }
    }

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener { finish() }

        firstNameEt = findViewById(R.id.name_et)
        middleNameEt = findViewById(R.id.middlename_et)
        lastNameEt = findViewById(R.id.lastname_et)
        bankCodeEt = findViewById(R.id.bank_code_et)
        accountNoEt = findViewById(R.id.bank_account_et)
        phoneEt = findViewById(R.id.phone_number_et)

        findViewById<View>(R.id.bind_btn).setOnClickListener {
            val firstName = firstNameEt?.text.toString()
            val middleName = middleNameEt?.text.toString()
            val lastName = lastNameEt?.text.toString()
            val accountNo = accountNoEt?.text.toString()
            val phone = phoneEt?.text.toString()
            TSLog.e("firstName = $firstName")
            // Checks run in screen order and stop at the first failure, so only one toast shows;
            // the middle name is never checked.
            if (!(RegexUtils.englishNameCheck(firstName))) {
                showToast(getString(R.string.earning_firstname_error_toast))
                return@setOnClickListener
            }
            TSLog.e("lastName = $lastName")
            if (!(RegexUtils.englishNameCheck(lastName))) {
                showToast(getString(R.string.earning_lastname_error_toast))
                return@setOnClickListener
            }
            TSLog.e("bankCode = $bankData")
            if (bankData == null) {
                showToast(getString(R.string.earning_bankcode_error_toast))
                return@setOnClickListener
            }
            TSLog.e("accountNo = $accountNo")
            if (!(RegexUtils.bankAccountCheck(accountNo))) {
                showToast(getString(R.string.earning_bankaccount_error_toast))
                return@setOnClickListener
            }
            TSLog.e("phone = $phone")
            if (!(RegexUtils.phoneCheckFLB(phone))) {
                showToast(getString(R.string.earning_phone_error_toast))
                return@setOnClickListener
            }
            // For a bound account the commit is deferred: nothing is sent here, and the
            // verification event above submits later.
            if (isBinded){
                val intent = Intent(this,BindPhoneActivity::class.java)
                intent.putExtra("mobile",mobile)
                intent.putExtra("verifyPhone",false)
                intent.putExtra("phonePrefix",phonePrefix)
                startActivity(intent)
            }else{
                commitInfo(firstName, middleName, lastName, bankData?.bank_code.toString(), accountNo,phone)
            }
        }
        findViewById<View>(R.id.bank_code_et).setOnClickListener {
            // The picker is filtered by sn, the same region code the commit sends.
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
        accountNo: String,
        phone:String
    ) {
        val viewModel = getViewmodel()
        // Two empty strings sit between the account number and the payment type; paymentType and
        // sn come from the launching intent.
        viewModel.commitInfo(
            firstName,
            middleName,
            lastName,
            bankCode,
            accountNo,
            "",
            "",
            paymentType,
            sn,
            phone
        )
    }

    override fun getLoadTarget(): Any {
        // Uses the activity itself as the loading target when the layout has no loading_layout
        // view.
        return findViewById<View>(R.id.loading_layout) ?: this
    }

    override fun needFitsSystemWindow(): Boolean {
        return false
    }

    override fun loadFail(code: Int) {
    }

    companion object {
        /**
         * Event-bus key on which the bank picker's choice is delivered back to this screen.
         */
        const val BANK_DATA = "bank_change"
    }
}
