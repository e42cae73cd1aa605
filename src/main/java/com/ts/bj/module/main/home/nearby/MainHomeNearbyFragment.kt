/*
 * Shows a paged list of nearby users inside a parent MainHomeFragment, loading pages through
 * MainHomeNearbyViewModel and rendering them with HomeNearbyAdapter. Pull-to-refresh resets
 * currentPage to 1 and load-more increments it; the nearbyListData observer then reads currentPage
 * to decide whether to replace the list or append to it. Row buttons send a greeting, play a voice
 * clip through the shared AudioPlayManager, or open a private chat, and tapping a row opens the
 * detail page. Greeting results go through the parent's view model, so every list observing it can
 * mark the same user. An empty result shows a retry layout and starts a 10-second timer that ends
 * the refresh and shows a toast.
 */
package com.ts.bj.module.main.home.nearby

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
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
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.IAudioPlayListener
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.model.Conversation
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

class MainHomeNearbyFragment : BaseFragment<MainHomeNearbyViewModel>() {
    private var mainHomeFragment: MainHomeFragment? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var nearbyAdapter: HomeNearbyAdapter? = null
    /**
     * One-based page index. The list observer reads it when a result arrives, so it must already
     * hold the requested page at that point.
     */
    private var currentPage = 1
    private var mNoDataLayout: View? = null
    private var mNoDataRefresh: View? = null

    override fun layoutId(): Int {
        return R.layout.main_home_recommend_fragment
    }


    override fun initViewModel(): MainHomeNearbyViewModel {
        return ViewModelProvider(this)[MainHomeNearbyViewModel::class.java]
    }

    override fun initView(view: View) {
        // The unchecked cast fails with an exception unless the parent is a MainHomeFragment; its
        // view model and isShowAudio are used throughout.
        mainHomeFragment = parentFragment as MainHomeFragment
        smartRefreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
        mNoDataLayout = view.findViewById(R.id.no_data_layout)
        mNoDataRefresh = view.findViewById(R.id.refresh_btn)
        mNoDataRefresh?.setOnClickListener(View.OnClickListener { v: View ->
            v.isEnabled = false
            refreshData()
        })
        smartRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is incremented before the request, so the observer sees a value above 1
                // and appends the result.
                currentPage++
                viewmodel?.getRecommendData(currentPage)
                // The footer is closed after at most 2000 ms even if no result arrives; the
                // observer closes it sooner when data comes back.
                smartRefreshLayout?.finishLoadMore(2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
                smartRefreshLayout?.finishRefresh(2000)
            }
        })
        recyclerView?.setLayoutManager(LinearLayoutManager(mContext))
        // The adapter starts with no items; rows arrive later through setNewInstance or addData.
        nearbyAdapter = HomeNearbyAdapter(null, mainHomeFragment?.isShowAudio)
        nearbyAdapter?.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, pos ->
            val recommendDetail = (adapter as HomeNearbyAdapter).getItem(pos)
            TSLog.e("setOnItemChildClickListener===", "------pos----${pos}")

            when (view.id) {
                R.id.hi -> {
                    SensorsDataAPI.sharedInstance().track("user_sayhi")
                    if (FastClickUtil.notFastClick(view)) {
                        if (AppUtils.appIsLisaAnchorGirl()) {
                            // For the appIsLisaAnchorGirl case, a matching config whose
                            // sayhi_switch is anything other than "true" opens SayHiMatchingDialog
                            // and sends nothing. A null config sends the greeting as usual.
                            if (AccountManager.instances.matchingConf != null && AccountManager.instances.matchingConf?.sayhi_switch != "true") {
                                mActivity?.let { SayHiMatchingDialog(it, 0).show() }
                                return@OnItemChildClickListener
                            } else {
                                // pos is passed along so that the sayHiStatus observer can find
                                // the same row again.
                                viewmodel?.sayHi(recommendDetail.uid, pos, "附近", currentPage)
                            }
                        } else {
                            viewmodel?.sayHi(recommendDetail.uid, pos, "附近", currentPage)
                        }
                    }
                }
                R.id.voice_layout -> {
                    if (StringUtils.isSpace(recommendDetail.audio)) {
                        return@OnItemChildClickListener
                    }
                    // the playable uri is the part before the last '|'
                    val playUrl = recommendDetail.audio.substring(0, recommendDetail.audio.lastIndexOf("|"))
                    // Tapping the clip that is already playing does nothing. A different clip
                    // stops the current one first, so only one clip ever plays. Example: with
                    // audio "a|b|c", playUrl is "a|b", and that string is compared against
                    // playingUri.
                    if (AudioPlayManager.getInstance().isPlaying) {
                        if (AudioPlayManager.getInstance().playingUri.toString() == playUrl) {
                            return@OnItemChildClickListener
                        } else {
                            AudioPlayManager.getInstance().stopPlay()
                        }
                    }
                    AudioPlayManager.getInstance().startPlay(mContext, Uri.parse(playUrl), false, object : IAudioPlayListener {
                        override fun onStart(uri: Uri?) {
                            TSLog.e("Play", "start uri=$uri  index=$pos  clickAudioPos=$clickAudioPos   count=${adapter.itemCount}")
                            if (uri.toString() == playUrl) {
                                // clickAudioPos is a fragment-wide field shared by every listener.
                                // onStop and onComplete use it rather than pos, and they
                                // range-check it because the list may have been refreshed or
                                // shortened since playback started.
                                clickAudioPos = pos
                                val voiceDetail = adapter.getItem(pos)
                                voiceDetail.isPlaying = true
                                adapter.notifyItemChanged(clickAudioPos)
                            }
                        }

                        override fun onStop(uri: Uri?) {
                            TSLog.e("Play", "onStop uri=$uri  index=$pos  clickAudioPos=$clickAudioPos   count=${adapter.itemCount}")
                            if (uri.toString() == playUrl && clickAudioPos >= 0 && clickAudioPos < adapter.itemCount) {
                                val voiceDetail = adapter.getItem(clickAudioPos)
                                voiceDetail.isPlaying = false
                                adapter.notifyItemChanged(clickAudioPos)
                            }
                        }

                        override fun onComplete(uri: Uri?) {
                            TSLog.e("Play", "onComplete uri=$uri  index=$pos  clickAudioPos=$clickAudioPos  count=${adapter.itemCount}")
                            if (uri.toString() == playUrl && clickAudioPos >= 0 && clickAudioPos < adapter.itemCount) {
                                val voiceDetail = adapter.getItem(clickAudioPos)
                                voiceDetail.isPlaying = false
                                adapter.notifyItemChanged(clickAudioPos)
                            }
                        }
                    })
                }
                R.id.chat -> {
                    // Records the chat source on the application instance, then routes to a
                    // private conversation with this uid, with the nickname under "title".
                    BaseApplication.sInstance.chatFrom = "主页"
                    val bundle = Bundle()
                    bundle.putString("title", recommendDetail.nickname)
                    RouteUtils.routeToConversationActivity(mContext, Conversation.ConversationType.PRIVATE, recommendDetail.uid, bundle)
                }
            }
        })
        // Sets profileFrom, then opens MainDetailPageActivity with the row's uid and defaultResId
        // as extras.
        nearbyAdapter?.setOnItemClickListener { adapter, view, pos ->
            if (AccountManager.instances.gender != "2") {
                val extra = JSONObject()
                extra.put("page_referrer", "首页")
                extra.put("page_module", "附近的人")
                extra.put("target_UID", nearbyAdapter?.getItem(pos)?.uid)
            }
            BaseApplication.sInstance.profileFrom = "主页列表点击头像"
            val intent = Intent(mContext, MainDetailPageActivity::class.java)
            intent.putExtra("uid", nearbyAdapter?.getItem(pos)?.uid)
            intent.putExtra("defRes", nearbyAdapter?.getItem(pos)?.defaultResId)
            startActivity(intent)
        }
        recyclerView?.setAdapter(nearbyAdapter)

    }

    override fun initData() {

    }

    override fun initArguments() {

    }

    override fun onPause() {
        super.onPause()
        // Stops any clip when the fragment pauses, so audio does not keep playing after leaving
        // the screen.
        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay()
        }
    }

    override fun supportVisible() {
        super.supportVisible()
        BaseApplication.sInstance.mainCurrentTab = 4
        // Reloads page 1 when the list is empty, or when more than 5000 ms have passed since
        // invisibleTime. Example: shown again 6000 ms after hiding means a reload, while 3000 ms
        // keeps the current rows. endRefreshTimer first cancels any pending empty-list timer.
        if (nearbyAdapter != null && nearbyAdapter?.itemCount == 0) {
            endRefreshTimer()
            refreshData()
        } else {
            if (System.currentTimeMillis() - invisibleTime > 5 * 1000) {
                endRefreshTimer()
                refreshData()
            }
        }
    }

    private fun refreshData() {
        // Resetting to 1 makes the observer replace the list instead of appending.
        currentPage = 1
        viewmodel?.getRecommendData(currentPage)
    }


    /**
     * The page argument is ignored; both the refresh and load-more indicators are stopped.
     */
    override fun loadFail(page: Int) {
        if (currentPage > 1) currentPage--
        smartRefreshLayout?.finishLoadMore()
        smartRefreshLayout?.finishRefresh()
    }


    override fun initDataObserver() {
        // Emits the position given to sayHi. Negative or out-of-range positions are dropped; valid
        // ones forward the row's RecommendDetail to the parent's view model.
        viewmodel?.sayHiStatus?.observe(this) { pos ->
            if (pos >= 0) {
                if (pos < (nearbyAdapter?.itemCount ?: 0)) {
                    val recommendDetail = nearbyAdapter?.getItem(pos)
                    recommendDetail?.let { mainHomeFragment?.viewmodel?.sayHiStatus(it) }
                }
            }
        }
        viewmodel?.nearbyListData?.observe(this) {
            // A null result or an empty res counts as a failure: the indicators stop and the
            // existing rows stay. Example: an empty page 3 leaves pages 1 and 2 shown.
            if (it != null && !it.res.isNullOrEmpty()) {
                val list = ArrayList<RecommendDetail>(it.res)
                // Page 1 replaces the data with a fresh copy of res; later pages append.
                if (currentPage == 1) {
                    smartRefreshLayout?.finishRefresh()
                    nearbyAdapter?.setNewInstance(list)
                } else {
                    smartRefreshLayout?.finishLoadMore()
                    nearbyAdapter?.addData(it.res)
                }
            } else {
                loadFail(0)
            }
            loadDataFinish()
        }
        // The parent broadcasts a RecommendDetail. getItemPosition looks it up in this adapter's
        // data and returns -1 when it is absent; a match gets sayhi_bool set to true and is
        // redrawn.
        mainHomeFragment?.viewmodel?.sayHiStatus?.observe(this) {
            val index = nearbyAdapter?.getItemPosition(it)
            val contains = nearbyAdapter?.getItemPosition(it)
            TSLog.e("DataObserver===", "====MainHomeNearbyFragment=====$it======contains=====$contains")
            if (index != null && index >= 0 && index < (nearbyAdapter?.itemCount ?: 0)) {
                val recommendDetail = nearbyAdapter?.getItem(index)
                recommendDetail?.sayhi_bool = true
                nearbyAdapter?.notifyItemChanged(index)
            }
        }
        // A blocked user is removed from this list and the whole list is redrawn; the adapter must
        // already exist from initView.
        mainHomeFragment?.viewmodel?.blockData?.observe(this) {
            if (nearbyAdapter!!.data.contains(it)) {
                nearbyAdapter?.data?.remove(it)
                nearbyAdapter?.notifyDataSetChanged()
            }
        }
        // A true value on this bus key only stops the pull-to-refresh spinner.
        LiveDataBus.get().with("appliaction_reception", Boolean::class.java).observe(this
        ) {
            if (it) {
                smartRefreshLayout?.finishRefresh()
            }
        }

    }

    /**
     * The loading view is placed in the parent's loading_layout; it is null when the parent is not
     * a MainHomeFragment.
     */
    override fun getLoadTarget(): Any? {
        return if (parentFragment is MainHomeFragment) (parentFragment as MainHomeFragment).view?.findViewById<View>(R.id.loading_layout) else null
    }

    /**
     * Runs after every list result. An empty adapter shows the retry layout, enables its button
     * and starts the empty-list timer.
     */
    private fun loadDataFinish() {
        if (nearbyAdapter?.data.isNullOrEmpty()) {
            mNoDataLayout?.visibility = View.VISIBLE
            mNoDataRefresh?.isEnabled = true
            startRefreshTimer()
        } else {
            timer?.cancel()
            mNoDataLayout?.visibility = View.GONE
        }
    }

    /**
     * Each empty result creates a new Timer; only the latest one is held here for cancelling.
     */
    var timer: Timer? = null
    override fun onDestroy() {
        endRefreshTimer()
        super.onDestroy()
    }

    /**
     * After 10000 ms the task runs on the Timer's own thread. It ends any refresh, shows the empty
     * tip only while attached to an activity, and cancels the timer.
     */
    fun startRefreshTimer() {
        timer?.cancel()
        val newTimer = Timer()
        timer = newTimer
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                if (smartRefreshLayout?.isRefreshing == true) {
                    smartRefreshLayout?.finishRefresh()
                }
                if (activity != null) {
                    showToast(getString(R.string.home_refresh_empty_tip))
                }
                newTimer.cancel()
            }
        }, (10 * 1000).toLong()
        )
    }

    /**
     * Called before every reload and in onDestroy. It cancels the pending timer and closes a
     * running refresh.
     */
    fun endRefreshTimer() {
        timer?.cancel()
        if (smartRefreshLayout?.isRefreshing == true) {
            smartRefreshLayout?.finishRefresh()
        }
    }

    companion object {
        fun newInstance(): MainHomeNearbyFragment {
            return MainHomeNearbyFragment()
        }
    }

    /**
     * Adapter position of the clip last started; -1 means none has started yet.
     */
    var clickAudioPos = -1
}
