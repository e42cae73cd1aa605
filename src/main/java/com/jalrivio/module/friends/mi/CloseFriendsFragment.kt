/*
 * Shows a paged list of friends that supports pull-to-refresh, and lets the user open a private
 * chat, open a profile, or send a "hi". Refresh and load-more both call the view model's
 * requestData with the shared page counter. The data observer then replaces or appends rows,
 * depending on whether a refresh is running, and advances the page after any non-empty result. The
 * hi flow first checks block settings through getBlackSet and then calls sayHi. Two observers then
 * update that row's flags by adapter position. Becoming visible triggers autoRefresh, which also
 * drives the first load.
 */
package com.jalrivio.module.friends.mi

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.jalrivio.module.friends.R
import com.jalrivio.module.friends.adapter.FriendsAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.LocalSayHiManager
import com.ts.bj.libcommon.utils.FastClickUtil
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.model.Conversation
import io.rong.push.RongPushClient
import org.json.JSONObject

class CloseFriendsFragment: BaseFragment<CloseFriendsViewModel>() {
    var refreshLayout: SmartRefreshLayout? = null
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only in the data observer, so
     * a load that returns nothing leaves it unchanged and the next load-more asks for the same
     * page again.
     */
    var page = 1
    var dataAdapter = FriendsAdapter()
    private val sayHiUids = HashMap<Int, String?>()

    override fun initViewModel(): CloseFriendsViewModel {
        return ViewModelProvider(this)[CloseFriendsViewModel::class.java]
    }

    override fun initView(view: View) {
        val recycler:RecyclerView = view.findViewById(R.id.recycler_view)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recycler.layoutManager = LinearLayoutManager(mContext)
        recycler.adapter = dataAdapter
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewmodel?.requestData(page)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                viewmodel?.requestData(page)
            }
        })
        dataAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = dataAdapter.getItem(position)
            when (view.id) {
                R.id.chat ->{
                    BaseApplication.sInstance.setChatFrom("密友")
                    val bundle = Bundle()
                    bundle.putString("title", bean.nickname)
                    RouteUtils.routeToConversationActivity(mContext, Conversation.ConversationType.PRIVATE, bean.uid, bundle)
                }
                R.id.hi ->{
                    //打点
                    SensorsDataAPI.sharedInstance().track("user_sayhi")
                    // sayHiStatus 1 marks a hi request as in flight for this row. It is set before
                    // sayHi is called and cleared to 0 by the sayHiFinish observer, so repeated
                    // taps are ignored until the server answers.
                    if (FastClickUtil.notFastClick(view)&&bean.sayHiStatus!=1) {
                        // If the block-setting lookup itself fails, the hi is still sent, just as
                        // for black_type "0".
                        viewmodel?.getBlackSet(bean.uid, success = {
                            when(it.black_type){
                                "0" -> {
                                    bean.sayHiStatus = 1
                                    sayHiUids[position] = bean.uid
                                    viewmodel?.sayHi(bean.uid, position, "密友",page)}
                                "1" -> {
                                    if (AccountManager.instances.gender == "1")
                                        ToastUtils.show(R.string.main_block_call_one_female)
                                    else
                                        ToastUtils.show(R.string.main_block_call_one_male)
                                }
                                "2" ->{
                                    if (AccountManager.instances.gender == "1")
                                        ToastUtils.show(R.string.main_block_call_two_female)
                                    else
                                        ToastUtils.show(R.string.main_block_call_two_male)
                                }
                            }
                        }, failed = {
                            bean.sayHiStatus = 1
                            sayHiUids[position] = bean.uid
                            viewmodel?.sayHi(bean.uid, position, "密友",page)
                        })
                    }
                }
                else -> {}
            }
        }
        dataAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = dataAdapter.getItem(position)
            val bundle = Bundle()
            bundle.putString("title", bean.nickname)
            bundle.putString("targetId",bean.uid)
            bundle.putString("ConversationType", RongPushClient.ConversationType.PRIVATE.getName().lowercase())
            // Opens the profile screen for this row's uid and records the source label on
            // BaseApplication.
            ARouter.getInstance().build("/main/detail").withString("uid", bean.uid).navigation()
            BaseApplication.sInstance.setProfileFrom("朋友列表点击头像")

            if (AccountManager.instances.gender != "2") {
                val bf = JSONObject()
                bf.put("page_referrer", "消息页")
                bf.put("page_module", "密友")
                bf.put("target_UID", bean.uid)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_friends_closefriend
    }

    override fun initArguments() {

    }

    override fun initData() {

    }

    override fun loadFail(code: Int) {
        // A failure finishes both the refresh and the load-more indicators, because the fragment
        // does not track which kind of request failed.
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
    }

    override fun initDataObserver() {
        viewmodel?.let { vm ->
            vm.dataLiveData.observe(this,{
                // Example: a refresh of page 1 returns 20 items, so page becomes 2 and the list is
                // replaced. A later load-more returns 20, so page becomes 3 and the items are
                // appended. An empty load-more only stops the spinner.
                if (!it.isNullOrEmpty()){
                    page++
                }
                // Refresh and load-more are told apart only by isRefreshing at the moment the
                // result arrives.
                if (refreshLayout?.isRefreshing == true) {
                    // A null or empty refresh result clears the list.
                    dataAdapter.setNewInstance(it?.toMutableList())
                    refreshLayout?.finishRefresh()
                } else {
                    if (it != null && it.isNotEmpty()) {
                        dataAdapter.addData(it)
                    }
                    refreshLayout?.finishLoadMore()
                }
            })
            vm.sayHiStatus.observe(this){
                // The posted position was taken at tap time. The range check drops a position that
                // no longer fits after the list was replaced or shrank.
                if (it >= 0 && it < dataAdapter.itemCount && sayHiUids.containsKey(it) && sayHiUids[it] == dataAdapter.getItem(it).uid) {
                    // Marks the row as greeted, stores the uid in LocalSayHiManager and broadcasts
                    // on liveDataBusTaskSayHiSuccess so other lists can update.
                    dataAdapter.getItem(it).sayhi_bool = true
                    LocalSayHiManager.instances.addItem(dataAdapter.getItem(it).uid)
                    dataAdapter.notifyItemChanged(it)
                    LiveDataBus.get().with("liveDataBusTaskSayHiSuccess").postValue("update")
                }
            }
            viewmodel?.sayHiFinish?.observe(this){
                if (it >= 0 && it < dataAdapter.itemCount) {
                    // Clears the in-flight marker whether or not the hi succeeded, which allows
                    // another tap.
                    dataAdapter.getItem(it).sayHiStatus = 0
                }
            }

            LiveDataBus.get().with("liveDataBusTaskSayHiSuccess",String::class.java).observe(this) {
                TSLog.e( "FRIEND",this.javaClass.name+ "  is "+ supportVisible)
                // While this list is not visible, it redraws on any hi-success broadcast,
                // including its own, so changes made on other screens show when it returns.
                if (!supportVisible ){
                    dataAdapter.notifyDataSetChanged()
                }
            }

            // A true value on appliaction_reception stops a running refresh indicator.
            LiveDataBus.get().with("appliaction_reception", Boolean::class.java).observe(this) {
                if (it == true){
                    refreshLayout?.finishRefresh()
                }
            }


        }
    }


    override fun supportVisible() {
        super.supportVisible()
        // Every time the fragment becomes visible it refreshes from page 1. This is also how the
        // list first loads, since initData does nothing.
        refreshLayout?.autoRefresh()
    }


}
