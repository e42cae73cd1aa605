/*
 * Collects a new account value on a settings screen, asks for it three times, and submits it
 * through TngSetViewModel. On start the view model loads the current wallet, whose account
 * prefills the first field and becomes oldTng. A shared TextWatcher reveals the two confirmation
 * fields and the confirm button one step at a time as the entries match. Pressing confirm checks
 * the entries, then opens two dialogs in a row, and only the second dialog's next button calls
 * addTng. The addBean result either broadcasts success and closes the screen or shows an error
 * toast.
 */
package com.ts.bj.module.main.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.FastClickUtil
import com.ts.bj.libcommon.utils.StatusBarUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R
import com.ts.bj.module.main.viewmodel.TngSetViewModel
import android.widget.TextView

class TngSetActivity : BaseActivity<TngSetViewModel>() {

    var content: AppCompatTextView? = null
    var content2: AppCompatTextView? = null
    var editText: AppCompatEditText? = null
    /**
     * Starts empty and is set only when the wallet observer receives a non-blank account, so an
     * account equal to it is rejected as unchanged.
     */
    var oldTng: String =""
    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
        findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.set_tng_account)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            supportFinishAfterTransition()
        }
        content = findViewById(R.id.content) as AppCompatTextView?
        content2 = findViewById(R.id.content2) as AppCompatTextView?
        editText = findViewById<AppCompatEditText>(R.id.ed_tng_account)
        // One watcher instance serves all three fields, so an edit in any of them re-runs the
        // whole visibility chain.
        editText?.addTextChangedListener(textWatcher)
        findViewById<AppCompatEditText>(R.id.ed_tng_account1)?.addTextChangedListener(textWatcher)
        findViewById<AppCompatEditText>(R.id.ed_tng_account2)?.addTextChangedListener(textWatcher)

        // The HTML formatting string is filled with the phone number string before being parsed
        // into a styled Spanned.
        var spanned:Spanned = StringUtils.getHtmlText(getString(R.string.tng_font_color_ff4b55_font,getString(R.string.phone_number)))

        var content3 = getString(R.string.note_tng)
        content?.text = spanned
        content2?.text = content3
        findViewById<AppCompatTextView>(R.id.tv_sure_ang).setOnClickListener {
            // notFastClick filters out repeated taps so that a quick double tap cannot open the
            // dialogs twice.
            if (FastClickUtil.notFastClick(it)) {
                val s1 = editText?.text.toString()
                val s2 = findViewById<AppCompatEditText>(R.id.ed_tng_account1)?.text.toString()
                val s3 = findViewById<AppCompatEditText>(R.id.ed_tng_account2)?.text.toString()
                // All three entries must be equal as exact strings, so a trailing space in any one
                // of them fails this check.
                if (s1 == s2 && s2 == s3) {
                    // The length is counted in characters with no trimming, so a 9-character
                    // account shows the error toast and a 10-character one passes.
                    if (editText?.text.toString().length < 10) {
                        ToastUtils.show(getString(R.string.input_tng_error))
                        return@setOnClickListener
                    }
                    // An account equal to the one loaded from the wallet gets its own toast, and
                    // no dialog opens.
                    if (oldTng == editText?.text.toString()){
                        ToastUtils.show(getString(R.string.input_tng_some))
                        return@setOnClickListener
                    }
                    showTipDialogOne(editText?.text.toString())
                }else{
                    ToastUtils.show(getString(R.string.input_tng_error_check))
                }
            }
        }
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        // Each pass re-reads every field instead of using p0, so the result is the same whichever
        // field changed.
        override fun afterTextChanged(p0: Editable?) {
            val s1 = editText?.text.toString()
            // A blank first field hides both confirmation fields. Their text is not cleared, so
            // the later checks can still read it.
            if(!StringUtils.isSpace(s1)){
                findViewById<AppCompatEditText>(R.id.ed_tng_account1)?.visibility = View.VISIBLE
            }else{
                findViewById<AppCompatEditText>(R.id.ed_tng_account1)?.visibility = View.INVISIBLE
                findViewById<AppCompatEditText>(R.id.ed_tng_account2)?.visibility = View.INVISIBLE
            }

            // The second confirmation field appears only when the first confirmation equals the
            // main entry.
            if(!StringUtils.isSpace(findViewById<AppCompatEditText>(R.id.ed_tng_account1)?.text.toString())){
                val s2 = findViewById<AppCompatEditText>(R.id.ed_tng_account1)?.text.toString()
                if (s2 == editText?.text.toString()){
                    findViewById<AppCompatEditText>(R.id.ed_tng_account2)?.visibility = View.VISIBLE
                }else{
                    findViewById<AppCompatEditText>(R.id.ed_tng_account2)?.visibility = View.INVISIBLE
                }
            }else{
                findViewById<AppCompatEditText>(R.id.ed_tng_account2)?.visibility = View.INVISIBLE
            }

            // The button is shown only when the second confirmation is non-blank, the first
            // confirmation equals the main entry, and s3 equals s4. For example, entering
            // "0123456789" in all three fields shows the button.
            if(!StringUtils.isSpace(findViewById<AppCompatEditText>(R.id.ed_tng_account2)?.text.toString())){
                val s2 = findViewById<AppCompatEditText>(R.id.ed_tng_account1)?.text.toString()
                val s3 = findViewById<AppCompatEditText>(R.id.ed_tng_account1)?.text.toString()
                val s4 = findViewById<AppCompatEditText>(R.id.ed_tng_account2)?.text.toString()
                if (s2 == editText?.text.toString() && s3==s4){
                    findViewById<AppCompatTextView>(R.id.tv_sure_ang).visibility = View.VISIBLE
                }else{
                    findViewById<AppCompatTextView>(R.id.tv_sure_ang).visibility = View.INVISIBLE
                }
            }else{
                findViewById<AppCompatTextView>(R.id.tv_sure_ang).visibility = View.INVISIBLE
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_tng_set
    }

    /**
     * Requests the wallet once; the account comes back through walletBean in initDataObserver.
     */
    override fun initData() {
        viewmodel.getPayWallet()
    }

    override fun initDataObserver() {
        val walletBean = viewmodel.walletBean
        walletBean.observe(this, {
            // Calling setText here fires the watcher, so a non-blank loaded account also makes the
            // first confirmation field visible.
            if (!StringUtils.isSpace(it.account)){
                editText?.setText(it.account)
                oldTng = it.account
            }
        })
        viewmodel.addBean.observe(this,{
            if (it){
                ToastUtils.show(getString(R.string.fix_tng_success))
                // Other screens observing the "liveDataTngSuccess" key on LiveDataBus get true
                // before this screen finishes.
                LiveDataBus.get().with("liveDataTngSuccess").postValue(true)
                finish()
            }else{
                ToastUtils.show(getString(R.string.input_tng_error))
            }
        })
    }
    /**
     * Load failures are ignored here, so nothing on this screen reacts to them.
     */
    override fun loadFail(loadType: Int) {

    }

    override fun getLoadTarget(): Any? {
        return this
    }

    override fun initViewModel(): TngSetViewModel {
        return ViewModelProvider(this).get(TngSetViewModel::class.java)
    }

    /**
     * First of two confirmation dialogs. Next opens the second dialog before dismissing this one,
     * and cancel ends the flow without submitting.
     */
    private fun showTipDialogOne(tng:String){
        object : CustomDialog(mContext) {
            override fun layoutId(): Int = R.layout.dialog_check_tng

            override fun convert(holder: Holder): Boolean {
                holder.getView<TextView>(R.id.tv_content2).text = tng
                holder.getView<View>(R.id.tv_cancel).setOnClickListener { view: View?->
                    dismiss()
                }
                holder.getView<View>(R.id.tv_next).setOnClickListener { view: View?->
                    showTipDialogTwo(tng)
                    dismiss()
                }
                return false
            }
        }.show()
    }
    /**
     * Second confirmation dialog, showing the same tng text as the first one.
     */
    private fun showTipDialogTwo(tng:String){
        object : CustomDialog(mContext) {
            override fun layoutId(): Int = R.layout.dialog_again_check_tng

            override fun convert(holder: Holder): Boolean {
                holder.getView<TextView>(R.id.tv_content2).text = tng
                holder.getView<View>(R.id.tv_cancel).setOnClickListener { view: View?->
                    dismiss()
                }
                holder.getView<View>(R.id.tv_next).setOnClickListener { view: View?->
                    viewmodel.addTng(tng)
                    dismiss()
                }
                return false
            }
        }.show()
    }
}
