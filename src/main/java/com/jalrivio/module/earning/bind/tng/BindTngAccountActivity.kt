/*
 * Collects a name and account number for a TNG payout account, checks them, and sends them through
 * BindBankViewModel. initData reads the launch extras, and for an account that is already bound it
 * asks the view model for the saved details, which infoData then writes into the fields. On the
 * bind button an unbound account is committed at once. A bound account first opens
 * BindPhoneActivity, and the commit only happens when an event arrives on
 * liveDataBusBindVerifyCode. A finished commit posts the sn on channel_change_data and closes the
 * screen.
 */
package com.jalrivio.module.earning.bind.tng

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.jalrivio.module.earning.R
import com.jalrivio.module.earning.bind.bank.BindBankViewModel
import com.jalrivio.module.earning.bind.phone.BindPhoneActivity
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.utils.RegexUtils
import com.ts.bj.libcommon.utils.TSLog

class BindTngAccountActivity : BaseActivity<BindBankViewModel>() {

    /**
     * Set from the isBind extra in initData. It chooses between committing directly and going
     * through BindPhoneActivity first.
     */
    var isBinded = false
    /**
     * sn and paymentType come from the launch intent and are sent with every commit. sn is also
     * the value posted once a commit succeeds.
     */
    var sn = ""
    var paymentType = ""
    var paymentTypeId = ""
    var mobile = ""
    var phonePrefix = ""

    /**
     * Filled in initView. The click handler and the observers in initDataObserver both read and
     * write these same fields.
     */
    var firstNameEt: EditText? = null
    var middleNameEt: EditText? = null
    var lastNameEt: EditText? = null
    var accountNoEt: EditText? = null

    override fun initViewModel(): BindBankViewModel {
        return ViewModelProvider(this).get(BindBankViewModel::class.java)
    }

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener { finish() }

        firstNameEt = findViewById<EditText>(R.id.name_et)
        middleNameEt = findViewById<EditText>(R.id.middlename_et)
        lastNameEt = findViewById<EditText>(R.id.lastname_et)
        accountNoEt = findViewById<EditText>(R.id.account_no_et)

        findViewById<View>(R.id.bind_btn).setOnClickListener {
            val firstName = firstNameEt?.text.toString()
            val middleName = middleNameEt?.text.toString()
            val lastName = lastNameEt?.text.toString()
            val accountNoInput = accountNoEt?.text.toString()

            // 校验 firstName
            TSLog.e("firstName = $firstName")
            // The checks run in order: first name, then last name, then account number. The first
            // failure shows its own toast and stops the click. The middle name is sent exactly as
            // typed, with no check.
            if (!RegexUtils.englishNameCheck(firstName)) {
                showToast(getString(R.string.earning_firstname_error_toast))
                return@setOnClickListener
            }
            // 校验 lastName
            TSLog.e("lastName = $lastName")
            if (!RegexUtils.englishNameCheck(lastName)) {
                showToast(getString(R.string.earning_lastname_error_toast))
                return@setOnClickListener
            }
            // 校验 accountNo
            TSLog.e("accountNo = $accountNoInput")
            if (!RegexUtils.tngCheckMy(accountNoInput)) {
                showToast(getString(R.string.earning_account_error_toast))
                return@setOnClickListener
            }

            // For a bound account nothing is committed here. The stored phone number and prefix
            // are passed on with verifyPhone set to false, and committing waits for the
            // liveDataBusBindVerifyCode event observed in initDataObserver.
            if (isBinded) {
                val intent =
                    Intent(this, BindPhoneActivity::class.java)
                intent.putExtra("mobile", mobile)
                intent.putExtra("phonePrefix", phonePrefix)
                intent.putExtra("verifyPhone", false)
                startActivity(intent)
            } else {
                commitInfo(
                    firstName,
                    middleName,
                    lastName,
                    accountNoInput
                )
            }
        }

    }

    private fun commitInfo(
        firstName: String,
        middleName: String,
        lastName: String,
        accountNoInput: String
    ) {
        // Empty strings fill the positions this form has no input for. paymentType and sn come
        // from the launch intent.
        viewmodel.commitInfo(
            firstName,
            middleName,
            lastName,
            "",
            accountNoInput,
            "",
            "",
            paymentType,
            sn,
            ""
        )
    }

    override fun layoutId(): Int {
        return R.layout.activity_earning_bind_tng_my
    }

    override fun initData() {
        isBinded = intent.getBooleanExtra("isBind", false)
        sn = intent.getStringExtra("sn").toString()
        paymentType = intent.getStringExtra("paymentType").toString()
        paymentTypeId = intent.getStringExtra("id").toString()
        mobile = intent.getStringExtra("mobile").toString()
        phonePrefix = intent.getStringExtra("phonePrefix").toString()

        // Only a bound account loads its saved details. The result arrives through infoData and
        // overwrites all four fields.
        if (isBinded) {
            viewmodel.getBankInfo(sn, paymentType)
        }
    }

    override fun initDataObserver() {
        // Any value on commitData is treated as success and its payload is ignored. sn is posted
        // on channel_change_data before the screen closes.
        viewmodel.commitData.observe(this) {
            SingleEventLiveDataBus.get().with("channel_change_data").postValue(sn)
            finish()
        }

        viewmodel.infoData.observe(this) { data ->
            firstNameEt?.setText(data.first_name)
            middleNameEt?.setText(data.middle_name)
            lastNameEt?.setText(data.last_name)
            accountNoEt?.setText(data.account_no)
        }

        // Reads the fields again at the moment the event arrives, so any edits made after pressing
        // bind are what gets committed.
        SingleEventLiveDataBus.get().with("liveDataBusBindVerifyCode")
            .observe(this) {
                val firstName = firstNameEt?.text.toString()
                val middleName = middleNameEt?.text.toString()
                val lastName = lastNameEt?.text.toString()
                val accountNoInput = accountNoEt?.text.toString()
                commitInfo(
                    firstName,
                    middleName,
                    lastName,
                    accountNoInput
                )
            }
    }

    override fun getLoadTarget(): Any {
        // Uses loading_layout as the loading area when the layout has one, and falls back to the
        // activity itself otherwise.
        return findViewById<View>(R.id.loading_layout) ?: this
    }

    override fun loadFail(errorType: Int) {
    }

    override fun needFitsSystemWindow(): Boolean {
        return false
    }
}
