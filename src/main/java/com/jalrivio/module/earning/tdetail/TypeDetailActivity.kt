/*
 * Shows a paged list of earning records of one type, for one date or a range. open() puts the
 * date, type and range string into the intent, and initData reads them back, sets the header texts
 * and calls autoRefresh, whose onRefresh asks the view model for page 1. Results come back through
 * recordData, where the observer replaces the list on a refresh or appends it on load-more, then
 * advances currentPage. initData needs refreshLayout to have been set in initView, or the safe
 * call skips autoRefresh.
 */
package com.jalrivio.module.earning.tdetail

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.module.earning.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog

/**
 * 财务 详细列表
 */

class TypeDetailActivity : BaseActivity<TypeDetailViewModel>() {
    var detailAdapter: TypeDetailAdapter? = null
    var refreshLayout: SmartRefreshLayout? = null
    var type: Int = 0
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a non-empty
     * result, so an empty load-more asks for the same page again.
     */
    var currentPage = 1
    var date: String = ""
    var dateStr: String = ""
    /**
     * Sent as end_date. It stays "0" unless dateStr holds a range.
     */
    var endDate: String = "0"

    companion object {
        /**
         * In initData, a non-blank dateStr takes precedence over date.
         */
        fun open(context: Context, date: String, type: Int, dateStr: String = "") {
            val intent = Intent(context, TypeDetailActivity::class.java)
            intent.putExtra("date", date)
            intent.putExtra("type", type)
            intent.putExtra("dateStr", dateStr)
            context.startActivity(intent)
        }
    }

    override fun initViewModel(): TypeDetailViewModel =
        ViewModelProvider(this).get(TypeDetailViewModel::class.java)

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener { finish() }
        refreshLayout = findViewById(R.id.smart_layout)
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Restarts paging so the observer's replace branch receives the first page.
                currentPage = 1
                viewmodel.getRecordData(date,endDate, currentPage, type.toString())
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // currentPage already points past the last loaded page, because the observer
                // increments it after each non-empty result.
                viewmodel.getRecordData(date,endDate, currentPage, type.toString())
            }
        })
        val recyclerview = findViewById<RecyclerView>(R.id.recycler_view)
        detailAdapter = TypeDetailAdapter()
        recyclerview?.layoutManager = LinearLayoutManager(mContext)
        recyclerview?.adapter = detailAdapter
        recyclerview?.let { detailAdapter?.onAttachedToRecyclerView(it) }
        // The adapter shows this layout when a refresh leaves it with no rows.
        detailAdapter?.setEmptyView(R.layout.layout_earning_record_empty)
    }

    override fun layoutId(): Int = R.layout.activity_earning_record_list

    override fun initData() {
        dateStr=intent.getStringExtra("dateStr").toString()
        type = intent.getIntExtra("type", 0)

        // The string is split at the first hyphen, so "x-y-z" gives date "x" and endDate "y-z",
        // and the full string becomes the month label.
        if (!StringUtils.isSpace(dateStr)){
            date= dateStr.substring(0,dateStr.indexOf("-"))
            endDate= dateStr.substring(dateStr.indexOf("-")+1,dateStr.length)
            TSLog.e("TypeDetailActivity==","date===="+date+"===end==="+endDate)
            findViewById<TextView>(R.id.month).text = dateStr

        }else{
            date = intent.getStringExtra("date").toString()
            findViewById<TextView>(R.id.month).text = date
        }
        // Any other type value leaves the title from the layout unchanged.
        when (type) {
            0 -> findViewById<TextView>(R.id.title_tv).text =
                getString(R.string.earning_earning_report)
            1 -> findViewById<TextView>(R.id.title_tv).text =
                getString(R.string.earning_messages_detail)
            2 -> findViewById<TextView>(R.id.title_tv).text =
                getString(R.string.earning_call_detail)
        }
        // Fires onRefresh, which loads page 1 with the values just read.
        refreshLayout?.autoRefresh()
    }

    override fun loadFail(state: Int) {
        // Both indicators are closed because the failed request may have come from either refresh
        // or load-more.
        refreshLayout?.finishLoadMore()
        refreshLayout?.finishRefresh()
    }

    override fun initDataObserver() {

        viewmodel.recordData.observe(this, {
            // The refresh state shows which callback made the request: a refresh replaces the
            // list, and anything else appends to it.
            if (refreshLayout?.isRefreshing == true) {
                if(it.isNullOrEmpty()){
                    // An empty first page clears the old rows so the empty view appears, and
                    // currentPage stays 1.
                    detailAdapter?.setNewInstance(null)
                }else{
                    detailAdapter?.setNewInstance(it.toMutableList())
                    currentPage++
                }
            } else {
                // An empty load-more result adds nothing and leaves currentPage unchanged.
                if(!it.isNullOrEmpty()){
                    detailAdapter?.addData(it)
                    currentPage++
                }
            }
            refreshLayout?.finishLoadMore()
            refreshLayout?.finishRefresh()
        })
    }
    override fun getLoadTarget(): Any = this

    override fun needFitsSystemWindow(): Boolean = false
}
