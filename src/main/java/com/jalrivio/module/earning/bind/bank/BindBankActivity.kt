/*
 * Collects a withdrawal bank account form, prefills it from the view model, checks it when the
 * bind button is pressed, and then either opens phone verification or calls commitInfo. initData
 * reads the launch extras and asks the view model for saved info. initDataObserver feeds the view
 * model's infoData into the fields and reacts to commitData by posting an event and closing the
 * screen. The sn and id extras are kept in fields and reused for the info request, the bank list
 * launch and the post-commit event. SingleEventLiveDataBus carries a chosen bank on the
 * bank_change key and a verify-code signal that calls commitInfo.
 */
package com.jalrivio.module.earning.bind.bank

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jalrivio.module.earning.R
import com.jalrivio.module.earning.bind.phone.BindPhoneActivity
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.WithdrawBankInfoData
import com.ts.bj.libcommon.bean.WithdrawBankItemData
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.utils.RegexUtils
import com.ts.bj.libcommon.utils.TSLog

class BindBankActivity : BaseActivity<BindBankViewModel>() {

    /**
     * Each field stays null until initView binds it, so every reader goes through the safe-call
     * operator.
     */
    var firstNameEt: EditText? = null
    var lastNameEt: EditText? = null
    var bankCodeEt: EditText? = null
    var accountNoEt: EditText? = null
    var addressEt: EditText? = null
    var emailEt: EditText? = null
    var phoneEt: EditText? = null


    /**
     * Comes from the isBind extra and decides which way the bind button goes once every check has
     * passed.
     */
    var isBinded: Boolean = false
    var bankData: WithdrawBankItemData? = null
    /**
     * Each value is the toString() of an extra, so a missing extra is stored as the text "null"
     * rather than as null.
     */
    var sn = ""
    var paymentType = ""
    var paymentTypeId = ""
    var mobile = ""


    override fun initViewModel(): BindBankViewModel {
        return ViewModelProvider(this).get(BindBankViewModel::class.java)
    }


    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener { v: View? -> finish() }
        firstNameEt = findViewById<EditText>(R.id.name_et)
        lastNameEt = findViewById<EditText>(R.id.lastname_et)
        bankCodeEt = findViewById<EditText>(R.id.bank_ifsc_code_et)
        accountNoEt = findViewById<EditText>(R.id.bank_account_et)
        addressEt = findViewById<EditText>(R.id.address_et)
        emailEt = findViewById<EditText>(R.id.email_et)
        phoneEt = findViewById<EditText>(R.id.phone_number_et)
        // The checks run in a fixed order and return at the first failure, so only one toast
        // shows, for the earliest bad field. The phone text is read but is not among the checks.
        findViewById<View>(R.id.bind_btn).setOnClickListener { v: View? ->
            val firstName = firstNameEt?.text.toString()
            val lastName = lastNameEt?.text.toString()
            val bankCode = bankCodeEt?.text.toString()
            val accountNo = accountNoEt?.text.toString()
            val address = addressEt?.text.toString()
            val email = emailEt?.text.toString()
            val phone = phoneEt?.text.toString()

            TSLog.e("firstName = $firstName")
            if (!RegexUtils.englishNameCheck(firstName)) {
                showToast("FirstName format error")
                return@setOnClickListener
            }
            TSLog.e("lastName = $lastName")

            if (!RegexUtils.englishNameCheck(lastName)) {
                showToast("LastName format error")
                return@setOnClickListener
            }
            TSLog.e("bankCode = $bankCode")
            if (!RegexUtils.bankIFCCodeCheck(bankCode)) {
                showToast("Bank IFSC format error")
                return@setOnClickListener
            }
            TSLog.e("accountNo = $accountNo")
            if (!RegexUtils.bankAccountCheck(accountNo)) {
                showToast("Bank Account format error")
                return@setOnClickListener
            }
            TSLog.e("address = $address")
            // isNullOrEmpty rejects only empty text, so an address made of spaces passes.
            if (address.isNullOrEmpty()) {
                showToast("Address format error")
                return@setOnClickListener
            }
            TSLog.e("email = $email")
            if (!RegexUtils.emailCheck(email)) {
                showToast("Email format error")
                return@setOnClickListener
            }

            // For example, with isBind=true and mobile="123", BindPhoneActivity opens with mobile
            // "123" and verifyPhone false, and nothing is submitted here. Submission then waits
            // for the liveDataBusBindVerifyCode event.
            if (this.isBinded) {
                val intent = Intent(this, BindPhoneActivity::class.java)
                intent.putExtra("mobile", this.mobile)
                intent.putExtra("verifyPhone", false)
                startActivity(intent)
            } else {
                commitInfo()
            }
        }

        // Sends sn as the region extra. The chosen bank returns through the bank_change observer,
        // not through an activity result.
        findViewById<View>(R.id.bank_code_et).setOnClickListener { v: View? ->
            val intent = Intent(this, BankListActivity::class.java)
            intent.putExtra("region", this.sn)
            startActivity(intent)
        }


    }

    /**
     * Reads the current field text at call time. It is called from the bind button when not bound,
     * and from the verify-code event.
     */
    private fun commitInfo() {
        var firstName = firstNameEt?.text.toString()
        var lastName = lastNameEt?.text.toString()
        var bankCode = bankCodeEt?.text.toString()
        var accountNo = accountNoEt?.text.toString()
        var address = addressEt?.text.toString()
        var email = emailEt?.text.toString()
        var phone = phoneEt?.text.toString()
    }

    override fun layoutId(): Int {
        return R.layout.activity_earning_bind_bank
    }

    override fun initData() {
        this.isBinded = intent.getBooleanExtra("isBind", false)
        this.sn = intent.getStringExtra("sn").toString()
        this.paymentType = intent.getStringExtra("paymentType").toString()
        this.paymentTypeId = intent.getStringExtra("id").toString()
        this.mobile = intent.getStringExtra("mobile").toString()
        // Fires once at startup. The reply arrives through infoData and overwrites anything
        // already typed.
        getViewmodel().getBankInfo(sn, paymentTypeId)
    }

    override fun needFitsSystemWindow(): Boolean {
        return false
    }


    override fun initDataObserver() {
        var data =
            SingleEventLiveDataBus.get().with("bank_change", WithdrawBankItemData::class.java)
        data.observe(this, Observer {
            findViewById<TextView>(R.id.bank_code_et).setText(it.bank_name)
        })

        // After a commit, posts sn on channel_change_data so listeners can refresh, then closes
        // this screen.
        getViewmodel().commitData.observe(this, Observer {
            SingleEventLiveDataBus.get().with("channel_change_data").postValue(sn)
            finish()
        })


        getViewmodel().infoData.observe(this, Observer {
            this.firstNameEt?.setText(it.first_name)
            this.lastNameEt?.setText(it.last_name)
            this.bankCodeEt?.setText(it.bank_code)
            this.accountNoEt?.setText(it.account_no)
            this.addressEt?.setText(it.address)
            this.emailEt?.setText(it.email)
            this.phoneEt?.setText(it.phone)
        })

        // The cast selects the LifecycleOwner overload of observe, which ties the observer to this
        // activity's lifecycle.
        SingleEventLiveDataBus.get().with("liveDataBusBindVerifyCode").observe(this as LifecycleOwner,
            Observer {
                commitInfo()
            })
    }

    override fun getLoadTarget(): Any {
        return this
    }

    /**
     * The body is empty, so a failed load changes nothing and the fields keep their current text.
     */
    override fun loadFail(code: Int) {

    }
}
