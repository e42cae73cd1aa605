/*
 * Shows a paged, pull-to-refresh list of friend entries with chat and say-hi buttons, backed by
 * FlowersViewModel. Refresh and load-more both call requestData with the shared page counter, and
 * the data observer advances that counter and either replaces or appends rows depending on whether
 * a refresh is running. A say-hi tap first checks the block setting, then sends the greeting.
 * Results come back through two position-keyed LiveData streams that mark the row as greeted and
 * release its in-flight flag. Each time the fragment becomes visible it starts a refresh.
 */
package com.jalrivio.module.friends.flowers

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

class FlowersFragment : BaseFragment<FlowersViewModel>() {
    var refreshLayout: SmartRefreshLayout? = null
    /**
     * Next page to request: reset to 1 on refresh and advanced only when a non-empty page arrives,
     * so an empty page leaves it unchanged.
     */
    var page = 1
    var dataAdapter = FriendsAdapter()
    private val sayHiUids = HashMap<Int, String?>()

    override fun layoutId(): Int = R.layout.fragment_friends_closefriend

    override fun initArguments() {

    }

    override fun initViewModel(): FlowersViewModel {
        return ViewModelProvider(this).get(FlowersViewModel::class.java)
    }

    override fun initView(view: View) {
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = dataAdapter
        // Both callbacks read the shared page; for example, after page 1 returns rows, page is 2
        // and load-more asks for page 2.
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                viewmodel?.requestData(page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewmodel?.requestData(page)
            }

        })
        // Handles the two buttons inside a row; the item is looked up by the click position.
        dataAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = dataAdapter.getItem(position)
            when (view.id) {
                R.id.chat -> {
                    BaseApplication.sInstance.chatFrom = "粉丝"
                    val conversationTitle = Bundle()
                    conversationTitle.putString("title", data.nickname)
                    RouteUtils.routeToConversationActivity(
                        mContext,
                        Conversation.ConversationType.PRIVATE,
                        data.uid,
                        conversationTitle
                    )
                }
                R.id.hi -> {
                    SensorsDataAPI.sharedInstance().track("user_sayhi")
                    // Both the fast-click check and sayHiStatus != 1 guard against sending the
                    // greeting twice.
                    if (FastClickUtil.notFastClick(view)) {
                        if (data.sayHiStatus != 1) {
                            // sayHiStatus is set to 1 before the request as an in-flight marker;
                            // the sayHiFinish observer resets it to 0 once the call ends.
                            viewmodel?.getBlackSet(data.uid, {
                                // Only black_type "0" sends the greeting; "1" and "2" show a toast
                                // whose wording depends on whether the account gender is "1", and
                                // any other value does nothing.
                                when (it.black_type) {
                                    "0" -> {
                                        data.sayHiStatus = 1
                                        sayHiUids[position] = data.uid
                                        viewmodel?.sayHi(data.uid, position, "粉丝", page)
                                    }
                                    "1" -> {
                                        if (AccountManager.instances.gender == "1") {
                                            ToastUtils.show(R.string.main_block_call_one_female)
                                        } else {
                                            ToastUtils.show(R.string.main_block_call_one_male)
                                        }
                                    }

                                    "2" -> {
                                        if (AccountManager.instances.gender == "1") {
                                            ToastUtils.show(R.string.main_block_call_two_female)
                                        } else {
                                            ToastUtils.show(R.string.main_block_call_two_male)
                                        }
                                    }

                                }
                            }, {
                                // When the block check itself fails, the greeting is still sent.
                                data.sayHiStatus = 1
                                sayHiUids[position] = data.uid
                                viewmodel?.sayHi(data.uid, position, "粉丝", page)
                            })
                        }
                    }
                }
            }


        }
        // Opens the detail route for the tapped row's uid.
        dataAdapter.setOnItemClickListener { adapter, view, position ->
            BaseApplication.sInstance.profileFrom = "朋友列表点击头像"
            val data = dataAdapter.getItem(position)
            val _Bundle = Bundle()
            _Bundle.putString("title", data.nickname)
            _Bundle.putString("targetId", data.uid)
            _Bundle.putString(
                "ConversationType",
                RongPushClient.ConversationType.PRIVATE.getName().toLowerCase()
            )
            ARouter.getInstance().build("/main/detail").withString("uid", data.uid).navigation()
            if (AccountManager.instances.gender != "2") {
                val properties = JSONObject()
                properties.put("page_referrer", "消息页")
                properties.put("page_module", "粉丝")
                properties.put("target_UID", data.uid)
            }

        }
    }

    /**
     * Stops both spinners, because the failed request may have come from either refresh or
     * load-more.
     */
    override fun loadFail(code: Int) {
        refreshLayout?.apply {
            finishRefresh()
            finishLoadMore()
        }
    }

    override fun initData() {

    }

    override fun initDataObserver() {
        // A running refresh replaces the whole list, while a load-more appends to it. Either way,
        // the matching spinner is stopped, even when the page is null or empty.
        viewmodel?.dataLiveData?.observe(this, {
            if (!it.isNullOrEmpty()) {
                page++
            }
            if (refreshLayout?.isRefreshing == true) {
                dataAdapter.setNewInstance(it?.toMutableList())
                refreshLayout?.finishRefresh()
            } else {
                if (!it.isNullOrEmpty()) {
                    dataAdapter.addData(it)
                }
                refreshLayout?.finishLoadMore()
            }
        })
        // Position-keyed result of a successful greeting; the bounds check drops positions that
        // are no longer valid, for example after a refresh shrank the list.
        viewmodel?.sayHiStatus?.observe(this, {
            if (it >= 0 && it < dataAdapter.itemCount && sayHiUids.containsKey(it) && sayHiUids[it] == dataAdapter.getItem(it).uid) {
                dataAdapter.getItem(it).sayhi_bool = true
                LocalSayHiManager.instances.addItem(dataAdapter.getItem(it).uid)
                dataAdapter.notifyItemChanged(it)
                // Broadcasts the success so other list screens can redraw; this fragment also
                // receives its own post through the observer below.
                LiveDataBus.get().with("liveDataBusTaskSayHiSuccess").postValue("update")
            }
        })
        // Fires after every greeting attempt, success or failure, clearing the in-flight marker so
        // the row can be tapped again.
        viewmodel?.sayHiFinish?.observe(this, {
            if (it >= 0 && it < dataAdapter.itemCount) {
                dataAdapter.getItem(it).sayHiStatus = 0
            }
        })
        //监听是否要刷新界面
        LiveDataBus.get().with("liveDataBusTaskSayHiSuccess", String::class.java).observe(this, {
            TSLog.e("FRIEND", javaClass.name + "  is " + supportVisible)
            // Only a hidden instance redraws everything; the visible one already updated its row
            // through notifyItemChanged.
            if (!supportVisible) {
                dataAdapter.notifyDataSetChanged()
            }
        })
        // A true value only stops a running refresh spinner and does not reload data.
        LiveDataBus.get().with("appliaction_reception", Boolean::class.java).observe(this, {
            if (it) {
                refreshLayout?.finishRefresh()
            }
        })
    }

    override fun supportVisible() {
        super.supportVisible()
        // Triggers onRefresh, so page goes back to 1 and the list is reloaded on every return to
        // this screen.
        refreshLayout?.autoRefresh()
    }

}
