/*
 * Lists one month's withdrawal records with pull-to-refresh and paging. Both refresh and load-more
 * call the view model's getRecordData with the shared date and currentPage. Results come back
 * through recordData, and its observer either replaces or appends them. Picking a month posts to
 * dateData, whose observer updates date and the label and then starts a refresh, which resets
 * paging.
 */
package com.jalrivio.module.earning.withdrawal

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.module.earning.R
import com.jalrivio.module.earning.utils.DatePickerUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.utils.DateUtils

class WithdrawalDetailActivity : BaseActivity<WithdrawalDetailViewModel>() {

    var refreshLayout: SmartRefreshLayout? = null
    var detailAdapter: WithdrawRecordAdapter? = null
    /**
     * This is the page the next request asks for. It is reset to 1 on refresh and advanced only
     * after a non-empty page arrives.
     */
    var currentPage = 1
    /**
     * This month is sent with every request. It comes first from the launch intent and later from
     * the picker.
     */
    var date: String = ""

    override fun initViewModel(): WithdrawalDetailViewModel {
        return ViewModelProvider(this)[WithdrawalDetailViewModel::class.java]
    }

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener {
            finish()
        }
        refreshLayout = findViewById(R.id.smart_layout)
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // currentPage is used as it stands. After a refresh that returned data it is
                // already 2, so load-more asks for page 2.
                viewmodel.getRecordData(date, currentPage)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentPage = 1
                viewmodel.getRecordData(date, currentPage)
            }

        })
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        detailAdapter = WithdrawRecordAdapter()
        recyclerView?.let { detailAdapter?.onAttachedToRecyclerView(it) }
        detailAdapter?.setEmptyView(R.layout.layout_earning_record_empty)
        detailAdapter?.addHeaderView(LayoutInflater.from(this).inflate(R.layout.layout_earning_withdraw_detail_header,null))
        recyclerView?.adapter = detailAdapter

        findViewById<TextView>(R.id.month).setOnClickListener {
            showYearMonthPicker((it as TextView).text.toString())
        }
    }

    override fun layoutId(): Int = R.layout.activity_earning_withdrawal_detail

    override fun initData() {
        date = intent.getStringExtra("date").toString()
        findViewById<TextView>(R.id.month).text = date
        // autoRefresh triggers onRefresh, which loads page 1 for this month.
        refreshLayout?.autoRefresh()
    }

    override fun loadFail(code: Int) {
        refreshLayout?.finishLoadMore()
        refreshLayout?.finishRefresh()
    }

    override fun initDataObserver() {
        viewmodel.dateData.observe(this) {
            date = it
            findViewById<TextView>(R.id.month).text = it
            refreshLayout?.autoRefresh()
        }
        viewmodel.recordData.observe(this){
            // isRefreshing at delivery tells which request a result answers. A refresh replaces
            // the list, and anything else appends the page.
            if (refreshLayout?.isRefreshing == true){
                if (!it.isNullOrEmpty()) {
                    detailAdapter?.setNewInstance(it.toMutableList())
                    currentPage++
                }else {
                    // An empty refresh result clears the list, so the empty view configured in
                    // initView shows.
                    detailAdapter?.setNewInstance(null)
                }
            }else {
                if (!it.isNullOrEmpty()) {
                    detailAdapter?.addData(it)
                    currentPage++
                }
            }
            // Both indicators are stopped on every result, empty pages included, so neither one is
            // left running.
            refreshLayout?.finishLoadMore()
            refreshLayout?.finishRefresh()
        }
    }

    /**
     * 年月选择器
     */
    private fun showYearMonthPicker(current: String? = null) {
        val startDate = DatePickerUtils.getDefaultStartDate()
        // The picked date is formatted by DateUtils.dateFormatYYYYMM and posted to dateData
        // instead of being applied here, so the dateData observer does the refresh.
        DatePickerUtils.showDatePicker(this, startDate,current) { date, v ->
            viewmodel.dateData.postValue(DateUtils.dateFormatYYYYMM(date.time))
        }
    }

    override fun getLoadTarget(): Any {
        return this
    }

    override fun needFitsSystemWindow() = false

    companion object {
        /**
         * Starts the screen with the month to load first, passed under the "date" extra that
         * initData reads.
         */
        fun open(context: Context, date: String) {
            val intent = Intent(context, WithdrawalDetailActivity::class.java)
            intent.putExtra("date", date)
            context.startActivity(intent)
        }
    }
}
