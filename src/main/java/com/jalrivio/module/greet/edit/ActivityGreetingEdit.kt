/*
 * Text greeting editor: typed content is submitted through GreetingEditViewModel, and each
 * response posted to dataLiveData shows the server message, broadcasts a success event and closes
 * the screen. A voice button swaps in AddVoiceFragment over the editor instead.
 */
package com.jalrivio.module.greet.edit

import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.jalrivio.module.greet.R
import com.jalrivio.module.greet.addvoice.AddVoiceFragment
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus

class ActivityGreetingEdit :BaseActivity<GreetingEditViewModel>() {
    var greetEditTv : EditText? = null
    override fun initViewModel(): GreetingEditViewModel {
        return ViewModelProvider(this)[GreetingEditViewModel::class.java]
    }

    override fun initView() {
        findViewById<View>(R.id.back_iv).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_right).setOnClickListener {
            // Empty input is ignored, so nothing is sent and the screen stays open.
            if (greetEditTv?.text.toString().length > 0){
                getViewmodel().dataAdd(greetEditTv?.text.toString())

            }
        }
        findViewById<View>(R.id.btn_voice).setOnClickListener {
            // The keyboard is hidden first so it does not remain over the fragment that replaces
            // the editor.
            hideKeyboard()
            val voice = AddVoiceFragment()
            supportFragmentManager.beginTransaction().apply {
                // Adding to the back stack lets Back pop the voice fragment and return to the
                // editor rather than finish the activity.
                replace(R.id.fl_fragment,voice).addToBackStack("Edit")
            }.commit()
        }

        // The click listeners read greetEditTv only when clicked, so assigning it after
        // registering them still works.
        greetEditTv = findViewById(R.id.content_et)

    }

    override fun layoutId(): Int {
        return R.layout.activity_greet_edit
    }

    override fun initDataObserver() {
        getViewmodel().dataLiveData.observe(this){
            it.msg?.let { msg -> showToast(msg) }
            // The key string must match the subscriber's key exactly for other screens to receive
            // this success event.
            SingleEventLiveDataBus.get()
                .with("liveDataBusHiAddSuccess")
                .postValue(true)
            finish()
        }
    }

    override fun initData() {

    }

    override fun loadFail(retryType: Int) {

    }

    override fun getLoadTarget(): Any {
        // If the layout has no loading_layout view, the activity itself serves as the loading
        // target.
        return  findViewById<View>(R.id.loading_layout) ?: this
    }

}
