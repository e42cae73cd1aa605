/*
 * Collects a payee's first, middle and last name plus an account number, and submits them through
 * BindBankViewModel.commitInfo. The launch extras read in initData decide the mode. When isBind is
 * true, the current details are fetched and written into the fields through infoData, and pressing
 * bind opens BindPhoneActivity instead of submitting. The submit then happens only when the
 * liveDataBusBindVerifyCode event arrives. When isBind is false, a valid form submits directly. A
 * commit result posts sn on channel_change_data and closes the screen.
 */
package com.jalrivio.module.earning.bind.account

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

class BindAccountActivity : BaseActivity<BindBankViewModel>() {

    /**
     * Set from the isBind extra; it chooses between submitting directly and verifying the phone
     * before submitting.
     */
    var isBinded = false
    /**
     * Passed to both getBankInfo and commitInfo, and posted on channel_change_data after a commit.
     */
    var sn = ""
    var paymentType = ""
    var paymentTypeId = ""
    var mobile = ""
    var phonePrefix = ""
    /**
     * These field references are assigned in initView and read by the click handler, the infoData
     * observer and the verify-code observer.
     */
    var firstNameEt: EditText? = null
    var middleNameEt: EditText? = null
    var lastNameEt: EditText? = null
    var accountNoEt: EditText? = null

    override fun initViewModel() = ViewModelProvider(this).get(BindBankViewModel::class.java)

    override fun layoutId() = R.layout.activity_earning_bind_account

    override fun getLoadTarget(): Any = findViewById<View>(R.id.loading_layout) ?: this

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener { finish() }
        firstNameEt = findViewById(R.id.name_et)
        middleNameEt = findViewById(R.id.middlename_et)
        lastNameEt = findViewById(R.id.lastname_et)
        accountNoEt = findViewById(R.id.account_et)
        findViewById<View>(R.id.bind_btn).setOnClickListener {
            val firstName = firstNameEt?.text.toString()
            val middleName = middleNameEt?.text.toString()
            val lastName = lastNameEt?.text.toString()
            val accountNo = accountNoEt?.text.toString()
            TSLog.e("firstName = $firstName")
            // Checks run in the order first name, last name, account number, and the first failure
            // shows its toast and stops the click; the middle name is never checked, so it may be
            // empty.
            if (!RegexUtils.englishNameCheck(firstName)) {
                showToast(getString(R.string.earning_firstname_error_toast))
                return@setOnClickListener
            }
            TSLog.e("lastName = $lastName")
            if (!RegexUtils.englishNameCheck(lastName)) {
                showToast(getString(R.string.earning_lastname_error_toast))
                return@setOnClickListener
            }
            TSLog.e("accountNo = $accountNo")
            if(accountNo.isEmpty()){
                showToast(getString(R.string.earning_account_error_toast))
                return@setOnClickListener
            }
            // For an already bound account nothing is submitted here: the phone screen opens with
            // the stored mobile and prefix, and the submit waits for the verify-code event.
            if (isBinded) {
                val intent = Intent(this, BindPhoneActivity::class.java)
                intent.putExtra("mobile",mobile)
                intent.putExtra("phonePrefix",phonePrefix)
                intent.putExtra("verifyPhone",false)
                startActivity(intent)
            } else {
                commitInfo(firstName, middleName, lastName, accountNo)
            }
        }
    }

    private fun commitInfo(
        firstName: String,
        middleName: String,
        lastName: String,
        accountNo: String
    ) {
        // Only the names, account number, paymentType and sn carry values; every other slot gets
        // an empty string.
        viewmodel.commitInfo(
            firstName, middleName, lastName,
            "", accountNo, "", "", paymentType, sn, ""
        )
    }

    override fun initData() {
        isBinded = intent.getBooleanExtra("isBind", false)
        // getStringExtra returns null for a missing key, and toString turns that null into the
        // text "null" rather than an empty string.
        sn = intent.getStringExtra("sn").toString()
        paymentType = intent.getStringExtra("paymentType").toString()
        paymentTypeId = intent.getStringExtra("id").toString()
        mobile = intent.getStringExtra("mobile").toString()
        phonePrefix = intent.getStringExtra("phonePrefix").toString()
        // Existing details are fetched only for a bound account, so otherwise the fields start
        // empty.
        if (isBinded) {
            viewmodel.getBankInfo(sn, paymentType)
        }
    }

    override fun initDataObserver() {
        // Any commit emission, whatever its value, notifies listeners with sn and closes the
        // activity.
        viewmodel.commitData.observe(this, {
            SingleEventLiveDataBus.get().with("channel_change_data").postValue(sn)
            finish()
        })
        viewmodel.infoData.observe(this, {
            firstNameEt?.setText(it.first_name)
            middleNameEt?.setText(it.middle_name)
            lastNameEt?.setText(it.last_name)
            accountNoEt?.setText(it.account_no)
        })
        // The fields are read again when the event fires, so the text on screen at that moment is
        // what gets submitted.
        SingleEventLiveDataBus.get().with("liveDataBusBindVerifyCode").observe(this) {
            //验证手机成功
            val firstName = firstNameEt?.text.toString()
            val middleName = middleNameEt?.text.toString()
            val lastName = lastNameEt?.text.toString()
            val accountNo = accountNoEt?.text.toString()
            commitInfo(firstName,middleName,lastName,accountNo)
        }
    }

    override fun loadFail(code: Int) {}

    override fun needFitsSystemWindow() = false
}
