/*
 * Shows daily income reports as a six-column table with a fixed header row and a fixed date
 * column. On start it asks the view model for the last seven days, and picking a range in the time
 * dialog asks again. Each posted report list is flattened into header cells plus six cells per
 * report, then handed to the adapter. Tapping a data row maps the row back to its report and opens
 * that day's detail screen.
 */
package com.jalrivio.module.earning.more

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.module.earning.R
import com.jalrivio.module.earning.tdetail.TypeDetailActivity
import com.jalrivio.module.earning.utils.TimeSelectDialog
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.widget.table.TableItemDecoration
import com.ts.bj.libcommon.widget.table.TableLayoutManager
import java.util.Calendar

class MyIncomeMoreActivity : BaseActivity<MyIncomeMoreViewModel>() {

    var tableAdapter: MoreTableAdapter? = null

    /**
     * This is the number of cells per row in the adapter, the layout manager and the click
     * mapping. It must equal the number of header strings and the cells added for each report.
     */
    private val tableColumns = 6

    override fun initViewModel(): MyIncomeMoreViewModel = ViewModelProvider(this).get(MyIncomeMoreViewModel::class.java)

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))

        findViewById<View>(R.id.back_iv).setOnClickListener { finish() }

        tableAdapter = MoreTableAdapter(tableColumns, null)
        tableAdapter?.setOnItemClickListener { adapter, view, position ->
            TSLog.e("position = $position")
            // Any position in row 0 is a header cell and is ignored. Row r (r ≥ 1) is report r−1.
            // With 6 columns, position 14 is row 2, so it maps to report index 1.
            if (position / tableColumns > 0) {
                // 点击了条目
                val itemData = viewmodel?.reportData?.value?.get(position / tableColumns - 1)
                TSLog.e("itemData = $itemData")
                if (itemData != null) {
                    if (null != itemData.date) {
                        // The label is passed only when it is not blank. Otherwise the detail
                        // screen is opened with the date alone.
                        if (!StringUtils.isSpace(itemData.date_str)) {
                            TypeDetailActivity.open(
                                mContext, itemData.date!!,
                                0, itemData.date_str
                            )
                        } else {
                            TypeDetailActivity.open(mContext, itemData.date!!, 0)
                        }

                    }
                }
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        // The first column and the header row stay in place while the table scrolls. Header and
        // data rows are both 60dp tall.
        val tableLayoutManager = TableLayoutManager.Build(recyclerView.context)
            .setColumnCount(tableColumns)
            .setFixColumnCount(1)
            .setFixHeader(true)
            .setHeadHeight(UIUtil.dip2px(60))
            .setRowHeight(UIUtil.dip2px(60))
            .setWidgetCount(3)
            .build()
        recyclerView.layoutManager = tableLayoutManager
        recyclerView.addItemDecoration(TableItemDecoration(recyclerView.context))
        recyclerView.adapter = tableAdapter

        val monthTv = findViewById<TextView>(R.id.month)
        monthTv.setOnClickListener { showYearMonthPicker(monthTv.text.toString()) }

        findViewById<TextView>(R.id.user_id).text = getString(R.string.earning_user_id, AccountManager.getInstances().uid)
    }

    override fun layoutId(): Int  = R.layout.activity_earning_more_list

    override fun initData() {
        // The default range runs from seven days before now to today. Both ends are formatted by
        // the same date helper.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE,-7)
        var startDate = DateUtils.dateFormatYYYYMMDD(calendar.time.time)
        var endDate = DateUtils.dateFormatYYYYMMDD(System.currentTimeMillis())
        viewmodel?.getReportDatas(startDate,endDate)
    }

    override fun initDataObserver() {

        // The list is rebuilt from scratch on every post. It starts with the six header cells in
        // the same order as the per-report cells below.
        viewmodel?.reportData?.observe(this) { data ->
            var list = arrayListOf(
                getString(R.string.earning_today_more_date),
                getString(R.string.earning_today_more_total_diamonds),
                getString(R.string.earning_today_more_messages),
                getString(R.string.earning_today_more_call_duration),
                getString(R.string.earning_today_more_message_sent),
                getString(R.string.earning_today_more_message_received)
            )
            // A null post leaves the table showing its previous contents.
            if (data != null) {
                data.forEach {
                    // When a remark is present, the date cell shows it on a line above the date.
                    var timeHint = it.remark.isNullOrEmpty()
                    if (timeHint) {
                        list.add(it.deal_date)
                    } else {
                        list.add(it.remark + "\n" + it.deal_date)
                    }
                    list.add(it.total_diamonds)
                    list.add(it.messages)
                    list.add(it.call_duration)
                    list.add(it.msg_send_count)
                    list.add(it.msg_receive_count)
                }
                // This replaces the whole adapter list, so an earlier range's rows do not remain.
                tableAdapter?.setNewInstance(list)
            }
        }
    }

    override fun getLoadTarget(): Any {
        return findViewById<View>(R.id.recycler_view)
    }

    /** 显示日期选择 */
    private fun showYearMonthPicker(date: String? = null) {
        // The dialog's chosen start and end go straight to a new range request. The observer then
        // redraws the table.
        val dialog = TimeSelectDialog(this@MyIncomeMoreActivity, object : TimeSelectDialog.TimeSelectListener {
            override fun startAndEndTime(startTime: String, endTime: String) {
                viewmodel?.getReportDatas(startTime,endTime)
            }
        })
        dialog.show()
    }

    override fun needFitsSystemWindow(): Boolean {
        return false
    }

    override fun loadFail(data: Int) {
    }
}
