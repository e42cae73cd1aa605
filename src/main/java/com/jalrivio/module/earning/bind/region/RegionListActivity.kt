/*
 * Shows a pick-one list of withdrawal regions grouped under letter headers, and hands the chosen
 * row to whoever listens on the region_data channel. initData starts the fetch in
 * RegionListViewModel, and initDataObserver feeds the finished list into RegionAdapter. The
 * SideBar jumps to a letter by asking the view model for that letter's header index. Picking a row
 * posts it on the event bus and closes the screen, so the result travels through
 * SingleEventLiveDataBus rather than an activity result.
 */
package com.jalrivio.module.earning.bind.region

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.module.earning.R
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.widget.SideBar

class RegionListActivity : BaseActivity<RegionListViewModel>() {
    /**
     * This is nullable because it is only created in initView, and both the item click listener
     * and the data observer reach the adapter through it.
     */
    private var banksAdapter: RegionAdapter? = null

    override fun initViewModel(): RegionListViewModel {
        return ViewModelProvider(this).get(RegionListViewModel::class.java)
    }

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener { finish() }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        banksAdapter = RegionAdapter()
        recyclerView.adapter = banksAdapter

        val sideBar = findViewById<SideBar>(R.id.side)
        val tvLetter = findViewById<TextView>(R.id.tv_letter)
        sideBar.setOnLetterChangeListener(object : SideBar.OnLetterChangeListener {
            override fun onLetterChange(letter: String) {
                tvLetter.visibility = View.VISIBLE
                tvLetter.text = letter

                // Gets the header index that the view model recorded while building the list. A
                // result of -1 means the letter has no regions, so the list stays where it is.
                // Otherwise an offset of 0 puts that letter's header row flush with the top of the
                // list.
                val position = viewmodel.getLetterPosition(letter)
                if (position != -1) {
                    (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                        position,
                        0
                    )
                }
            }

            override fun onReset() {
                // The letter bubble is visible only while a letter is being touched on the side
                // bar.
                tvLetter.visibility = View.GONE
            }
        })

        // Posts the item at the clicked position on the region_data channel and then finishes
        // right away, so this screen never shows the selection itself.
        banksAdapter?.setOnItemClickListener { adapter, _, position ->
            SingleEventLiveDataBus.get().with("region_data")
                .postValue((adapter as RegionAdapter).getItem(position))
            finish()
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_earning_bind_region_list
    }

    override fun initData() {
        viewmodel.fetchRegionData()
    }

    override fun initDataObserver() {
        viewmodel.regionData.observe(this, Observer { s ->
            if (!s.isNullOrEmpty()) {
                // A null or empty list leaves the adapter's current rows in place. Otherwise the
                // adapter gets a mutable copy of the list.
                banksAdapter?.setNewInstance(s.toMutableList())
            }
        })
    }

    override fun getLoadTarget(): Any {
        return this
    }

    override fun loadFail(errorType: Int) {
    }

    override fun needFitsSystemWindow(): Boolean {
        return false
    }
}
