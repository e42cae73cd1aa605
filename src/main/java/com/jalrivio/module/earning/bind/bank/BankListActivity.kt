/*
 * Shows the banks for a region in a list with an alphabet side bar, and hands the picked bank back
 * to the caller. initData passes the region extra to BankListViewModel. Its banksData, which
 * already contains letter header rows, fills the adapter. Touching a letter asks the view model
 * for that letter's header position and scrolls there. Tapping a row posts that row's item on the
 * bank_change bus and closes the screen.
 */
package com.jalrivio.module.earning.bind.bank

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.module.earning.R
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.widget.SideBar

class BankListActivity : BaseActivity<BankListViewModel>() {

    private var banksAdapter: BanksAdapter? = null

    override fun initViewModel() = ViewModelProvider(this).get(BankListViewModel::class.java)

    override fun layoutId() = R.layout.activity_earning_bind_bank_list

    override fun getLoadTarget() = this

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        banksAdapter = BanksAdapter()
        recyclerView.adapter = banksAdapter
        val sideBar = findViewById<SideBar>(R.id.side)
        val letterTxtView = findViewById<TextView>(R.id.tv_letter)
        sideBar.setOnLetterChangeListener(object : SideBar.OnLetterChangeListener {
            override fun onLetterChange(letter: String) {
                letterTxtView.visibility = View.VISIBLE
                letterTxtView.text = letter
                // A result of -1 means no header exists for that letter, so the list stays where
                // it is; offset 0 places the header flush with the top.
                viewmodel.getLetterPosition(letter).let {
                    if (it != -1) {
                        (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            it,
                            0
                        )
                    }
                }
            }

            override fun onReset() {
                letterTxtView.visibility = View.GONE
            }
        })
        // The choice travels back through the event bus, not an activity result, so the receiving
        // screen must observe bank_change.
        banksAdapter?.setOnItemClickListener { adapter, _, position ->
            val itemData = (adapter as BanksAdapter).getItem(position)
            SingleEventLiveDataBus.get().with("bank_change").postValue(itemData)
            finish()
        }
    }

    override fun initData() {
        val region = intent.getStringExtra("region")
        // A missing region extra becomes the text "null" through toString.
        viewmodel.getBanksData(region.toString())
    }

    override fun initDataObserver() {
        viewmodel.banksData.observe(this, {
            // Each emission replaces all of the adapter's data with a mutable copy of the list.
            banksAdapter?.setNewInstance(it.toMutableList())
        })
    }

    override fun loadFail(code: Int) {

    }

    override fun needFitsSystemWindow() = false
}
