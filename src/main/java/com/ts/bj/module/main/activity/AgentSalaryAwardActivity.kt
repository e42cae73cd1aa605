/*
 * Shows an agent settlement summary passed in as an AgentSalaryAwardBean as a 6-column table.
 * initData puts the six header labels into one flat list, then appends six cells for each record
 * in the same column order. It gives the list to a CommissionAdapter created with the same column
 * count. A TableLayoutManager pins the header row and the first column.
 */
package com.ts.bj.module.main.activity

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.AgentSalaryAwardBean
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.widget.table.TableItemDecoration
import com.ts.bj.libcommon.widget.table.TableLayoutManager
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.CommissionAdapter
import com.ts.bj.module.main.viewmodel.CommissionViewModel

/**
 * 代理结算列表
 */
class AgentSalaryAwardActivity : BaseActivity<CommissionViewModel>() {
    /**
     * Used for both the adapter and the layout manager; each record below appends exactly six
     * cells to match.
     */
    private val salaryColumns:Int = 6

    var salaryAdapter: CommissionAdapter? = null

    override fun initViewModel(): CommissionViewModel {
        return ViewModelProvider(this).get(CommissionViewModel::class.java)
    }

    override fun initView() {
        findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.settlement_sheet)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            finish()
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_agent_salary_award
    }

    override fun initData() {

        findViewById<TextView>(R.id.comm_user_id).text = "ID:${AccountManager.instances.uid}"
        salaryAdapter = CommissionAdapter(salaryColumns)
        findViewById<RecyclerView>(R.id.salary_recycler_view).apply {
            var rowHeight = UIUtil.dip2px(60)
            var headHeight = UIUtil.dip2px(60)
            // Both the header and the rows are 60dp high. One fixed column keeps the ID visible
            // during horizontal scrolling.
            layoutManager = TableLayoutManager.Build(this.context)
                .setColumnCount(salaryColumns)
                .setFixColumnCount(1)
                .setFixHeader(true)
                .setHeadHeight(headHeight)
                .setRowHeight(rowHeight)
                .setWidgetCount(3)
                .build()
            addItemDecoration(TableItemDecoration(this.context))
            adapter = salaryAdapter
            // The caller must supply an AgentSalaryAwardBean under "awardSalaryBean"; the non-null
            // cast throws otherwise.
            var agentSalaryBean = intent.getSerializableExtra("awardSalaryBean") as AgentSalaryAwardBean
            var height = UIUtil.dip2px(60)
            // Header labels in column order: ID, three award levels, total, then settlement date.
            var buildList = arrayListOf<String>(
                getString(R.string.salary_id),
                getString(R.string.one_award_my_1),
                getString(R.string.two_award_my_2),
                getString(R.string.three_award_my_3),
                getString(R.string.total_award_my),
                getString(R.string.salary_date),
            )
            // When the list is null or empty, only the header row is shown.
            if(agentSalaryBean.list!=null && agentSalaryBean.list.isNotEmpty()){
                agentSalaryBean.list.forEach {
                    height+=UIUtil.dip2px(60)
                    // Nickname and uid share the first cell on separate lines.
                    buildList.add(it.nickname+"\n"+it.uid)
                    // Each of the four award amounts is divided by 100 before it is turned into
                    // text.
                    buildList.add("${it.one_award_my/100}")
                    buildList.add("${it.two_award_my/100}")
                    buildList.add("${it.three_award_my/100}")
                    buildList.add("${it.total_award_my/100}")
                    buildList.add(it.salary_date)

                }
            }
            // Hands the full header-plus-rows list to the adapter, replacing any earlier data.
            salaryAdapter?.setNewInstance(buildList)
         }
    }

    override fun initDataObserver() {

    }


    override fun getLoadTarget(): Any {
        return this
    }

    override fun loadFail(code: Int) {
    }
}
