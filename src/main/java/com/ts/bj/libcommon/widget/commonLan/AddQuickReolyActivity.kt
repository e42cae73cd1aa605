/*
 * A screen for writing one quick-reply text of up to 100 characters, with a live counter that
 * shows the current count. The "needPost" extra decides what the confirm button does. When it is
 * true, the text goes to the view model's saveQuickReply. The observer in initDataObserver then
 * closes the screen, and on success it also broadcasts the saved list on the "quickreplyconolete"
 * bus channel. When it is false, the text goes straight back to the caller as an activity result.
 */
package com.ts.bj.libcommon.widget.commonLan

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.StringUtils

class AddQuickReolyActivity : BaseActivity<AddQuickReolyViewModel>() {

    var editText:EditText?=null
    var tvNume:TextView?=null
    var content:String?=""
    /**
     * Selects network save versus returning a result; read from the intent in initData, defaulting
     * to false.
     */
    var needPost = false

    override fun initViewModel(): AddQuickReolyViewModel {
        return ViewModelProvider(this).get(AddQuickReolyViewModel::class.java)
    }

    override fun initView() {
        editText=findViewById(R.id.content_et_message)
        tvNume=findViewById(R.id.tv_text_num)
        // LengthFilter trims typed or pasted input at 100 characters, so the counter can never
        // pass "100/100".
        editText?.filters= arrayOf<InputFilter>(InputFilter.LengthFilter(100))
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // The counter switches to color_ff6467 only at exactly the 100-character cap; for
                // example, 99 characters shows "99/100" in color_c8.
                if (editText?.text?.toString()?.toCharArray()!!.size == 100) {
                    tvNume?.setTextColor(resources.getColor(R.color.color_ff6467))
                }else{
                    tvNume?.setTextColor(resources.getColor(R.color.color_c8))
                }
                tvNume?.text = editText?.text?.length.toString() + "/100"
            }
        })
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.btn_right).setOnClickListener {
            // The trimmed copy only serves the emptiness check, so whitespace-only input does
            // nothing, while the untrimmed text is what gets saved or returned.
            val quickReply = editText?.text?.toString()?.trim()
            if (!quickReply.isNullOrEmpty()) {
                if (needPost) {
                    // The screen stays open here and closes only when the save response reaches
                    // the observer in initDataObserver.
                    viewmodel.saveQuickReply(arrayListOf(editText?.text?.toString()!!))
                } else {
                    val intent = Intent()
                    // The caller reads the entered text back under the "setBean" key of the result
                    // intent.
                    intent.putExtra("setBean", editText?.text?.toString())
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_add_quick_reoly
    }

    override fun initData() {
        content = intent.getStringExtra("bean")
        needPost = intent.getBooleanExtra("needPost", false)
        // Prefills the editor only when the passed "bean" text is not blank according to
        // StringUtils.isSpace.
        if (!StringUtils.isSpace(content)){
             editText?.setText(content!!)
        }

    }

    override fun initDataObserver() {
        // Any response closes the screen, but only an ok response posts dataList to the bus
        // channel that CommonPluginBoard observes.
        viewmodel.saveResultData.observe(this, {
            if (it.ok) {
                LiveDataBus.get().with("quickreplyconolete").postValue(it.dataList)
            }
            finish()
        })
    }

    override fun loadFail(code: Int) {
    }

    override fun getLoadTarget(): Any {
        // Uses the loading layout when the layout has one, otherwise the activity itself.
        return findViewById<View>(R.id.loading_layout)?:this
    }
}
