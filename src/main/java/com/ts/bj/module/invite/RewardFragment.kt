/*
 * Shows the invite ranking as a single list without paging, loaded once when the fragment
 * initialises its data. It gets its own InvitationViewModel instance scoped to this fragment, and
 * its observer replaces the adapter contents with each rank_list that is posted.
 */
package com.ts.bj.module.invite

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.base.BaseFragment

class RewardFragment : BaseFragment<InvitationViewModel>() {
    var adapter: RewardAdapter? = null
    override fun initViewModel() = ViewModelProvider(this).get(InvitationViewModel::class.java)

    override fun initView(view: View) {
        adapter = RewardAdapter(requireContext(), R.layout.item_reward)
        val manage1 = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recy_reward).layoutManager = manage1
        requireView().findViewById<RecyclerView>(R.id.recy_reward).adapter = adapter
    }

    override fun layoutId(): Int {
        return R.layout.fragment_reward
    }

    override fun initArguments() {
    }

    override fun initData() {
        getViewmodel()?.getInviteRank()
    }

    /**
     * There is nothing to reset here because this screen has no refresh layout; a failed ranking
     * request leaves the list as it was.
     */
    override fun loadFail(i: Int) {
    }

    override fun initDataObserver() {
        getViewmodel()?.inviteRank?.observe(this, androidx.lifecycle.Observer {
            adapter?.setNewInstance(it.rank_list?.toMutableList())
        })
    }
}
