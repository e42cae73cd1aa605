/*
 * Shows a static income tips page. It is typed to MyIncomeViewModel but loads and observes
 * nothing, so only the layout, the immersive title bar and the back button are set up.
 */
package com.jalrivio.module.earning.income

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jalrivio.module.earning.R
import com.ts.bj.libcommon.base.BaseActivity

class MyIncomeTipActivity : BaseActivity<MyIncomeViewModel>() {
    override fun initViewModel(): MyIncomeViewModel {
        return ViewModelProvider(this).get(MyIncomeViewModel::class.java)
    }

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener { finish() }
    }

    override fun initData() {}

    override fun initDataObserver() {}

    override fun loadFail(code: Int) {

    }

    override fun needFitsSystemWindow(): Boolean {
       return false
    }
    override fun layoutId(): Int {
        return R.layout.activity_earning_income_tip
    }

    /**
     * Uses the loading_layout view if the layout has one, otherwise the activity.
     */
    override fun getLoadTarget(): Any {
        return findViewById<View?>(R.id.loading_layout)?:this
    }
}
