/*
 * Shows a paged, pull-to-refresh list of users backed by FlowingViewModel, and lets each row open
 * a chat, open a profile or send a "say hi". Refresh and load-more both call requestData with the
 * shared page counter, and the dataLiveData observer advances that counter and either replaces or
 * extends the list. Say-hi first checks block status through getBlackSet, then calls sayHi.
 * Results come back as adapter positions on sayHiStatus and sayHiFinish, which mark the row and
 * clear its in-flight flag. Each time the fragment becomes visible it starts an automatic refresh.
 */
package com.jalrivio.module.friends.flowing

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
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

class FlowingFragment: BaseFragment<FlowingViewModel>() {
    var refreshLayout: SmartRefreshLayout? = null
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only by the data observer
     * when a non-empty page arrives, so after an empty page the next load-more asks for the same
     * page again.
     */
    var page: Int = 1
    var dataAdapter  = FriendsAdapter()
    private val sayHiUids = HashMap<Int, String?>()
    override fun layoutId(): Int {
        return R.layout.fragment_friends_closefriend
    }

    override fun initArguments() {

    }

    override fun initView(view: View) {
        val recycleView = view.findViewById<RecyclerView>(R.id.recycler_view)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recycleView.layoutManager = LinearLayoutManager(mContext)
        recycleView.adapter = dataAdapter

        refreshLayout?.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Requests the current page value, which the observer already advanced after the
                // previous non-empty result.
                viewmodel?.requestData(page)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reset before the request because the observer sees isRefreshing and replaces the
                // list; a first non-empty page then leaves page at 2.
                page = 1
                viewmodel?.requestData(page)
            }
        })
        dataAdapter.setOnItemChildClickListener { _, view, position ->
            val item = dataAdapter.getItem(position)
            when(view.id){
                R.id.chat->{
                    BaseApplication.sInstance.setChatFrom("关注")
                    val bundle = Bundle()
                    bundle.putString("title", item.nickname)
                    RouteUtils.routeToConversationActivity(mContext, Conversation.ConversationType.PRIVATE, item.uid, bundle)
                }
                R.id.hi->{
                    SensorsDataAPI.sharedInstance().track("user_sayhi");
                    // Every tap is tracked, but a request is sent only if it is not a fast repeat
                    // and sayHiStatus is not 1. sayHiStatus acts as an in-flight flag: it is set
                    // to 1 before sayHi and cleared by the sayHiFinish observer, which blocks
                    // duplicate requests for one row.
                    if(FastClickUtil.notFastClick(view) && item.sayHiStatus != 1){
                        // black_type "0" proceeds with say-hi, "1" and "2" only show a message,
                        // and any other value does nothing. If the block lookup itself fails,
                        // say-hi proceeds just as for "0".
                        viewmodel?.getBlackSet(
                            item.uid,
                            success = {
                                when(it.black_type){
                                    "0"->{
                                        item.sayHiStatus = 1
                                        sayHiUids[position] = item.uid
                                        viewmodel?.sayHi(item.uid, position, "关注", page)
                                    }
                                    "1"->{
                                        // The message text depends on whether the current
                                        // account's gender is "1" or anything else.
                                        if(AccountManager.getInstances().gender == "1"){
                                            ToastUtils.show(R.string.main_block_call_one_female)
                                        }else {
                                            ToastUtils.show(R.string.main_block_call_one_male)
                                        }
                                    }
                                    "2"->{
                                        if(AccountManager.getInstances().gender == "1"){
                                            ToastUtils.show(R.string.main_block_call_two_female)
                                        }else {
                                            ToastUtils.show(R.string.main_block_call_two_male)
                                        }
                                    }
                                }
                            },
                            failed = {
                                item.sayHiStatus = 1
                                sayHiUids[position] = item.uid
                                viewmodel?.sayHi(item.uid, position, "关注", page)
                            }
                        )
                    }
                }
            }
        }
        dataAdapter.setOnItemClickListener { _, _, position ->
            val item = dataAdapter.getItem(position)

            val bundle = Bundle()
            bundle.putString("title", item.nickname)
            bundle.putString("targetId", item.uid)
            bundle.putString("ConversationType", RongPushClient.ConversationType.PRIVATE.getName().toLowerCase())
            // Opens the profile route with the item's uid; the origin label is set right after.
            ARouter.getInstance().build("/main/detail").withString("uid", item.uid).navigation()
            BaseApplication.sInstance.setProfileFrom("朋友列表点击头像")
            if(AccountManager.getInstances().gender != "2") {
                val properties = JSONObject()
                properties.put("page_referrer", "消息页")
                properties.put("page_module", "关注")
                properties.put("target_UID", item.uid)
            }
        }

    }

    override fun initData() {

    }

    /**
     * Stops both indicators, because either a refresh or a load-more may be the one that failed.
     * page is unchanged, so a retry requests the same page.
     */
    override fun loadFail(i: Int) {
        refreshLayout?.finishRefresh();
        refreshLayout?.finishLoadMore();

    }

    override fun initViewModel(): FlowingViewModel {
        return  ViewModelProvider(this).get(FlowingViewModel::class.java)
    }

    override fun initDataObserver() {
        viewmodel?.dataLiveData?.observe(this, Observer {
            if(!it.isNullOrEmpty()){
                page += 1
            }
            // The refreshing state decides the mode. For example, a refresh returning 20 items
            // replaces the list and sets page to 2. A load-more returning an empty list appends
            // nothing and leaves page at 2, but still ends the load-more spinner.
            if(refreshLayout?.isRefreshing == true){
                dataAdapter.setNewInstance(it?.toMutableList())
                refreshLayout?.finishRefresh();
            }else{
                if(!it.isNullOrEmpty()){
                    dataAdapter.addData(it)
                }
                refreshLayout?.finishLoadMore();
            }
        })


        viewmodel?.sayHiStatus?.observe(this, Observer {
            // Positions are checked against the current item count, so a stale position is ignored
            // (for example position 7 with 5 items). Such a position can come from a response that
            // arrives after a refresh shrank the list.
            if(it in 0 until  dataAdapter.itemCount && sayHiUids.containsKey(it) && sayHiUids[it] == dataAdapter.getItem(it).uid){
                // Marks the row as greeted, records the uid in LocalSayHiManager, redraws the row
                // and broadcasts "update" on the bus.
                dataAdapter.getItem(it).sayhi_bool = true
                LocalSayHiManager.getInstances().addItem(dataAdapter.getItem(it).uid)
                dataAdapter.notifyItemChanged(it)
                LiveDataBus.get().with("liveDataBusTaskSayHiSuccess").postValue("update")
            }

        })
        viewmodel?.sayHiFinish?.observe(this, Observer {
            if(it in 0 until  dataAdapter.itemCount) {
                // Runs after every attempt, success or failure, so the row can be tapped again;
                // sayhi_bool is left as set.
                dataAdapter.getItem(it).sayHiStatus = 0
            }
        })


        // This fragment also receives its own broadcast. Only when it is not visible does it
        // redraw every row, so say-hi changes made elsewhere show up later.
        LiveDataBus.get().with("liveDataBusTaskSayHiSuccess", String::class.java).observe(this, Observer {
            TSLog.e("FRIEND", javaClass.name + "  is "+ supportVisible)
            if(!supportVisible){
                dataAdapter.notifyDataSetChanged()
            }
        })

        // A true value on this event stops any running refresh indicator.
        LiveDataBus.get().with("appliaction_reception", Boolean::class.java).observe(this, Observer {
            if(it){
                refreshLayout?.finishRefresh()
            }
        })

    }

    override fun supportVisible() {
        super.supportVisible()
        // autoRefresh fires onRefresh, so every time the fragment becomes visible it reloads from
        // page 1.
        refreshLayout?.autoRefresh()
    }

}
