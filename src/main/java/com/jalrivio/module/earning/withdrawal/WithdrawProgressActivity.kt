/*
 * Shows the withdrawal status screen as a static layout, wiring only the immersive title bar and
 * the back button. The view model hook returns a detail view model, but this screen loads nothing,
 * observes nothing and ignores load failures.
 */
package com.jalrivio.module.earning.withdrawal

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jalrivio.module.earning.R
import com.ts.bj.libcommon.base.BaseActivity

class WithdrawProgressActivity : BaseActivity<WithdrawalDetailViewModel>() {
    override fun initViewModel(): WithdrawalDetailViewModel {
        return ViewModelProvider(this)[WithdrawalDetailViewModel::class.java]
    }

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener {
            finish()
        }
    }

    override fun layoutId(): Int = R.layout.activity_earning_withdrawal_status

    override fun initData() {

    }

    override fun loadFail(code: Int) {

    }

    override fun initDataObserver() {

    }

    override fun getLoadTarget(): Any {
        return this
    }

    override fun needFitsSystemWindow() = false
}
