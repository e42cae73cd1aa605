/*
 * Shows a paged list of recommended users inside a MainHomeFragment parent, where each row can be
 * greeted, chatted with, opened as a profile or have its voice clip played. Pages are requested
 * through getNewData, and the list observer uses currentPage to choose between replacing the
 * adapter data (page 1) and appending to it, so currentPage must be set before each request. The
 * parent's view model is shared: greet results and block events arriving there are applied to this
 * fragment's rows. When a response leaves the list empty, a no-data view appears and a one-shot
 * ten-second timer ends any pending refresh with a toast; the next refresh on becoming visible, or
 * onDestroy, cancels that timer.
 */
package com.ts.bj.module.main.home.new_

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.bean.RecommendDetail
import com.ts.bj.libcommon.dialog.SayHiMatchingDialog
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.FastClickUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R
import com.ts.bj.module.main.detail.MainDetailPageActivity
import com.ts.bj.module.main.home.MainHomeFragment
import com.ts.bj.module.main.home.recommend.HomeHotAdapter
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.IAudioPlayListener
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.model.Conversation
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

class MainHomeNewFragment : BaseFragment<MainHomeNewViewModel>() {
    /**
     * Set in initView from parentFragment and used for the audio flag, the shared view model and
     * its LiveData.
     */
    private var mainHomeFragment: MainHomeFragment? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var dataAdapter: HomeHotAdapter? = null
    private var mNoDataLayout: View? = null
    private var mNoDataRefresh: View? = null
    /**
     * Replaced by a new Timer on each startRefreshTimer call, so endRefreshTimer cancels only the
     * most recently created one.
     */
    var timer: Timer? = null

    /**
     * Adapter position of the row whose clip last started playing, or -1 before any clip has
     * started; the stop and complete callbacks range-check it before clearing that row's playing
     * flag.
     */
    var clickAudioPos = -1
    /**
     * One-based page of the latest request: refreshData resets it to 1 and load-more increments
     * it, and the list observer reads it when a response arrives to decide whether to replace or
     * append.
     */
    private var currentPage = 1
    override fun initArguments() {

    }

    override fun layoutId(): Int {
        return R.layout.main_home_recommend_fragment
    }

    companion object {
        fun newInstance(): MainHomeNewFragment {
            return MainHomeNewFragment()
        }
    }

    override fun initView(view: View) {
        // This unchecked cast requires the host to be a MainHomeFragment; any other parent, or
        // none, makes it throw.
        mainHomeFragment = parentFragment as MainHomeFragment
        smartRefreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
        mNoDataLayout = view.findViewById(R.id.no_data_layout)
        mNoDataRefresh = view.findViewById(R.id.refresh_btn)
        mNoDataRefresh?.setOnClickListener {
            // The button stays disabled while the request runs; loadDataFinish enables it again
            // only if the list is still empty, and otherwise hides the whole no-data layout.
            it.isEnabled = false
            refreshData()
        }
        smartRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request, so the observer sees a page above 1 and appends
                // the results.
                currentPage++
                viewmodel?.getNewData(currentPage)
                smartRefreshLayout?.finishRefresh(2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
                smartRefreshLayout?.finishLoadMore(2000)
            }
        })

        recyclerView?.layoutManager = LinearLayoutManager(mContext)

        TSLog.e("isShowAudio",
                "MainHomeNewFragment=====" + mainHomeFragment?.isShowAudio)

        // Starts with no data; the second argument passes on the parent's audio flag.
        dataAdapter = HomeHotAdapter(null, mainHomeFragment?.isShowAudio)
        dataAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = (adapter as HomeHotAdapter).getItem(position)
            when (view.id) {
                R.id.hi -> {
                    SensorsDataAPI.sharedInstance().track("user_sayhi")
                    if (FastClickUtil.notFastClick(view)) {
                        TSLog.e("SayHi",
                                "====isGirl====" + AppUtils.appIsLisaAnchorGirl() + "======sayh=====")

                        //打招呼拦截
                        if (AppUtils.appIsLisaAnchorGirl()) {
                            // Only for the girl-anchor case: if a matching configuration exists
                            // and its sayhi_switch is not exactly the string "true", a dialog
                            // replaces the greeting; a null configuration lets the greeting go
                            // ahead.
                            if (AccountManager.getInstances()
                                    .matchingConf != null && AccountManager
                                            .getInstances().matchingConf?.sayhi_switch != "true"
                            ) {
                                mActivity?.let { SayHiMatchingDialog(it, 0).show() }
                                return@setOnItemChildClickListener
                            }
                            // The row position passed here comes back through getSayHiStatus,
                            // whose observer checks it against the current item count.
                            viewmodel?.sayHi(item.uid, position, "新人", currentPage)
                        } else {
                            viewmodel?.sayHi(item.uid, position, "新人", currentPage)
                        }
                    }
                }
                R.id.chat -> {
                    // chatFrom is set before routing to the private conversation with the row's
                    // uid and its nickname as title.
                    BaseApplication.sInstance.chatFrom = "主页"
                    val bundle = Bundle()
                    bundle.putString("title", item.nickname)
                    RouteUtils.routeToConversationActivity(mContext,
                            Conversation.ConversationType.PRIVATE,
                            item.uid,
                            bundle)
                }
                R.id.voice_layout -> {
                    // Rows with a blank audio field are ignored.
                    if (StringUtils.isSpace(item.audio)) {
                        return@setOnItemChildClickListener
                    }
                    // the audio url is the part before the last "|"
                    val url = item.audio.substring(0, item.audio.lastIndexOf("|"))
                    // Tapping the clip that is already playing does nothing; tapping a different
                    // one stops the current clip first, so only one plays at a time.
                    if (AudioPlayManager.getInstance().isPlaying) {
                        if (AudioPlayManager.getInstance().playingUri.toString() == url) {
                            return@setOnItemChildClickListener
                        } else {
                            AudioPlayManager.getInstance().stopPlay()
                        }
                    }
                    AudioPlayManager.getInstance()
                            .startPlay(mContext,
                                    Uri.parse(url),
                                    false,
                                    object : IAudioPlayListener {
                                        override fun onStart(uri: Uri?) {
                                            TSLog.e("Play",
                                                    "start uri=" + uri + "  index=" + position + "  clickAudioPos=" + clickAudioPos + "   count=" + adapter.itemCount)
                                            // Only the clip started by this tap updates the row,
                                            // so callbacks for other uris leave clickAudioPos
                                            // alone.
                                            if (uri.toString() == url) {
                                                clickAudioPos = position
                                                adapter.getItem(position).isPlaying = true
                                                adapter.notifyItemChanged(clickAudioPos)
                                            }
                                        }

                                        override fun onStop(uri: Uri?) {
                                            TSLog.e("Play",
                                                    "onStop uri=" + uri + "  index=" + position + "  clickAudioPos=" + clickAudioPos + "   count=" + adapter.itemCount)
                                            if (uri.toString() == url) {
                                                // The range check guards against the list having
                                                // shrunk, through a refresh or a block removal,
                                                // since playback started.
                                                if (clickAudioPos >= 0 && clickAudioPos < adapter.itemCount) {
                                                    adapter.getItem(clickAudioPos).isPlaying = false
                                                    adapter.notifyItemChanged(clickAudioPos)
                                                }
                                            }
                                        }

                                        override fun onComplete(uri: Uri) {
                                            TSLog.e("Play",
                                                    "onComplete uri=" + uri + "  index=" + position + "  clickAudioPos=" + clickAudioPos + "  count=" + adapter.itemCount)
                                            if (uri.toString() == url) {
                                                if (clickAudioPos >= 0 && clickAudioPos < adapter.itemCount) {
                                                    adapter.getItem(clickAudioPos).isPlaying = false
                                                    adapter.notifyItemChanged(clickAudioPos)
                                                }
                                            }
                                        }
                                    })
                }
            }
        }
        dataAdapter?.setOnItemClickListener { adapter, view, index ->
            val sensorsPosition = JSONObject()
            val isGirl = AccountManager.getInstances().gender == "2"
            if (!isGirl) {
                //神策--主页--推荐列表--点击头像
                sensorsPosition.put("page_referrer", "首页")
                sensorsPosition.put("page_module", "新人")
                sensorsPosition.put("target_UID", dataAdapter?.getItem(index)?.uid)
            }
            BaseApplication.sInstance.profileFrom = "主页列表点击头像"
            // profileFrom is set before the detail page opens with the row's uid and defaultResId.
            startActivity(Intent(mContext, MainDetailPageActivity::class.java).putExtra("uid",
                    dataAdapter?.getItem(index)?.uid)
                    .putExtra("defRes", dataAdapter?.getItem(index)?.defaultResId))

        }
        recyclerView?.adapter = dataAdapter
    }

    override fun initData() {

    }

    override fun onPause() {
        super.onPause()
        // Playback is stopped whenever the fragment pauses, so a clip does not go on after the
        // page leaves the screen.
        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay()
        }
    }

    override fun initViewModel(): MainHomeNewViewModel {
        return ViewModelProvider(this).get(MainHomeNewViewModel::class.java)
    }

    override fun getLoadTarget(): Any? {
        // Returns the parent's loading_layout view; it is null when the parent is not a
        // MainHomeFragment or its view has not been created.
        return if (parentFragment is MainHomeFragment) {
            if ((parentFragment as MainHomeFragment).view != null) {
                (parentFragment as MainHomeFragment).view?.findViewById<View>(R.id.loading_layout)
            } else {
                null
            }
        } else {
            null
        }
    }

    override fun supportVisible() {
        super.supportVisible()
        BaseApplication.sInstance.mainCurrentTab = 5
        // Reloads page 1 when the list is empty or the fragment has been invisible for more than 5
        // s: hidden at 0 ms and shown at 6000 ms reloads, while shown at 3000 ms keeps the old
        // rows. endRefreshTimer runs first so a pending empty-list timer cannot toast over the new
        // request.
        if (dataAdapter?.itemCount == 0) {
            endRefreshTimer()
            refreshData()
        } else if (System.currentTimeMillis() - invisibleTime > 5 * 1000L) {
            endRefreshTimer()
            refreshData()
        }
    }

    private fun refreshData() {
        // Resetting to page 1 makes the observer replace the adapter data rather than append to
        // it.
        currentPage = 1
        viewmodel?.getNewData(currentPage)
    }

    override fun loadFail(type: Int) {
        // Ends both indicators whichever one is active; the type argument is not read.
        // A failed load-more steps the page back so the next load-more requests it again.
        if (currentPage > 1) {
            currentPage--
        }
        smartRefreshLayout?.finishLoadMore()
        smartRefreshLayout?.finishRefresh()
    }

    override fun initDataObserver() {
        viewmodel?.also {
            it.sayHiStatus.observe(this, Observer { position: Int ->
                if (position < 0 || position >= dataAdapter?.itemCount ?: 0) {
                    return@Observer
                }
                dataAdapter?.getItem(position)?.also { it ->
                    mainHomeFragment?.viewmodel?.sayHiStatus(it)
                }
            })

            it.newListData.observe(this, Observer { homeRecommendData ->
                if (homeRecommendData != null) {
                    if (!homeRecommendData.res.isNullOrEmpty()) {
                        // Copying into a fresh ArrayList keeps the adapter's list separate from
                        // the response's list.
                        val itemList: MutableList<RecommendDetail> = ArrayList(homeRecommendData.res)
                        if (currentPage == 1) {
                            smartRefreshLayout?.finishRefresh()
                            dataAdapter?.setNewInstance(itemList)
                        } else {
                            smartRefreshLayout?.finishLoadMore()
                            dataAdapter?.addData(homeRecommendData.res)
                        }
                    } else {
                        // An empty or null response is treated as a failure that ends both
                        // indicators; loadDataFinish still runs after it.
                        loadFail(0)
                    }
                } else {
                    loadFail(0)
                }
                // Runs after every response, so the no-data view and timer always match the
                // adapter's contents.
                loadDataFinish()
            })
        }
        mainHomeFragment?.viewmodel?.sayHiStatus?.observe(this, Observer { item: RecommendDetail? ->
            val index = dataAdapter?.getItemPosition(item)
            val contains = dataAdapter?.getItemPosition(item)
            TSLog.e("DataObserver===", "====MainHomeNewFragment=====" + item + "======contains=====" + contains)
            // A negative or out-of-range index means the item is not in this list, for example an
            // item greeted from another list, so it is ignored.
            if (index == null || index < 0 || index >= dataAdapter?.itemCount ?: 0) {
                return@Observer
            }
            //打招呼状态
            dataAdapter?.getItem(index)?.also {
                // Marks the row as greeted and redraws only that row.
                it.sayhi_bool = true
                dataAdapter?.notifyItemChanged(index)
            }
        })
        mainHomeFragment?.viewmodel?.blockData?.observe(this,
                Observer { blockId ->
                    if (dataAdapter!!.data.contains(blockId)) {
                        dataAdapter?.data?.remove(blockId)
                        dataAdapter?.notifyDataSetChanged()
                    }
                })
        LiveDataBus.get().with("appliaction_reception", Boolean::class.java)
            .observe(this, Observer {
                // A true value on this bus key ends a running pull-to-refresh.
                if (it) {
                    smartRefreshLayout?.finishRefresh()
                }
        })
    }

    private fun loadDataFinish() {
        // An empty list shows the no-data layout, re-enables its button and arms the ten-second
        // timer.
        if (dataAdapter?.data.isNullOrEmpty()) {
            //没数据的情况下显示空白页面
            mNoDataLayout?.visibility = View.VISIBLE
            mNoDataRefresh?.isEnabled = true
            startRefreshTimer()
        } else {
            timer?.cancel()
            mNoDataLayout?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so the timer cannot fire for a destroyed fragment.
        endRefreshTimer()
        super.onDestroy()
    }

    fun startRefreshTimer(){
        // The task runs on the Timer's own background thread, not the main thread.
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                //10s后 没有刷新状态 则为默认刷新失败了
                if (smartRefreshLayout?.isRefreshing == true){
                    smartRefreshLayout?.finishRefresh()
                }
                if (activity != null){
                    showToast(getString(R.string.home_refresh_empty_tip))
                }
                timer?.cancel()
            }
        }, 10 * 1000)
    }

    fun endRefreshTimer(){
        // Cancels any pending timeout and ends a running refresh at once, so the timeout toast
        // cannot appear for a request that was replaced.
        timer?.cancel()
        if (smartRefreshLayout?.isRefreshing == true){
            smartRefreshLayout?.finishRefresh()
        }
    }
}
