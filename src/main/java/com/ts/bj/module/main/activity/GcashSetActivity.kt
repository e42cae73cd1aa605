/*
 * Collects a wallet account number and holder name, each typed twice, and saves them through
 * TngSetViewModel. initData asks the view model for the stored wallet, and initDataObserver fills
 * the first account and name fields when that wallet has a non-blank account. Two text watchers
 * show the confirm button only while all four fields are non-blank. A confirm click compares each
 * pair, opens a check dialog, and its next button calls addGcash. The addBean result then either
 * broadcasts success and closes the screen or shows an error toast.
 */
package com.ts.bj.module.main.activity

import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.StatusBarUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R
import com.ts.bj.module.main.viewmodel.TngSetViewModel
import kotlinx.android.synthetic.main.activity_add_gcash.*

class GcashSetActivity : BaseActivity<TngSetViewModel>() {
    // ViewModelProvider scoped to this activity returns the same TngSetViewModel instance across
    // configuration changes, so a request already in flight is not started twice.
    override fun initViewModel(): TngSetViewModel {
        return ViewModelProvider(this).get(TngSetViewModel::class.java)
    }

    override fun initView() {
        StatusBarUtil.setColor(this@GcashSetActivity, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this@GcashSetActivity)
        findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.account_tng)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener { finish() }

        // Both account fields share textWatcher, so an edit in either one rechecks all four
        // fields.
        ed_gcash_account.addTextChangedListener(textWatcher)
        ed_gcash_account_again.addTextChangedListener(textWatcher)
        // LengthFilter(11) caps each account field at 11 characters, and longer pasted text is cut
        // to fit.
        ed_gcash_account.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        ed_gcash_account_again.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))

        ed_gcash_name.addTextChangedListener(nameWatcher)
        ed_gcash_name_again.addTextChangedListener(nameWatcher)
        // Input type 1 is InputType.TYPE_CLASS_TEXT, plain text with no variation flags.
        ed_gcash_name.inputType = 1
        ed_gcash_name_again.inputType = 1
        // Names accept letters only; any other character rejects the whole input
        ed_gcash_name.filters = arrayOf<InputFilter>(InputFilter { source, start, end, _, _, _ ->
            var index = start
            // Checks every character being inserted. Typing or pasting "ab1" fails on '1' and
            // returns "", so none of it is inserted, not even "ab". Returning null keeps the
            // source as it was typed.
            while (index < end){
                if(!Character.isLetter(source[index]))
                    return@InputFilter ""
                index++
            }
            null
        })

        ed_gcash_name_again.filters = arrayOf<InputFilter>(InputFilter { source, start, end, _, _, _ ->
            var index = start
            while (index < end){
                if(!Character.isLetter(source[index]))
                    return@InputFilter ""
                index++
            }
            null
        })

        tv_sure_gcash.setOnClickListener {
            // Both pairs must match exactly, including case. For example, "Ana" and "ana" do not
            // match, which shows the toast and sends nothing.
            if((ed_gcash_account?.text.toString() == ed_gcash_account_again?.text.toString())
                && (ed_gcash_name?.text.toString() == ed_gcash_name_again?.text.toString())){
                // The account text is passed as the tng parameter and the name text as the account
                // parameter.
                showTipDialog(ed_gcash_account?.text.toString(),ed_gcash_name?.text.toString())
            }else{
                ToastUtils.show(getString(R.string.check_gcash_gcash))
            }

        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_add_gcash
    }

    override fun initData() {
        // The result arrives asynchronously through walletBean, which is handled in
        // initDataObserver.
        viewmodel.getPayWallet()
    }

    // Only the tv_next button saves anything; tv_cancel just closes the dialog.
    private fun showTipDialog(tng:String, account:String) {
        object : CustomDialog(mContext) {
            override fun layoutId(): Int {
                return R.layout.dialog_check_tng
            }

            override fun convert(holder: Holder): Boolean {
                val alertTv = holder.getView<AppCompatTextView>(R.id.tv_content)
                alertTv.setText(R.string.current_input_gcash)

                val alertTv4 = holder.getView<AppCompatTextView>(R.id.tv_content4)
                alertTv4.visibility = View.VISIBLE

                val alertTv5 = holder.getView<AppCompatTextView>(R.id.tv_content5)
                alertTv5.visibility = View.VISIBLE
                // tv_content5 shows the second argument (the name text) and tv_content2 shows the
                // first (the account text).
                alertTv5.text = account

                val alertTv6 = holder.getView<AppCompatTextView>(R.id.tv_content2)
                alertTv6.text = tng

                val tvCancel = holder.getView<View>(R.id.tv_cancel)
                tvCancel.setOnClickListener {
                    dismiss()
                }
                val tvNext = holder.getView<View>(R.id.tv_next)
                tvNext.setOnClickListener {
                    // The save result is delivered through addBean, not returned here.
                    viewmodel.addGcash(tng,account)
                    dismiss()
                }
                return false
            }
        }.show()
    }

    override fun initDataObserver() {
        val walletBean = viewmodel.walletBean
        // setText fires the watchers, but the "again" fields stay empty, so the confirm button
        // stays hidden until the user retypes both values.
        walletBean.observe(this) { data ->
            if(!StringUtils.isSpace(data.account)){
                ed_gcash_account?.setText(data.account)
                ed_gcash_name?.setText(data.name)
            }
        }
        viewmodel.addBean.observe(this) { data ->
            if (data){
                ToastUtils.show(getString(R.string.gcash_successs))
                // Posts true under the "liveDataTngSuccess" key so any observer of that key learns
                // of the save before this screen finishes.
                LiveDataBus.get().with("liveDataTngSuccess").postValue(true)
                finish()
            }else{
                // On failure the activity stays open with its input intact, so the user can
                // confirm again.
                ToastUtils.show(getString(R.string.gcash_error))
            }
        }
    }

    override fun loadFail(i: Int) {
    }

    override fun getLoadTarget(): Any {
        return this
    }
    // INVISIBLE rather than GONE keeps the button's layout space, so the other views do not shift
    // as it appears and disappears.
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val accountEt = findViewById<AppCompatEditText?>(com.ts.bj.module.main.R.id.ed_gcash_account)
            val nameEt = findViewById<AppCompatEditText?>(com.ts.bj.module.main.R.id.ed_gcash_name)
            val accountAgainEt = findViewById<AppCompatEditText?>(com.ts.bj.module.main.R.id.ed_gcash_account_again)
            val nameAgainEt = findViewById<AppCompatEditText?>(com.ts.bj.module.main.R.id.ed_gcash_name_again)

            // Whitespace counts as empty. For example, an account of "   " with every other field
            // filled still hides the button.
            if (StringUtils.isSpace(accountEt?.text.toString())
                || StringUtils.isSpace(nameEt?.text.toString())
                || StringUtils.isSpace(accountAgainEt?.text.toString())
                || StringUtils.isSpace(nameAgainEt?.text.toString())) {
                findViewById<AppCompatTextView>(R.id.tv_sure_gcash).visibility = View.INVISIBLE
            } else {
                findViewById<AppCompatTextView>(R.id.tv_sure_gcash).visibility = View.VISIBLE
            }
        }
    }
    // Applies the same four-field rule as textWatcher, so an edit to a name field updates the
    // button in the same way.
    private val nameWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val accountEt = findViewById<AppCompatEditText?>(com.ts.bj.module.main.R.id.ed_gcash_account)
            val nameEt = findViewById<AppCompatEditText?>(com.ts.bj.module.main.R.id.ed_gcash_name)
            val accountAgainEt = findViewById<AppCompatEditText?>(com.ts.bj.module.main.R.id.ed_gcash_account_again)
            val nameAgainEt = findViewById<AppCompatEditText?>(com.ts.bj.module.main.R.id.ed_gcash_name_again)

            if (StringUtils.isSpace(accountEt?.text.toString())
                || StringUtils.isSpace(nameEt?.text.toString())
                || StringUtils.isSpace(accountAgainEt?.text.toString())
                || StringUtils.isSpace(nameAgainEt?.text.toString())) {
                findViewById<AppCompatTextView>(R.id.tv_sure_gcash).visibility = View.INVISIBLE
            } else {
                findViewById<AppCompatTextView>(R.id.tv_sure_gcash).visibility = View.VISIBLE
            }
        }
    }
}
