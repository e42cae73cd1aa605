/*
 * Shows a month's settlement records in a pull-to-refresh list, with a month picker, a tip dialog
 * and a footer. The month arrives as the "date" extra. Setting it (at start or from the picker)
 * triggers autoRefresh. The refresh listener asks SettlementViewModel for page 1 of that month.
 * The recordData observer then rebuilds the list under a header row. The activity keeps its
 * current month in date and its next page in currentPage. The refresh listener reads both, so they
 * must be set before autoRefresh fires.
 */
package com.jalrivio.module.earning.settlement

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.module.earning.R
import com.jalrivio.module.earning.utils.DatePickerUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.SalaryRecordItemData
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.DateUtils

class SettleMentDetailActivity : BaseActivity<SettlementViewModel>() {

    private var tvSelectTime: AppCompatTextView? = null
    private var tvFooter: AppCompatTextView? = null
    private var smartLayout: SmartRefreshLayout? = null
    private var adapter: SettleDetailAdapter? = null
    /**
     * Next page to request. It goes back to 1 on every refresh and rises by one only when a page
     * returns a non-empty list.
     */
    var currentPage = 1
    var date = ""

    companion object {
        /**
         * Callers must supply the month here, because initData reads the "date" extra to make its
         * first request.
         */
        fun open(context: Context, date: String) {
            context.startActivity(Intent(context, SettleMentDetailActivity::class.java).apply {
                putExtra("date", date)
            })
        }
    }

    override fun initViewModel(): SettlementViewModel {
        return ViewModelProvider(this).get(SettlementViewModel::class.java)
    }

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener { finish() }
        tvSelectTime = findViewById(R.id.tv_select_time)
        tvFooter = findViewById(R.id.tv_footer)
        findViewById<AppCompatTextView>(R.id.tv_select_time).setOnClickListener {
            showYearMonthPicker(date)
        }
        findViewById<AppCompatTextView>(R.id.tv_instruction).setOnClickListener {
            // title is only filled after a successful record response, so before that this click
            // does nothing.
            if (viewmodel.title != null) {
                showTipDialog(viewmodel.title!!, viewmodel.getDialogContent())
            }
        }
        smartLayout = findViewById<SmartRefreshLayout>(R.id.smart_layout)
        val view = findViewById<RecyclerView>(R.id.recycler_view)
        adapter = SettleDetailAdapter()
        view?.layoutManager = LinearLayoutManager(this)
        view?.let { adapter?.onAttachedToRecyclerView(it) }
        adapter?.setEmptyView(R.layout.layout_earning_record_empty)
        view?.adapter = adapter
        // Load-more is switched off, so paging here only happens through refresh.
        smartLayout?.setEnableLoadMore(false)
        smartLayout?.setOnRefreshListener {
            currentPage = 1
            viewmodel.getSettlementRecord(date, currentPage)
        }
    }

    private fun showTipDialog(title: String, content: String) {
        object : CustomDialog(mContext) {
            override fun layoutId(): Int {
                return R.layout.dialog_earning_settlement_tip
            }

            override fun convert(holder: Holder): Boolean {
                holder.setText(R.id.title, title)
                holder.setText(R.id.content, content)
                return true
            }

            override fun canceledOnTouchOutSide(): Boolean {
                return true
            }
        }.show()
    }

    override fun layoutId(): Int {
        return R.layout.activity_settlement_detail
    }

    override fun needFitsSystemWindow(): Boolean {
        return false
    }

    override fun initData() {
        // Showing the month and then calling autoRefresh runs the refresh listener, which makes
        // the first request with this date.
        date = intent.getStringExtra("date").toString()
        tvSelectTime?.text = date
        smartLayout?.autoRefresh()
    }

    override fun getLoadTarget(): Any {
        return this@SettleMentDetailActivity
    }

    /**
     * Closing both the refresh and load-more indicators on failure stops the list from staying in
     * its loading state.
     */
    override fun loadFail(code: Int) {
        smartLayout?.finishRefresh()
        smartLayout?.finishLoadMore()
    }

    override fun initDataObserver() {
        viewmodel.dateData.observe(this@SettleMentDetailActivity) {
            // date has to be updated before autoRefresh, because the refresh listener fetches with
            // whatever date holds at that moment.
            date = it
            tvSelectTime?.setText(it)
            smartLayout?.autoRefresh()
        }
        viewmodel.recordData.observe(this@SettleMentDetailActivity) {
            // The refreshing state decides whether the response replaces the whole list or is
            // appended to it.
            if (smartLayout?.isRefreshing != null && smartLayout?.isRefreshing == true) {//下拉刷新
                // Every refresh starts with one header row built from next_salary_date. Its final
                // argument 1 matches the head view type the adapter registers. With an empty list,
                // the header alone is shown.
                val tlist = mutableListOf<SalaryRecordItemData>().apply {
                    add(
                        SalaryRecordItemData(
                            it.next_salary_date, "", "",
                            "", "", "", "", "", "", "", 1
                        )
                    )
                }
                if (it.list != null && it.list!!.isNotEmpty()) {
                    // For example, page 1 returning items moves currentPage to 2. An empty page
                    // leaves it unchanged.
                    currentPage++
                    tlist.addAll(it.list!!)

                }
                adapter?.setNewInstance(tlist)
            } else {//加载更多
                if (it.list != null && it.list!!.isNotEmpty()) {
                    currentPage++
                    adapter?.addData(it.list!!)
                }
            }
            // The footer is only shown when floor_text is non-empty, and nothing here hides it
            // again.
            if (!it.floor_text.isNullOrEmpty()) {
                tvFooter?.let { view ->
                    view.visibility = View.VISIBLE
                    view.text = it.floor_text
                }
            }
            smartLayout?.finishRefresh()
            smartLayout?.finishLoadMore()
        }
    }

    /**
     * The current month is passed as the picker's initial selection. The chosen date is posted
     * formatted to dateData, and its observer then reloads the list.
     */
    private fun showYearMonthPicker(date: String? = null) {
        DatePickerUtils.showDatePicker(
            this,
            DatePickerUtils.getDefaultStartDate(),
            date
        ) { date, view ->
            viewmodel.dateData.postValue(DateUtils.dateFormatYYYYMM(date.time))
        }
    }
}
