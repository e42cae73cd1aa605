/*
 * Shows the user's diamond balance and a paged list of wallet records. initData asks the view
 * model for the balance and page 1. Observers then write the balance into the header, add each
 * non-empty page to the adapter and advance curPage. A "charge_success" event on LiveDataBus
 * received after the screen has resumed clears the list and reloads the balance and page 1.
 * Pull-to-refresh is off, so only load-more fetches further pages.
 */
package com.ts.bj.module.main.mine.wallet

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R

class MyWalletActivity : BaseActivity<MyWalletViewModel>() {

    /**
     * Next page to request: starts at 1, goes up only after a non-empty page arrives, and goes
     * back to 1 after a charge success.
     */
    var curPage = 1
    var refreshLayout: SmartRefreshLayout? = null
    var recordAdapter: WalletRecordAdapter? = null

    override fun needFitsSystemWindow(): Boolean {
        return false
    }

    override fun initViewModel(): MyWalletViewModel {
        return ViewModelProvider(this).get(MyWalletViewModel::class.java)
    }

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.option).setOnClickListener {
            // Stores "my" as the shop source on the application instance before routing to the
            // charge screen.
            BaseApplication.sInstance.setDiaShopFrom("my")
            ARouter.getInstance().build("/main/charge").navigation()
        }

        refreshLayout = findViewById(R.id.refresh_layout)

        var infoList = findViewById<RecyclerView>(R.id.info_list)
        recordAdapter = WalletRecordAdapter()

        var layoutManager = LinearLayoutManager(this)
        infoList.layoutManager = layoutManager
        infoList.adapter = recordAdapter

        refreshLayout?.apply {
            setEnableRefresh(false)
            setOnLoadMoreListener {
                // Load-more requests curPage without the loading indicator; only the first fetch
                // and the charge reload show it.
                viewmodel.getWalletRecord(curPage,false)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_main_mine_wallet
    }

    override fun initData() {
        viewmodel.accountWallet()
        viewmodel.getWalletRecord(curPage,true)
    }

    override fun initDataObserver() {
        viewmodel.walletData.observe(this, Observer {
            findViewById<TextView>(R.id.diamond_total).text = it.diamond.toString()
        })

        viewmodel.walletRecordData.observe(this, Observer {
            TSLog.e("recordSize = ${it}")
            // The load-more spinner is ended before the empty check, so an empty page still stops
            // it.
            refreshLayout?.finishLoadMore()
            // A null or empty page leaves curPage unchanged, so the next load-more asks for the
            // same page; after pages 1 and 2, curPage stays 3.
            if (it.isNullOrEmpty()){
                return@Observer
            }
            curPage++
            try {
                recordAdapter?.addData(it)
            }catch (e:java.lang.IndexOutOfBoundsException){

            }
        })

        LiveDataBus.get().with("charge_success").observe(this, Observer {
            TSLog.e("CHARGE_SUCCESS = ${it}  mIsResumed=$mIsResumed")
            // The event is handled only once onResume has run.
            if (!mIsResumed)
                return@Observer

            // The list is emptied first so that the reloaded page 1 replaces the old rows instead
            // of being added after them.
            recordAdapter?.data?.clear()
            recordAdapter?.notifyDataSetChanged()
            viewmodel.accountWallet()

            curPage = 1
            viewmodel.getWalletRecord(curPage,true)
        })
    }

    /**
     * Set to true in onResume and read by the charge_success observer.
     */
    var mIsResumed = false
    override fun onResume() {
        super.onResume()
        mIsResumed = true
    }

    override fun getLoadTarget(): Any {
        return findViewById<View>(R.id.refresh_layout)
    }

    /**
     * A failed request only ends the spinner; curPage is not advanced, so the next load-more
     * retries the same page.
     */
    override fun loadFail(errorCode:Int) {
        refreshLayout?.finishLoadMore()
    }
}
