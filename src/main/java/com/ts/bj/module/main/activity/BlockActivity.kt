/*
 * Shows a paged list of blocked users with pull-to-refresh and load-more, and removes a user from
 * the list when its row is tapped. Refresh and load-more set page and ask the view model for that
 * page. The blockBean observer then replaces the rows for page 1 or appends them for later pages,
 * so page must already be set when the result arrives. A tap stores the row in blockItem and sends
 * setBlock with "2". The setBlock observer then drops that stored row from BlackManager and the
 * adapter.
 */
package com.ts.bj.module.main.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.user.BlockItem
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.BlackManager
import com.ts.bj.libcommon.utils.StatusBarUtil
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.BlockAdapter
import com.ts.bj.module.main.viewmodel.BlockViewModel
import kotlinx.android.synthetic.main.activity_block.*

/**
 * @Desc 屏蔽
 */
class BlockActivity : BaseActivity<BlockViewModel>(), OnRefreshListener, OnLoadMoreListener,
    OnItemClickListener {

    // Page number of the last request; 1 means the list is replaced, any higher value means rows
    // are appended.
    var page: Int = 1
    var adapter: BlockAdapter? = null
    // Row last tapped, read later by the setBlock observer; further taps are ignored until the
    // reply or failure (loadFail) for this row has been handled.
    var blockItem: BlockItem? = null

    override fun initViewModel(): BlockViewModel {
        return ViewModelProvider(this).get(BlockViewModel::class.java)
    }

    override fun initView() {

        StatusBarUtil.setColor(this, Color.WHITE, 0)
        smart_refresh.setOnRefreshListener(this)
        smart_refresh.setOnLoadMoreListener(this)
    }


    override fun layoutId(): Int {
        return R.layout.activity_block
    }

    override fun initData() {
        adapter = BlockAdapter(this, R.layout.adapter_item, this);
        findViewById<AppCompatTextView>(R.id.tv_title).setText(R.string.block_list)

        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycler_view.layoutManager = linearLayoutManager
        recycler_view.adapter = adapter

        // Starts a refresh, which calls onRefresh and so loads page 1 as the first data.
        smart_refresh.autoRefresh()

        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            supportFinishAfterTransition()
        }
    }


    override fun getLoadTarget(): Any ?{
            return this;
    }

    override fun loadFail(error: Int) {
        blockItem = null
        smart_refresh.finishLoadMore()
        smart_refresh.finishRefresh()
    }


    override fun initDataObserver() {
        viewmodel.blockBean.observe(this, Observer {
            Log.i("BlockActivity", "====BlockBean===$it")
            if (page == 1) {
                // Page 1 always replaces the rows, so an empty page 1 clears the list.
                adapter!!.setNewInstance(it.black_list)
            } else {
                if (!it.black_list.isNullOrEmpty()) {
                    adapter!!.addData(it.black_list)
                }
            }
        })

        viewmodel.setBlock.observe(this, Observer {
            Log.i("BlockActivity", "====setBlock===$it")
            if(blockItem!=null){
                // Removes the user from the shared block manager and posts true on
                // "liveDataBusBlockChange" so other screens observing that key can react.
                BlackManager.getInstances().delItem(blockItem!!)
                LiveDataBus.get().with("liveDataBusBlockChange").postValue(true)
                adapter!!.remove(blockItem!!)
                adapter!!.notifyDataSetChanged()
                blockItem = null
            }
        })


    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        viewmodel.getBlockList(page)
        // The spinner is closed as soon as the request is sent, not when data arrives; loadFail
        // closes both spinners too.
        smart_refresh.finishRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // After a refresh page is 1, so the first load-more asks for page 2 and the second for
        // page 3.
        page += 1
        viewmodel.getBlockList(page)
        smart_refresh.finishLoadMore()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (blockItem != null) return
        blockItem = adapter.data[position] as BlockItem
        // The uid of the tapped row is sent with the fixed value "2"; the observer on setBlock
        // finishes the removal.
        viewmodel.setBlock(blockItem!!.uid, "2")
        Log.i("BlockActivity", "====block=${blockItem!!}")
    }
}
