/*
 * Shows a paged list of invited members along with today's and total counts, driven by
 * pull-to-refresh and load-more. The listener and initData request pages from InvitationViewModel,
 * and one LiveData observer uses currentPage to decide whether a response replaces or extends the
 * list. Because currentPage is shared between listener and observer, it is updated before each
 * request.
 */
package com.ts.bj.module.invite

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.widget.FontTextView

class InvitationFragment : BaseFragment<InvitationViewModel>() {
    var adapter: InvitationAdapter? = null
    /**
     * Page index of the latest request; it starts at 1 so the first load from initData is handled
     * like a refresh.
     */
    private var currentPage = 1
    override fun initViewModel() = ViewModelProvider(this).get(InvitationViewModel::class.java)

    override fun initView(view: View) {
        adapter = InvitationAdapter(requireContext(), R.layout.item_invitation)
        val manage1 = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recy_invate).layoutManager = manage1
        requireView().findViewById<RecyclerView>(R.id.recy_invate).adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout_invite_num)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting to 1 makes the observer replace the list rather than append to it.
                    currentPage = 1
                    getViewmodel()?.getInviteMember(currentPage)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Example: once pages 1 and 2 have loaded, this requests page 3, and the
                    // observer appends its anchors.
                    currentPage++
                    getViewmodel()?.getInviteMember(currentPage)
                }
            })
    }

    override fun layoutId(): Int {
        return R.layout.fragment_invitation
    }

    override fun initArguments() {
    }

    override fun initData() {
        getViewmodel()?.getInviteMember(currentPage)
    }

    /**
     * Stops both the refresh and the load-more indicators, since either kind of request may be the
     * one that failed.
     */
    override fun loadFail(i: Int) {
        if (currentPage > 1) currentPage--
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout_invite_num)
            ?.finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout_invite_num)
            ?.finishRefresh()
    }

    override fun initDataObserver() {
        getViewmodel()?.inviteMember?.observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                requireView().findViewById<FontTextView>(R.id.tv_invite_num).text = it.today
                requireView().findViewById<FontTextView>(R.id.tv_people_num).text = it.total
            }

            // A page-1 response ends the refresh spinner and resets the adapter's data; any later
            // page ends load-more and adds to the end.
            if (currentPage == 1) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout_invite_num)
                    ?.finishRefresh()

                it.anchors?.let { it1 -> adapter?.setNewInstance(it1.toMutableList()) }
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_layout_invite_num)
                    ?.finishLoadMore()

                it.anchors?.let { it1 -> adapter?.addData(it1) }
            }
        })
    }
}
