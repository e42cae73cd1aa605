/*
 * Collects a payee's first, middle and last name plus an account value, checks them, and submits
 * them through BindBankViewModel for the payment channel given by sn and paymentType. initData
 * reads the launch extras. When isBind is true, initData fetches the existing record to fill the
 * fields, and the bind button opens BindPhoneActivity instead of submitting. That screen reports
 * success on the liveDataBusBindVerifyCode bus, and the observer here then re-reads the fields and
 * commits them. A successful commit posts sn on channel_change_data and closes the screen.
 */
package com.jalrivio.module.earning.bind.pag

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

class BindPagBankActivity : BaseActivity<BindBankViewModel>(){

    var sn: String = ""
    var paymentType: String = ""
    var paymentTypeId: String = ""
    var mobile:String = ""
    var phonePrefix:String = ""

    var firstNameEt: EditText? = null
    var middleNameEt: EditText? = null
    var lastNameEt: EditText? = null
    var accountNoEt: EditText? = null
    
    /**
     * Set from the isBind extra. It decides whether the bind button submits directly or requires
     * phone verification first.
     */
    var isBinded = false

    override fun initViewModel(): BindBankViewModel {
        return ViewModelProvider(this).get(BindBankViewModel::class.java)
    }

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))

        findViewById<View>(R.id.back_iv).setOnClickListener{finish()}

        firstNameEt = findViewById<EditText>(R.id.name_et)
        middleNameEt = findViewById<EditText>(R.id.middlename_et)
        lastNameEt = findViewById<EditText>(R.id.lastname_et)
        accountNoEt = findViewById<EditText>(R.id.account_no_et)


        // Checks run in the order first name, last name, account, and stop at the first failure
        // with that field's toast. The middle name is never checked and may be submitted empty.
        // The account value has to pass the email check rather than a numeric one.
        findViewById<View>(R.id.bind_btn).setOnClickListener {
            val firstName = firstNameEt?.text.toString()
            val middleName = middleNameEt?.text.toString()
            val lastName = lastNameEt?.text.toString()
            val account = accountNoEt?.text.toString()

            TSLog.e("firstName = $firstName")
            if (!RegexUtils.englishNameCheck(firstName)){
                showToast(getString(R.string.earning_firstname_error_toast))
                return@setOnClickListener
            }
            TSLog.e("lastName = $lastName")
            if (!RegexUtils.englishNameCheck(lastName)){
                showToast(getString(R.string.earning_lastname_error_toast))
                return@setOnClickListener
            }
            TSLog.e("accountNo = $account")
            if (!RegexUtils.emailCheck(account)){
                showToast(getString(R.string.earning_account_error_toast))
                return@setOnClickListener
            }

            // For an already bound channel nothing is sent from here. The commit happens later,
            // from the verification bus observer in initDataObserver.
            if (isBinded){
                startActivity(Intent(this, BindPhoneActivity::class.java).apply {
                    putExtra("mobile", mobile)
                    putExtra("phonePrefix", phonePrefix)
                    putExtra("verifyPhone", false)
                })
            }else{
                commitInfo(firstName, middleName, lastName, account)
            }
        }
    }

    /**
     * Maps the four form values onto the view model's positional parameters. The remaining slots
     * are sent as empty strings, and paymentType and sn identify the channel being bound.
     */
    private fun commitInfo(firstName:String, middleName:String, lastName:String, accountNo:String){
        viewmodel.commitInfo(
            firstName,
            middleName,
            lastName,
            "",
            accountNo,
            "",
            "",
            paymentType,
            sn,
            ""
        )
    }

    override fun layoutId() = R.layout.activity_earning_bind_pag_br


    override fun initData() {

        // This must be read before the fetch below and before any click, since both branch on this
        // flag.
        isBinded = intent.getBooleanExtra("isBind", false)

        sn = intent.getStringExtra("sn").toString()
        paymentType = intent.getStringExtra("paymentType").toString()
        paymentTypeId = intent.getStringExtra("id").toString()

        mobile = intent.getStringExtra("mobile").toString()
        phonePrefix = intent.getStringExtra("phonePrefix").toString()

        // Only an existing binding has data to prefill. infoData delivers it to the observer in
        // initDataObserver, which overwrites whatever the fields hold.
        if (isBinded){
            viewmodel.getBankInfo(sn, paymentType)
        }
    }

    override fun initDataObserver() {
        // Broadcasting sn lets screens observing channel_change_data refresh that channel before
        // this one closes.
        viewmodel.commitData.observe(this){
            SingleEventLiveDataBus.get().with("channel_change_data").postValue(sn)
            finish()
        }
        viewmodel.infoData.observe(this){
            firstNameEt?.setText(it.first_name)
            middleNameEt?.setText(it.middle_name)
            lastNameEt?.setText(it.last_name)
            accountNoEt?.setText(it.account_no)
        }
        // Once the phone is verified, submit the entered bank info
        SingleEventLiveDataBus.get().with("liveDataBusBindVerifyCode").observe(this, {
            // Fields are read when the event arrives, so the values left in the form before
            // opening the phone screen are what gets submitted.
            val firstName = firstNameEt?.text.toString()
            val middleName = middleNameEt?.text.toString()
            val lastName = lastNameEt?.text.toString()
            val account = accountNoEt?.text.toString()
            commitInfo(firstName, middleName, lastName, account)
        })
    }

    /**
     * Falls back to the activity itself when the layout has no loading_layout view.
     */
    override fun getLoadTarget(): Any = findViewById<View>(R.id.loading_layout) ?: this

    override fun loadFail(code: Int) {
    }



    override fun needFitsSystemWindow(): Boolean {
        return false
    }
}
