/*
 * Shows a paged list of earning records filtered by a year-month and a type, with pickers to
 * change both. initData reads the date and type from the launch intent and starts a refresh. The
 * pickers post new values into the view model's LiveData, and the observers here store them and
 * refresh again. Each refresh or load-more asks the view model for page currentPage. The
 * recordData observer then replaces or appends rows, depending on whether a refresh is in
 * progress.
 */
package com.jalrivio.module.earning.earningdetail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.jalrivio.module.earning.R
import com.jalrivio.module.earning.tdetail.TypeDetailAdapter
import com.jalrivio.module.earning.utils.DatePickerUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.utils.DateUtils

class MyEarningDetailActivity : BaseActivity<MyEarningDetailViewModel>() {

    /**
     * Filter sent with each request as a string; updateType labels 0, 1 and 2 as all, messages and
     * video call.
     */
    var type = 0
    /**
     * Year-month text shown in the time selector and sent with every page request; it comes from
     * the intent, then from the date picker.
     */
    var date = ""
    private var smartLayout: SmartRefreshLayout? = null
    private var adapter: TypeDetailAdapter? = null
    private var tvDetail: AppCompatTextView? = null
    private var ivDetail: AppCompatImageView? = null
    /**
     * Next page to request. A refresh resets it to 1 and each non-empty result advances it, so
     * after page 1 arrives a load-more asks for page 2; an empty result leaves it unchanged.
     */
    var currentPage = 1

    override fun getLoadTarget(): Any {
        return this
    }

    override fun initViewModel(): MyEarningDetailViewModel {
        return ViewModelProvider(this)[MyEarningDetailViewModel::class.java]
    }

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_select_time).setOnClickListener {
            showYearMonthPicker(date)
        }
        findViewById<TextView>(R.id.tv_select_condition).setOnClickListener {
            showOptionPicker(type)
        }
        smartLayout = findViewById(R.id.smart_layout)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        tvDetail = findViewById(R.id.tv_no_detail)
        ivDetail = findViewById(R.id.iv_no_detail)
        adapter = TypeDetailAdapter()
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // The empty layout appears when the adapter holds no rows, as after an empty refresh.
        recyclerView?.let { adapter?.onAttachedToRecyclerView(it) }
        adapter?.setEmptyView(R.layout.layout_earning_record_empty)
        recyclerView?.adapter = adapter
        smartLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh restarts paging; the observer then replaces the list instead of
                // appending.
                currentPage = 1
                viewmodel.getDetailData(date, currentPage, type.toString())
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Uses the page already advanced by the last non-empty result, so no increment is
                // needed here.
                viewmodel.getDetailData(date, currentPage, type.toString())
            }

        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_earning_detail
    }

    override fun needFitsSystemWindow(): Boolean {
        return false
    }

    /**
     * Stops both indicators after a failed request so neither spinner stays on; currentPage is
     * untouched, so a retry asks for the same page.
     */
    override fun loadFail(throwable: Int) {
        smartLayout?.finishRefresh()
        smartLayout?.finishLoadMore()
    }

    companion object {
        /**
         * Passes date and type as extras that initData reads back under the same keys.
         */
        fun open(context: Context, date: String, type: Int) {
            val intent = Intent(context, MyEarningDetailActivity::class.java)
            intent.putExtra("date", date)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        type = intent.getIntExtra("type", 0)
        date = intent.getStringExtra("date").toString()
        updateType(type)
        findViewById<TextView>(R.id.tv_select_time).text = date
        // autoRefresh fires onRefresh, which issues the first request for page 1.
        smartLayout?.autoRefresh()
    }

    private fun updateType(type: Int) {
        when (type) {
            0 -> findViewById<TextView>(R.id.tv_select_condition).text =
                getString(R.string.earning_type_all)
            1 -> findViewById<TextView>(R.id.tv_select_condition).text =
                getString(R.string.earning_type_messages)
            2 -> findViewById<TextView>(R.id.tv_select_condition).text =
                getString(R.string.earning_type_video_call)
        }
    }

    override fun initDataObserver() {
        // A picked date replaces the current one and reloads from page 1 through autoRefresh.
        viewmodel.dateData.observe(this) {
            date = it
            findViewById<TextView>(R.id.tv_select_time).text = it
            smartLayout?.autoRefresh()
        }
        viewmodel.typeData.observe(this) {
            // A picker index of 3 is stored as 4; every other index is used as it is.
            val type = if (it == 3) 4 else it
            this.type = type
            updateType(type)
            smartLayout?.autoRefresh()
        }
        viewmodel.recordData.observe(this) {
            // Whether this batch came from a refresh decides replace versus append; the flag must
            // be read before finishRefresh below clears it.
            if (smartLayout?.isRefreshing == true) {
                if (!it.isNullOrEmpty()) {
                    adapter?.setNewInstance(it.toMutableList())
                    currentPage++
                } else {
                    // Null data clears the rows, so the empty layout set in initView is shown.
                    adapter?.setNewInstance(null)
                }
            } else {
                // An empty page during load-more adds nothing and keeps currentPage, so the next
                // load-more asks for that page again.
                if (!it.isNullOrEmpty()) {
                    adapter?.addData(it)
                    currentPage++
                }
            }
            smartLayout?.finishRefresh()
            smartLayout?.finishLoadMore()
        }
    }

    /**
     * 弹出年月选择框
     */
    private fun showYearMonthPicker(current: String? = null) {
        val startDate = DatePickerUtils.getDefaultStartDate()
        // The chosen date is posted rather than applied here, so the dateData observer handles
        // display and reload.
        DatePickerUtils.showDatePicker(this, startDate, current) { date, view ->
            viewmodel.dateData.postValue(DateUtils.dateFormatYYYYMM(date.time))
        }
    }

    private fun showOptionPicker(current: Int = 0) {
        // The selected index is posted to typeData, whose observer updates the label and
        // refreshes; setSelectOptions(current) preselects the current type.
        val optionPicker = OptionsPickerBuilder(this) { l, _, _, _ ->
            viewmodel.typeData.postValue(l)
        }.isCenterLabel(false)
            .setDividerColor(Color.parseColor("#E7E7E7"))
            .setCancelText(getString(R.string.earning_cancel))
            .setCancelColor(Color.parseColor("#666666"))
            .setSubmitText(getString(R.string.earning_confirm))
            .setSubmitColor(Color.parseColor("#FF6467"))
            .setSubCalSize(15)
            .setSelectOptions(current)
            .setLineSpacingMultiplier(2.0f)
            .build<String>()
        // Label order matches the type codes 0, 1 and 2 used by updateType, so a picker index is a
        // type code.
        val datas = arrayListOf(
            getString(R.string.earning_type_all),
            getString(R.string.earning_type_messages),
            getString(R.string.earning_type_video_call),
        )
        optionPicker.setPicker(datas)
        optionPicker.show()
    }

}
