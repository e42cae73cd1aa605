/*
 * Collects a payee's names, an account type with its number, and a document id, and checks them
 * before sending them through BindBankViewModel.commitInfo. initData reads the intent extras that
 * the bind button and the observers later depend on. When isBinded is true, initData loads the
 * stored details and infoData fills the form with them. In that case the bind button only opens
 * BindPhoneActivity, and the submit happens when an event arrives on "liveDataBusBindVerifyCode".
 * The chosen type is held in accountType, which the popup, both observers and both submit paths
 * all read; a finished commit posts sn on "channel_change_data" and closes the screen.
 */
package com.jalrivio.module.earning.bind.pix

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jalrivio.module.earning.R
import com.jalrivio.module.earning.bind.bank.BindBankViewModel
import com.jalrivio.module.earning.bind.phone.BindPhoneActivity
import com.jalrivio.module.earning.widget.AccountTypeAdapter
import com.jalrivio.module.earning.widget.AccountTypePopWindow
import com.jalrivio.module.earning.widget.AccountTypeTipPopWindow
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.utils.RegexUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil

class BindPixForBrActivity : BaseActivity<BindBankViewModel>() {

    /**
     * ViewModelProvider(this) scopes the BindBankViewModel to this activity, so the same instance
     * is returned while the activity lives, including across configuration changes.
     */
    override fun initViewModel(): BindBankViewModel {
        return ViewModelProvider(this).get(BindBankViewModel::class.java)
    }

    var firstNameEt: EditText? = null
    var middleNameEt: EditText? = null
    var lastNameEt: EditText? = null
    var documentIdEt: EditText? = null
    var accountTypeEt: TextView? = null
    var accountNoEt: EditText? = null
    var accountTypePopWindow: AccountTypePopWindow? = null
    var accountTypeTipPopWindow: AccountTypeTipPopWindow? = null
    /**
     * Filled in initData from the intent; sn and paymentType are passed to both getBankInfo and
     * commitInfo.
     */
    var sn = ""
    var paymentType = ""
    var paymentTypeId = ""
    var mobile = ""
    var phonePrefix = ""
    /**
     * Decides what the bind button does: open phone verification when true, or commit directly
     * when false.
     */
    var isBinded = false
    /**
     * Holds one entry of accountTypeData as [code, label], or null until the user picks a type or
     * infoData supplies one; the code at index 0 drives validation, field visibility and the
     * submitted account_type.
     */
    var accountType: List<String>? = null
    /**
     * Codes E, P, C and B with their labels; the list is given to AccountTypePopWindow as its
     * items and matched against the server's account_type in the infoData observer.
     */
    private val accountTypeData = mutableListOf<List<String>>(
        listOf("E", "Email"),
        listOf("P", "Phone"),
        listOf("C", "CPF/CNPJ"),
        listOf("B", "EVP")
    )

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener {
            finish()
        }
        firstNameEt = findViewById(R.id.name_et)
        middleNameEt = findViewById(R.id.middlename_et)
        lastNameEt = findViewById(R.id.lastname_et)
        accountTypeEt = findViewById(R.id.account_type_tv)
        accountNoEt = findViewById(R.id.account_no_et)
        documentIdEt = findViewById(R.id.document_id_et)
        val account_type = findViewById<View>(R.id.account_type)
        accountTypeTipPopWindow = AccountTypeTipPopWindow(mContext, null)
        account_type.setOnClickListener {
            dismissKeyBoard()
            // The negative y offset lifts the tip popup 20dp, converted to px, above the normal
            // drop-down position.
            accountTypeTipPopWindow?.showAsDropDown(account_type, 0, -UIUtil.dip2px(20))
        }
        findViewById<View>(R.id.bind_btn).setOnClickListener {
            val firstName = firstNameEt?.text.toString()
            val middleName = middleNameEt?.text.toString()
            val lastName = lastNameEt?.text.toString()
            var accountNo = accountNoEt?.text.toString()
            val documentId = documentIdEt?.text.toString()
            TSLog.e("firstName = " + firstName)

            // The checks run in order and the first failure shows its toast and returns, so only
            // one error appears per tap; the middle name is not checked.
            if (!RegexUtils.englishNameCheck(firstName)) {
                showToast(getString(R.string.earning_firstname_error_toast))
                return@setOnClickListener
            }
            TSLog.e("lastName = " + lastName)
            if (!RegexUtils.englishNameCheck(lastName)) {
                showToast(getString(R.string.earning_lastname_error_toast))
                return@setOnClickListener
            }
            TSLog.e("accountType = " + accountType)
            if (accountType.isNullOrEmpty()) {
                showToast(getString(R.string.earning_accounttype_error_toast))
                return@setOnClickListener
            }
            TSLog.e("accountNo = " + accountNo)
            // Only P, E and B have rules here; C has no case because its number field is hidden
            // and commitInfo sends the document id in its place.
            when (accountType?.get(0)) {
                "P" -> {
                    if (!RegexUtils.phoneCheckBr(accountNo)) {
                        showToast(getString(R.string.earning_phone_error_toast))
                        return@setOnClickListener
                    }
                    // The stored number carries the country code, so an entry of "11987654321" is
                    // sent as "+5511987654321".
                    accountNo = "+55$accountNo"
                }
                "E" -> {
                    if (!RegexUtils.emailCheck(accountNo)) {
                        showToast(getString(R.string.earning_email_error_toast))
                        return@setOnClickListener
                    }
                }
                "B" -> {
                    // Together the two comparisons accept only a length of exactly 36 characters.
                    if (accountNo.length < 36 || accountNo.length > 36) {
                        showToast(getString(R.string.earning_evb_error_toast))
                        return@setOnClickListener
                    }
                }
            }
            TSLog.e("documentId = " + documentId)
            if (!RegexUtils.documentIdCheckBr(documentId)) {
                showToast(getString(R.string.earning_documentid_error_toast))
                return@setOnClickListener
            }

            // For an already bound account nothing is sent here; the observer on
            // "liveDataBusBindVerifyCode" later reads the fields again and commits them.
            if (isBinded) {
                val toLogin = Intent(
                    this, BindPhoneActivity::class.java
                )
                toLogin.putExtra("mobile", mobile)
                toLogin.putExtra("verifyPhone", false)
                toLogin.putExtra("phonePrefix", phonePrefix)
                startActivity(toLogin)
            } else {
                // Empty strings fill the bankCode and bank_branch slots.
                commitInfo(
                    firstName,
                    middleName,
                    lastName,
                    "",
                    accountNo,
                    accountType?.get(0) ?: "",
                    "",
                    documentId
                )
            }

        }
        // The type popup is built on the first tap and reused after that.
        accountTypeEt?.setOnClickListener {
            dismissKeyBoard()
            if (accountTypePopWindow == null) {
                initPopWindow()
            }
            accountTypePopWindow?.showAsDropDown(it)
        }
    }

    private fun initPopWindow() {
        accountTypePopWindow = AccountTypePopWindow(mContext, accountTypeData, accountTypeEt)
        accountTypePopWindow?.setOnItemClickListener { adapter, _, position ->
            val select = (adapter as AccountTypeAdapter).getItem(position).toMutableList()
            if (select[0] != accountType?.get(0)) {
                accountType = select
                accountTypeEt?.text = accountType?.get(1)
                // The number is cleared because a value entered for the old type would not fit the
                // new type's check.
                accountNoEt?.setText("")
                // For C the number field, its container and its divider are hidden, because the
                // document id is used as the number.
                if (accountType?.get(0) == "C") {
                    findViewById<View>(R.id.layout_account_no)?.visibility = View.GONE
                    accountNoEt?.visibility = View.GONE
                    findViewById<View>(R.id.account_no_line)?.visibility = View.GONE
                } else {
                    findViewById<View>(R.id.layout_account_no)?.visibility = View.VISIBLE
                    accountNoEt?.visibility = View.VISIBLE
                    findViewById<View>(R.id.account_no_line)?.visibility = View.VISIBLE
                    // Each visible type gets its own hint; C needs none because its field is
                    // hidden.
                    if (accountType?.get(0) == "P"){
                        accountNoEt?.hint = getString(R.string.earning_account_no_phone_hint)
                    }else if (accountType?.get(0) == "B"){
                        accountNoEt?.hint = getString(R.string.earning_account_no_evb_hint)
                    }else if (accountType?.get(0) == "E"){
                        accountNoEt?.hint = getString(R.string.earning_account_no_email_hint)
                    }
                }
                // The phone tip shows only for P, which also gets the +55 prefix on submit.
                if (accountType?.get(0) == "P") {
                    findViewById<View>(R.id.account_no_phone_tip)?.visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.account_no_phone_tip)?.visibility = View.GONE
                }
            }
            // Dismissed on every pick, including a pick of the type already selected.
            accountTypePopWindow?.dismiss()
        }
    }

    /**
     * Maps the form onto the view model's fourteen arguments: for account type C the document id
     * is passed in the account number slot, otherwise accountNo is used; paymentType and sn come
     * from the intent, and the other slots are empty strings.
     */
    private fun commitInfo(
        firstName: String,
        middleName: String,
        lastName: String,
        bankCode: String,
        accountNo: String,
        account_type: String,
        bank_branch: String,
        document_id: String
    ) {
        viewmodel
            .commitInfo(
                firstName,
                middleName,
                lastName,
                bankCode,
                if ("C" == account_type) document_id else accountNo,
                "",
                "",
                paymentType,
                sn,
                "",
                account_type,
                bank_branch,
                "",
                document_id
            )
    }

    override fun layoutId(): Int {
        return R.layout.activity_earning_bind_pix_br
    }

    override fun initData() {
        isBinded = intent.getBooleanExtra("isBind", false)
        // getStringExtra returns null for a missing extra, and calling toString on it gives the
        // text "null", so these fields are never Kotlin null.
        sn = intent.getStringExtra("sn").toString()
        paymentType = intent.getStringExtra("paymentType").toString()

        paymentTypeId = intent.getStringExtra("id").toString()
        mobile = intent.getStringExtra("mobile").toString()
        phonePrefix = intent.getStringExtra("phonePrefix").toString()
        // Only a bound account has stored details to load; the reply comes back through infoData.
        if (isBinded)
            viewmodel.getBankInfo(sn, paymentType)
    }

    override fun initDataObserver() {
        viewmodel.commitData.observe(this, Observer {
            // Any value on commitData counts as a finished submit: sn is broadcast on
            // "channel_change_data" and then the screen closes.
            SingleEventLiveDataBus.get().with("channel_change_data").postValue(sn)
            finish()
        })
        (viewmodel as BindBankViewModel).infoData.observe(this, Observer {
            firstNameEt?.setText(it.first_name)
            middleNameEt?.setText(it.middle_name)
            lastNameEt?.setText(it.last_name)
            // If no entry matches the server's account_type, accountType keeps its earlier value,
            // which is null on first load.
            accountTypeData.forEach { data ->
                if (data[0] == it.account_type) {
                    accountType = data
                }
            }
            // These visibility steps match the ones in initPopWindow, so loaded data and a manual
            // pick leave the form in the same state.
            if (accountType?.get(0) == "C") {
                findViewById<View>(R.id.layout_account_no)?.visibility = View.GONE
                accountNoEt?.visibility = View.GONE
                findViewById<View>(R.id.account_no_line)?.visibility = View.GONE
            } else {
                findViewById<View>(R.id.layout_account_no)?.visibility = View.VISIBLE
                accountNoEt?.visibility = View.VISIBLE
                findViewById<View>(R.id.account_no_line)?.visibility = View.VISIBLE
            }
            accountTypeEt?.text = accountType?.get(1)
            if (accountType?.get(0) == "P") {
                findViewById<View>(R.id.account_no_phone_tip)?.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.account_no_phone_tip)?.visibility = View.GONE
            }
            // The +55 prefix is removed so the field shows the local number, which the bind button
            // adds the prefix to again; "+5511987654321" is shown as "11987654321".
            if (accountType?.get(0) == "P" && it.account_no.startsWith("+55")) {
                accountNoEt?.setText(it.account_no.replaceFirst("+55", ""))
            } else {
                accountNoEt?.setText(it.account_no)
            }
            documentIdEt?.setText(it.document_id)
        })
        // Any event on this key commits the form as it stands, without the bind button's checks;
        // it is the only way to submit while isBinded is true.
        SingleEventLiveDataBus.get().with("liveDataBusBindVerifyCode")
            .observe(this, Observer<Any?> {
                val firstName = firstNameEt?.text.toString()
                val middleName = middleNameEt?.text.toString()
                val lastName = lastNameEt?.text.toString()
                val accountNo = if (accountType?.get(0) == "P") "+55" + accountNoEt?.text.toString() else accountNoEt?.text.toString()
                val documentId = documentIdEt?.text.toString()
                commitInfo(
                    firstName,
                    middleName,
                    lastName,
                    "",
                    accountNo,
                    accountType?.get(0) ?: "",
                    "",
                    documentId
                )

            })
    }

    override fun getLoadTarget(): Any {
        // If the layout has no loading_layout view, the activity itself becomes the loading
        // target.
        return findViewById<View>(R.id.loading_layout) ?: this
    }

    /**
     * Empty, so a load failure does nothing on this screen.
     */
    override fun loadFail(code: Int) {
    }

    override fun needFitsSystemWindow(): Boolean {
        // Returns false because initView calls setImmerseLayout on the title bar.
        return false
    }
    companion object {
        const val BANK_DATA = "bank_change"
    }
}
