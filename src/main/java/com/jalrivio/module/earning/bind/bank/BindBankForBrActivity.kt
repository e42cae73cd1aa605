/*
 * Runs a bank-account binding form: the user enters names, picks a bank and an account type, and
 * types account number, branch, check digit and document id. A tap on the bind button validates
 * the fields in a fixed order and stops at the first failure. For a new binding it commits at once
 * through the view model. For an existing binding (isBinded), initData loads the saved info into
 * the fields, a tap opens BindPhoneActivity, and the commit runs only when that screen's
 * verification event arrives on SingleEventLiveDataBus. After a successful commit the screen posts
 * sn on the bus and finishes.
 */
package com.jalrivio.module.earning.bind.bank

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jalrivio.module.earning.R
import com.jalrivio.module.earning.bind.phone.BindPhoneActivity
import com.jalrivio.module.earning.widget.AccountTypeAdapter
import com.jalrivio.module.earning.widget.AccountTypePopWindow
import com.jalrivio.module.earning.widget.AccountTypeTipPopWindow
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.WithdrawBankItemData
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.utils.RegexUtils
import com.ts.bj.libcommon.utils.TSLog

class BindBankForBrActivity : BaseActivity<BindBankViewModel>() {

    companion object {
        /**
         * Bus key on which the chosen bank arrives; it is observed in initDataObserver.
         */
        const val BANK_DATA = "bank_change"
    }

    /**
     * Read from the "isBind" extra in initData. It decides whether saved info is loaded and
     * whether a submit must pass phone verification first.
     */
    var isBinded: Boolean = false

    /**
     * 提现渠道
     */
    var sn: String = ""

    /**
     * 提现类型-英文
     */
    var paymentType: String = ""

    /**
     * 绑定渠道的 id
     */
    var paymentTypeId: String = ""

    /**
     * 提现手机号
     */
    var mobile: String = ""

    /**
     * 手机号码前缀
     */
    var phonePrefix: String = ""

    /**
     * Bound in initView; every read goes through ?. because they are nullable.
     */
    var firstNameEt: EditText? = null
    var middleNameEt: EditText? = null
    var lastNameEt: EditText? = null
    var bankCodeEt: TextView? = null
    var accountNoEt: EditText? = null
    var accountTypeEt: TextView? = null
    var bankBranchEt: EditText? = null
    var checkDigitEt: EditText? = null
    var documentIdEt: EditText? = null

    var accountTypePopWindow: AccountTypePopWindow? = null
    var accountTypeTipPopWindow: AccountTypeTipPopWindow? = null

    /**
     * Null means no bank is chosen, which blocks submit. It is set by the bank-list bus event or
     * rebuilt from saved info.
     */
    var bankData: WithdrawBankItemData? = null
    /**
     * A [code, label] pair taken from accountTypeData: index 0 is committed and index 1 is shown.
     */
    var accountType: List<String>? = null

    /**
     * Each entry is [code, label]; picking the second sets accountType to ["S", "Savings
     * accounts"] and commits "S".
     */
    val accountTypeData = arrayListOf(
        listOf("C", "Checking accounts"),
        listOf("S", "Savings accounts")
    )

    /**
     * Falls back to the activity itself when the layout has no loading_layout view.
     */
    override fun getLoadTarget(): Any = findViewById<View>(R.id.loading_layout) ?: this
    override fun needFitsSystemWindow(): Boolean = false

    override fun initViewModel(): BindBankViewModel = ViewModelProvider(this).get(BindBankViewModel::class.java)
    override fun loadFail(target: Int) {}
    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener { finish() }

        firstNameEt = findViewById(R.id.name_et)
        middleNameEt = findViewById(R.id.middlename_et)
        lastNameEt = findViewById(R.id.lastname_et)
        bankCodeEt = findViewById(R.id.bank_code_et)
        accountNoEt = findViewById(R.id.account_no_et)
        accountTypeEt = findViewById(R.id.account_type_tv)
        bankBranchEt = findViewById(R.id.bank_branch_et)
        checkDigitEt = findViewById(R.id.check_digit_et)
        documentIdEt = findViewById(R.id.document_id_et)

        // 判空
        findViewById<View>(R.id.bind_btn).setOnClickListener {
            // Every tap reads the fields again. The checks run in the order first name, last name,
            // bank, account type, account number, branch, check digit and document id, and each
            // failure returns after one toast, so only the first error is shown. Middle name is
            // never checked.
            val firstName: String = firstNameEt?.text.toString()
            val middleName: String = middleNameEt?.text.toString()
            val lastName: String = lastNameEt?.text.toString()
            val accountNo: String = accountNoEt?.text.toString()
            val bankBranch: String = bankBranchEt?.text.toString()
            val checkDigit: String = checkDigitEt?.text.toString()
            val documentId: String = documentIdEt?.text.toString()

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

            TSLog.e("bankCode = $bankData")
            if (bankData == null) {
                showToast(getString(R.string.earning_bankcode_error_toast))
                return@setOnClickListener
            }

            TSLog.e("accountType = $accountType")
            if (accountType.isNullOrEmpty()) {
                showToast(getString(R.string.earning_accounttype_error_toast))
                return@setOnClickListener
            }

            TSLog.e("accountNo = $accountNo")
            if (!RegexUtils.bankAccountCheckBr(accountNo)) {
                showToast(getString(R.string.earning_bankaccount_error_toast))
                return@setOnClickListener
            }

            TSLog.e("bankBranch = $bankBranch")
            // Only the length is checked: "12345" passes, "" and "1234567" fail.
            if (bankBranch.isEmpty() || bankBranch.length > 6) {
                showToast(getString(R.string.earning_bankbranch_error_toast))
                return@setOnClickListener
            }

            TSLog.e("checkDigit = $checkDigit")
            // Must be exactly one character; the length test alone already rejects empty input.
            if (checkDigit.isEmpty() || checkDigit.length != 1) {
                showToast(getString(R.string.earning_checkdigit_error_toast))
                return@setOnClickListener
            }

            TSLog.e("documentId = $documentId")
            if (!RegexUtils.documentIdCheckBr(documentId)) {
                showToast(getString(R.string.earning_documentid_error_toast))
                return@setOnClickListener
            }


            // For an existing binding nothing is committed here. The commit waits for
            // "liveDataBusBindVerifyCode" from the phone screen, which rereads the fields.
            if (isBinded) {
                val intent = Intent(this, BindPhoneActivity::class.java).apply {
                    putExtra("mobile", mobile)
                    putExtra("verifyPhone", false)
                    putExtra("phonePrefix", phonePrefix)
                }
                startActivity(intent)
            } else {
                // Sends the bank's code as text and the account type code, for example "C".
                commitInfo(firstName, middleName, lastName, bankData?.bank_code?.toString().toString(), accountNo, accountType?.get(0).orEmpty(), bankBranch, checkDigit, documentId)
            }
        }

        // Passes sn as the region. The chosen bank comes back through the BANK_DATA bus event, not
        // an activity result.
        bankCodeEt?.setOnClickListener {
            val intent = Intent(this, BankListActivity::class.java).apply {
                putExtra("region", sn)
            }
            startActivity(intent)
        }

        accountTypeEt?.setOnClickListener {
            dismissKeyBoard()
            // The popup is built on first use and reused afterwards, so the listener is attached
            // once.
            if (accountTypePopWindow == null) {
                initPopWindow()
            }
            accountTypePopWindow?.showAsDropDown(it)
        }
    }

    private fun initPopWindow() {
        accountTypePopWindow = AccountTypePopWindow(mContext, accountTypeData, accountTypeEt).apply {
            setOnItemClickListener { adapter, _, position ->
                val beanArrayList = (adapter as AccountTypeAdapter).getItem(position).toMutableList()
                accountType = beanArrayList
                accountTypeEt?.text = beanArrayList[1]
                accountTypePopWindow?.dismiss()

            }
        }
    }

    /**
     * 提交信息
     */
    private fun commitInfo(
        firstName: String, middleName: String, lastName: String, bankCode: String,
        accountNo: String, account_type: String, bank_branch: String, check_digit: String, document_id: String
    ) {
        // All arguments are positional Strings, some fixed to "". Their order must match
        // viewmodel.commitInfo exactly, because the compiler cannot catch swapped values.
        viewmodel.commitInfo(
            firstName,
            middleName,
            lastName,
            bankCode,
            accountNo,
            "",
            "",
            paymentType,
            sn,
            "",
            account_type,
            bank_branch,
            check_digit,
            document_id
        )
    }

    override fun layoutId(): Int = R.layout.activity_earning_bind_bank_br
    override fun initData() {
        isBinded = intent.getBooleanExtra("isBind", false)
        sn = intent.getStringExtra("sn").toString()
        paymentType = intent.getStringExtra("paymentType").toString()
        paymentTypeId = intent.getStringExtra("id").toString()
        mobile = intent.getStringExtra("mobile").toString()
        phonePrefix = intent.getStringExtra("phonePrefix").toString()
        // Only existing bindings fetch saved info; the result arrives on infoData.
        if (isBinded) viewmodel.getBankInfo(sn, paymentType)
    }

    override fun initDataObserver() {
        // Keeps the whole item for its bank_code but displays bank_name.
        SingleEventLiveDataBus.get().with(BANK_DATA, WithdrawBankItemData::class.java).observe(this) {
            bankData = it
            bankCodeEt?.text = it.bank_name
        }
        // Posts sn on "channel_change_data" so observers can refresh, then closes the screen.
        viewmodel.commitData.observe(this) {
            SingleEventLiveDataBus.get().with("channel_change_data").postValue(sn)
            finish()
        }
        viewmodel.infoData.observe(this) {
            firstNameEt?.setText(it.first_name)
            middleNameEt?.setText(it.middle_name)
            lastNameEt?.setText(it.last_name)
            bankCodeEt?.text = it.bank_code
            // Maps the saved code back to its pair, for example "C" to ["C", "Checking accounts"].
            // An unmatched code leaves accountType as it was, so the label may stay blank.
            accountTypeData.forEach { ite ->
                if (ite[0] == it.account_type) {
                    accountType = ite
                }
            }
            accountTypeEt?.text = accountType?.get(1)

            accountNoEt?.setText(it.account_no)
            bankBranchEt?.setText(it.bank_branch)
            checkDigitEt?.setText(it.check_digit)
            documentIdEt?.setText(it.document_id)
            // Rebuilds bankData from the saved code, passing bank_code twice, so the bank check
            // passes without reopening the picker. An empty code leaves bankData null.
            if (it.bank_code.length > 0) {
                bankData = WithdrawBankItemData(false, "", it.bank_code, it.bank_code, "")
            }
        }
        //校验手机号码成功
        SingleEventLiveDataBus.get().with("liveDataBusBindVerifyCode").observe(this) {
            // Reads the current field values when verification succeeds and commits them without
            // running the validation again.
            val firstName: String = firstNameEt?.text.toString()
            val middleName: String = middleNameEt?.text.toString()
            val lastName: String = lastNameEt?.text.toString()
            val accountNo: String = accountNoEt?.text.toString()
            val bankBranch: String = bankBranchEt?.text.toString()
            val checkDigit: String = checkDigitEt?.text.toString()
            val documentId: String = documentIdEt?.text.toString()
            commitInfo(firstName, middleName, lastName, bankData?.bank_code.toString(), accountNo, accountType?.get(0).orEmpty(), bankBranch, checkDigit, documentId)
        }
    }
}
