/*
 * Collects a payee's name, IFSC bank code, account number, address and email, validates them, and
 * submits them through BindBankViewModel. The launch extras decide the path. When isBind is true,
 * initData fetches the saved details and infoData fills the fields. Pressing bind then opens
 * BindPhoneActivity instead of submitting, and the submit happens only when the
 * liveDataBusBindVerifyCode event arrives. When isBind is false, bind submits at once. A
 * successful submit posts sn on channel_change_data and closes the screen.
 */
package com.jalrivio.module.earning.bind.bank

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.jalrivio.module.earning.R
import androidx.lifecycle.ViewModelProvider
import com.jalrivio.module.earning.bind.phone.BindPhoneActivity
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.utils.RegexUtils
import com.ts.bj.libcommon.utils.TSLog

/**
 *  印度的银行卡绑定
 */
class BindBankForYDActivity : BaseActivity<BindBankViewModel>() {

    /**
     * Set from the isBind extra in initData. It decides both whether existing details are fetched
     * and whether bind goes through the phone screen first.
     */
    var isBinded = false   //已经绑定过
    var sn = ""
    var paymentType = ""
    var paymentTypeId = ""
    /**
     * Passed unchanged to BindPhoneActivity along with phonePrefix; the submit itself always sends
     * an empty phone.
     */
    var mobile = ""    //用于绑定手机号
    var phonePrefix = ""   //手机号前缀

    /**
     * Looked up in initView. The observers in initDataObserver both write to and read from these
     * same fields, so the prefill and the later submit share them.
     */
    var firstNameEt: EditText? = null
    var middleNameEt: EditText? = null
    var lastNameEt: EditText? = null
    var bankCodeEt: EditText? = null
    var accountNoEt: EditText? = null
    var addressEt: EditText? = null
    var emailEt: EditText? = null

    override fun layoutId() = R.layout.activity_earning_bind_bank_yd

    override fun initViewModel(): BindBankViewModel {
        return ViewModelProvider(this).get(BindBankViewModel::class.java)
    }

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))

        findViewById<View>(R.id.back_iv).setOnClickListener {
            finish()
        }

        firstNameEt = findViewById(R.id.name_et)
        middleNameEt = findViewById(R.id.middlename_et)
        lastNameEt = findViewById(R.id.lastname_et)
        bankCodeEt = findViewById(R.id.bank_ifsc_code_et)
        accountNoEt = findViewById(R.id.bank_account_et)
        addressEt = findViewById(R.id.address_et)
        emailEt = findViewById(R.id.email_et)

        findViewById<View>(R.id.bind_btn).setOnClickListener {
            // If a view were missing, the safe call yields null and toString turns it into the
            // text "null", which would then reach validation.
            val firstName = firstNameEt?.text.toString()
            val middleName = middleNameEt?.text.toString()
            val lastName = lastNameEt?.text.toString()
            val bankCode = bankCodeEt?.text.toString()
            val accountNo = accountNoEt?.text.toString()
            val address = addressEt?.text.toString()
            val email = emailEt?.text.toString()

            // Checks run in field order and stop at the first failure, so only one toast shows per
            // press. Middle name is never checked and may be empty.
            TSLog.e("firstName = $firstName")
            if (!RegexUtils.englishNameCheck(firstName)) {
                showToast(getString(R.string.earning_firstname_error_toast))
                return@setOnClickListener
            }

            TSLog.e("lastName = $lastName")
            if (!RegexUtils.englishNameCheck(lastName)) {
                showToast(getString(R.string.earning_lastname_error_toast))
                return@setOnClickListener
            }

            TSLog.e("bankCode = $bankCode")
            if (!RegexUtils.bankIFCCodeCheck(bankCode)) {
                showToast(getString(R.string.earning_bankifsc_error_toast))
                return@setOnClickListener
            }

            TSLog.e("accountNo = $accountNo")
            if (!RegexUtils.bankAccountCheck(accountNo)) {
                showToast(getString(R.string.earning_bankaccount_error_toast))
                return@setOnClickListener
            }

            TSLog.e("address = $address")
            // Address is only required to be non-empty; text made of spaces passes this check.
            if (address.isEmpty()) {
                showToast(getString(R.string.earning_address_error_toast))
                return@setOnClickListener
            }

            TSLog.e("email = $email")
            if (!RegexUtils.emailCheck(email)) {
                showToast(getString(R.string.earning_email_error_toast))
                return@setOnClickListener
            }

            // Already-bound accounts are not submitted here. The submit waits for the verify-code
            // event handled in initDataObserver.
            if (isBinded) {   //已经绑定过，直接去绑定手机号
                val intent = Intent(this, BindPhoneActivity::class.java)
                intent.putExtra("mobile", mobile)
                intent.putExtra("verifyPhone", false)
                intent.putExtra("phonePrefix", phonePrefix)
                startActivity(intent)
            } else {
                commitInfo(firstName, middleName, lastName, bankCode, accountNo, address, email)
            }
        }

    }

    private fun commitInfo(
        firstName: String,
        middleName: String,
        lastName: String,
        bankCode: String,
        accountNo: String,
        address: String,
        email: String
    ) {
        // Supplies paymentType and sn from the launch extras and an empty phone; the four trailing
        // optional fields keep their empty defaults.
        getViewmodel().commitInfo(
            firstName,
            middleName,
            lastName,
            bankCode,
            accountNo,
            address,
            email,
            paymentType,
            sn,
            ""
        )
    }

    override fun initData() {
        isBinded = intent.getBooleanExtra("isBind", false)
        // A missing extra becomes the text "null", not an empty string, because toString on a null
        // String? returns "null".
        paymentType = intent.getStringExtra("paymentType").toString()
        paymentTypeId = intent.getStringExtra("id").toString()
        sn = intent.getStringExtra("sn").toString()
        mobile = intent.getStringExtra("mobile").toString()
        phonePrefix = intent.getStringExtra("phonePrefix").toString()

        // Only bound accounts have stored details to prefill the form with.
        if (isBinded)   //已经绑定过才请求信息
            getViewmodel().getBankInfo(sn, paymentType)
    }

    override fun initDataObserver() {
        // Any emission counts as success. It tells listeners which sn changed, then closes; the
        // response value itself is not inspected.
        getViewmodel().commitData.observe(this) {     //提交成功后

            SingleEventLiveDataBus.get()
                .with("channel_change_data").postValue(sn)
            finish()

        }

        getViewmodel().infoData.observe(this) {     //获取信息成功后
            firstNameEt?.setText(it.first_name)
            middleNameEt?.setText(it.middle_name)
            lastNameEt?.setText(it.last_name)
            bankCodeEt?.setText(it.bank_code)
            accountNoEt?.setText(it.account_no)
            addressEt?.setText(it.address)
            emailEt?.setText(it.email)
        }

        // Rereads the fields when the event arrives, so edits made after the prefill are sent. The
        // bind-button validation is not rerun on this path.
        SingleEventLiveDataBus.get()
            .with("liveDataBusBindVerifyCode").observe(this) {   //监听绑定手机号，收到这个就去提交信息
                val firstName = firstNameEt?.text.toString()
                val middleName = middleNameEt?.text.toString()
                val lastName = lastNameEt?.text.toString()
                val bankCode = bankCodeEt?.text.toString()
                val accountNo = accountNoEt?.text.toString()
                val address = addressEt?.text.toString()
                val email = emailEt?.text.toString()
                commitInfo(firstName, middleName, lastName, bankCode, accountNo, address, email)
            }


    }

    override fun needFitsSystemWindow() = false

    override fun getLoadTarget(): Any {
        // Falls back to the activity itself when the layout has no loading view.
        return findViewById<View>(R.id.loading_layout) ?: this
    }

    override fun loadFail(code: Int) {

    }

}
