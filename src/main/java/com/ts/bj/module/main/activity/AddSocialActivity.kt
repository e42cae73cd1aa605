/*
 * Lets the user enter or edit their account name for one social platform and sends it to the
 * server. initData reads the platform from the "itemData" extra, shows its icon and name, and
 * pre-fills any saved account into the edit field. A text watcher keeps a character counter and
 * the confirm button in step with the field. Confirm disables itself and calls the view model. The
 * observer in initDataObserver either returns the typed account to the caller with RESULT_OK or
 * re-enables the button.
 */
package com.ts.bj.module.main.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.user.MineSocialBean
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.module.main.R
import com.ts.bj.module.main.viewmodel.AddSocialViewModel
import org.json.JSONObject

/**
 * 添加社交媒体账号
 */
class AddSocialActivity : BaseActivity<AddSocialViewModel>()  {

    override fun initViewModel(): AddSocialViewModel {
        return ViewModelProvider(this).get(AddSocialViewModel::class.java)
    }

    override fun initView() {
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.mine_social_title)

        // Input is capped at 50 characters; the counter and its colour change in the watcher below
        // assume the same limit of 50.
        findViewById<AppCompatEditText>(R.id.ed_social_account)?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        findViewById<AppCompatEditText>(R.id.ed_social_account).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Also runs when initData calls setText, so the counter and button reflect a
            // pre-filled account. For example, 12 characters shows "12/50" in color_c0c4cc, and 50
            // characters shows "50/50" in color_ff6467.
            override fun afterTextChanged(s: Editable?) {
                var int = findViewById<AppCompatEditText>(R.id.ed_social_account)?.text?.toString()?.toCharArray()
                if(int!!.size == 50){
                    findViewById<TextView>(R.id.tv_text_social_num)?.setTextColor(resources.getColor(R.color.color_ff6467))
                }else {
                    findViewById<TextView>(R.id.tv_text_social_num)?.setTextColor(resources.getColor(R.color.color_c0c4cc))
                }
                findViewById<TextView>(R.id.tv_text_social_num)?.let {
                    it.text = "${findViewById<AppCompatEditText>(R.id.ed_social_account)?.text?.length}/50"
                }

                // The confirm button is only made visible here, once StringUtils.isSpace reports
                // the text is not blank; this watcher never hides it again.
                if(!StringUtils.isSpace(s.toString())){
                    findViewById<AppCompatTextView>(R.id.tv_sure).visibility = View.VISIBLE
                }
            }

        })
        // The button is disabled at once so repeated taps cannot send duplicate requests; only a
        // false result in the observer turns it back on.
        findViewById<AppCompatTextView>(R.id.tv_sure)?.setOnClickListener {view ->
            view.setEnabled(false)
            mineSocialBean?.let {mineSocialBean ->
                if(mineSocialType.equals("2")){
                        var json = JSONObject()
                        json.put("name", mineSocialBean?.name)
                }else{
                        var json = JSONObject()
                        json.put("name", mineSocialBean?.name)
                }
                // Sends the platform's method value and the current field text; the outcome
                // arrives later through userPlatFromWinfo.
                viewmodel.upUserPlatFromWinfo(mineSocialBean.method,findViewById<AppCompatEditText>(R.id.ed_social_account)?.text.toString())
            }
        }

        // Tapping the background closes the soft keyboard.
        findViewById<ConstraintLayout>(R.id.con_social).setOnClickListener {
            dismissKeyBoard()
        }

    }



    override fun layoutId(): Int {
        return R.layout.activity_add_social
    }

    override fun initData() {
        // The caller must supply a MineSocialBean under "itemData", because this non-null cast
        // throws otherwise. A missing "itemType" becomes the string "null" through toString.
        mineSocialBean = intent.getSerializableExtra("itemData") as MineSocialBean
        mineSocialType =  intent.getStringExtra("itemType").toString()
        mineSocialBean?.let {
            GlideEngine.createGlideEngine().loadImage(this,it.icon, findViewById<ImageView>(R.id.icon_social))
            findViewById<AppCompatTextView>(R.id.tv_social)?.let {view ->
                view.text = mineSocialBean!!.name
            }
            // The field is pre-filled only when a saved account is non-blank; setText here
            // triggers the text watcher.
            if(!StringUtils.isSpace(mineSocialBean!!.account)){
                findViewById<AppCompatEditText>(R.id.ed_social_account)?.setText(mineSocialBean!!.account)
            }
        }
    }
    /**
     * Set in initData and read by the confirm click handler, which does nothing while it is null.
     */
    private var mineSocialBean:MineSocialBean? = null
    var mineSocialType:String =""
    /**
     * On true, returns the field's text under "account" with RESULT_OK and closes; on false,
     * re-enables confirm so the user can retry.
     */
    override fun initDataObserver() {
        viewmodel.userPlatFromWinfo.observe(this,{
            if(it!!){
                val intent = Intent()
                intent.putExtra("account",findViewById<AppCompatEditText>(R.id.ed_social_account)?.text.toString())
                setResult(Activity.RESULT_OK,intent)
                finish()
            }else{
                findViewById<AppCompatTextView>(R.id.tv_sure)?.setEnabled(true)
            }
        })
    }

    override fun getLoadTarget(): Any {
        return this
    }

    override fun loadFail(code: Int) {
    }
}
