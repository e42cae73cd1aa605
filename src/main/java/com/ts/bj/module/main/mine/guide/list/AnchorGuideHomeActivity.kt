/*
 * Hosts the guide list as a vertical RecyclerView backed by AnchorGuidParentAdapter, filled from
 * the view model's mGuideData after initData requests it. A toggle click on a row flips that
 * section's openStatus in place and rebinds only that row, so the adapter expands or collapses its
 * grid.
 */
package com.ts.bj.module.main.mine.guide.list

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.module.main.R

class AnchorGuideHomeActivity : BaseActivity<AnchorGuideHomeViewModel>() {

    var mRecyclerView: RecyclerView? = null
    var mGuideAdapter: AnchorGuidParentAdapter? = null

    override fun initViewModel(): AnchorGuideHomeViewModel {
        return ViewModelProvider(this).get(AnchorGuideHomeViewModel::class.java)
    }

    override fun initView() {
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener {
            supportFinishAfterTransition()
        }
        mRecyclerView = findViewById<RecyclerView?>(R.id.recycler_view)
        mGuideAdapter = AnchorGuidParentAdapter()
        mRecyclerView?.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView?.adapter = mGuideAdapter
        mGuideAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_open_status) {
                // A value of 0 becomes 1, and any other value becomes 0, so a section marked 1
                // collapses on the next tap.
                if ((adapter as AnchorGuidParentAdapter).data[position].openStatus == 0) {
                    adapter.data[position].openStatus = 1
                } else {
                    adapter.data[position].openStatus = 0
                }
                // The data object is mutated directly rather than replaced, so this notification
                // is what makes the row redraw.
                adapter.notifyItemChanged(position)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_main_mine_anchor_guide_home
    }

    override fun loadFail(code: Int) {

    }

    override fun initData() {
        viewmodel.getGuideData()
    }

    override fun initDataObserver() {
        viewmodel.mGuideData.observe(this) {
            it?.let {
                // A null or empty list leaves the adapter's current rows untouched.
                if (it.isNotEmpty()) {
                    mGuideAdapter?.setNewInstance(it.toMutableList())
                }
            }
        }
    }

    override fun getLoadTarget(): Any {
        // Falls back to the activity itself when the layout has no loading_layout view.
        return findViewById<View?>(R.id.loading_layout) ?: this
    }
}
