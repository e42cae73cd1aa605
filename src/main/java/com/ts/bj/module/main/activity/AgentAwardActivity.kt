/*
 * Shows the agent reward details passed in as an AgentAwardBean as a scrollable 10-column table.
 * initData builds one flat list of strings: the ten header labels first, then ten cells for each
 * record in the same column order. It hands that list to a CommissionAdapter sized with the same
 * column count. A TableLayoutManager keeps the header row and first column fixed. Nothing is
 * fetched or observed through the view model.
 */
package com.ts.bj.module.main.activity

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.AgentAwardBean
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.widget.table.TableItemDecoration
import com.ts.bj.libcommon.widget.table.TableLayoutManager
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.CommissionAdapter
import com.ts.bj.module.main.viewmodel.CommissionViewModel

/**
 *
 * 代理奖励列表
 */
class AgentAwardActivity : BaseActivity<CommissionViewModel>() {
    /**
     * Shared by the adapter and the layout manager; each record must add exactly this many cells
     * or later rows shift columns.
     */
    private var tableColumns:Int = 10
    var tableAdapter: CommissionAdapter? = null

    override fun initViewModel(): CommissionViewModel {
        return ViewModelProvider(this).get(CommissionViewModel::class.java)
    }

    override fun initView() {
        findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.details_sheet)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            finish()
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_agent_award
    }

    override fun initData() {
        // Shows the logged-in user's uid from AccountManager above the table.
        findViewById<TextView>(R.id.comm_user_id).text = "ID:${AccountManager.instances.uid}"
        tableAdapter = CommissionAdapter(tableColumns)
        findViewById<RecyclerView>(R.id.comm_recycler_view).apply{
            // The header row; its order defines which cell each record's fields must fill.
            var buildList = arrayListOf<String>(
                getString(R.string.agent_award_id),
                getString(R.string.agent_award_register_date),
                getString(R.string.agent_name),
                getString(R.string.agent_award_one),
                getString(R.string.agent_manage_nickname),
                getString(R.string.agent_is_train),
                getString(R.string.agent_flow_open_date),
                getString(R.string.agent_one_income),
                getString(R.string.agent_two_income),
                getString(R.string.agent_award_two),
            )
            var rowHeight = UIUtil.dip2px(60)
            var headHeight = UIUtil.dip2px(60)
            // Header and rows are 60dp high. The first column stays pinned while the rest scroll,
            // and the header stays in place vertically.
            layoutManager = TableLayoutManager.Build(this.context)
                .setColumnCount(tableColumns)
                .setFixColumnCount(1)
                .setFixHeader(true)
                .setHeadHeight(headHeight)
                .setRowHeight(rowHeight)
                .setWidgetCount(3)
                .build()
            addItemDecoration(TableItemDecoration(this.context))
            adapter = tableAdapter
            // The caller must put an AgentAwardBean under "awardBean"; the non-null cast throws if
            // it is absent.
            var agentAwardBean = intent.getSerializableExtra("awardBean") as AgentAwardBean
            // A null or empty list leaves a table with only the header row.
            if(agentAwardBean.list!=null&&agentAwardBean.list.isNotEmpty()){
                agentAwardBean.list.forEach {
                    // The ID cell stacks nickname and uid on two lines, which fits within the 60dp
                    // row height.
                    buildList.add(it.nickname+"\n"+it.uid)
                    buildList.add(it.register_date)
                    buildList.add(it.agent_name)
                    // Award amounts are divided by 100 before display, as is award_two in the last
                    // column.
                    buildList.add("${it.award_one/100}")
                    buildList.add(it.manage_nickname)
                    buildList.add(it.is_train)
                    buildList.add(it.flowopen_date)
                    buildList.add(it.one_income)
                    buildList.add(it.two_income)
                    buildList.add("${it.award_two/100}")
                }

            }
            // Replaces the adapter's data with the header plus all record cells in one list.
            tableAdapter?.setNewInstance(buildList)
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
