/*
 * Shows a paged list of recommended users inside a parent home fragment, with pull-to-refresh,
 * load-more, say-hi, chat, voice-clip playback and a link to each user's detail page. Refresh and
 * load-more both call the view model's getRecommendData with currentPage, and the list observer
 * uses that same counter to decide whether to replace or append rows. After every response,
 * loadDataFinish shows the no-data layout and starts a one-shot 10-second timer when the list is
 * empty. A say-hi goes from the row to this view model, which reports a position back. The item is
 * then passed to the parent's view model, whose sayHiStatus and blockData streams mark or remove
 * rows here. mainHomeFragment is set in initView, so the parent observers attach only if initView
 * has run before initDataObserver.
 */
package com.ts.bj.module.main.home.recommend

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.BaseFragment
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
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.model.Conversation
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

class MainHomeRecommendFragment : BaseFragment<MainHomeRecommendViewModel>() {

    private var mainHomeFragment: MainHomeFragment? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var mNoDataLayout: View? = null
    private var mNoDataRefresh: View? = null
    private var recommendAdapter: HomeHotAdapter? = null
    /**
     * Holds the most recent Timer from startRefreshTimer so that endRefreshTimer and onDestroy can
     * cancel it.
     */
    var timer: Timer? = null
    var clickAudioPos = -1

    override fun initArguments() { }

    override fun layoutId(): Int = R.layout.main_home_recommend_fragment

    override fun initView(view: View) {
        // This unchecked cast throws if there is no parent or the parent is another type, while
        // getLoadTarget tests with "is" first.
        mainHomeFragment = this.parentFragment as MainHomeFragment
        smartRefreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
        mNoDataLayout = view.findViewById(R.id.no_data_layout)
        mNoDataRefresh = view.findViewById(R.id.refresh_btn)
        mNoDataRefresh?.setOnClickListener {
            // The button is disabled until loadDataFinish re-enables it, and that happens only
            // when the list is still empty after a response.
            it.setEnabled(false)
            refreshData()
        }
        smartRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request because the list observer reads
                // currentPage to choose between appending and replacing rows.
                currentPage++
                viewmodel?.getRecommendData(currentPage)
                // Ends the load-more spinner after at most 2000 ms, even if no response arrives;
                // the observer may end it sooner.
                smartRefreshLayout?.finishLoadMore(2000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
                smartRefreshLayout?.finishRefresh(2000)
            }
        })
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        // The adapter starts with no data and takes the parent's isShowAudio flag.
        recommendAdapter = HomeHotAdapter(null, mainHomeFragment?.isShowAudio)
        // 添加item内部事件
        recommendAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val recommendDetail = (adapter as HomeHotAdapter).getItem(position)
            TSLog.e("setOnItemChildClickListener===", "------pos----" + position)
            when (view.id) {
                R.id.hi -> {
                    SensorsDataAPI.sharedInstance().track("user_sayhi")
                    if (FastClickUtil.notFastClick(view)) {
                        // In this app variant, a loaded matching config whose sayhi_switch is not
                        // exactly the string "true" blocks the greeting and shows a dialog. A null
                        // config lets the greeting through.
                        if (AppUtils.appIsLisaAnchorGirl()) {
                            if (AccountManager.getInstances().matchingConf != null) {
                                if (AccountManager.getInstances().matchingConf?.sayhi_switch != "true") {
                                    // 开关 为false时，显示提示弹框
                                    mActivity?.let { SayHiMatchingDialog(it, 0).show() }
                                    return@setOnItemChildClickListener
                                }
                            }
                            // The row position goes with the request so that sayHiStatus can name
                            // the row that was greeted.
                            viewmodel?.sayHi(recommendDetail.uid, position, "发现", currentPage)
                        } else {
                            viewmodel?.sayHi(recommendDetail.uid, position, "发现", currentPage)
                        }

                    }
                }
                R.id.chat -> {
                    // Sets chatFrom in app-wide state before opening the private conversation,
                    // with the nickname as the title.
                    BaseApplication.sInstance.chatFrom ="主页"
                    val bundle=Bundle()
                    bundle.putString("title",recommendDetail.nickname)
                    RouteUtils.routeToConversationActivity(
                        mContext,
                        Conversation.ConversationType.PRIVATE,
                        recommendDetail.uid,
                        bundle
                    )
                }
                R.id.voice_layout -> {
                    if (!StringUtils.isSpace(recommendDetail.audio)) {
                        // The URL is the text before the last "|", so "a.mp3|12" plays "a.mp3".
                        val url = recommendDetail.audio.substring(
                            0,
                            recommendDetail.audio.lastIndexOf("|")
                        )
                        // A tap on the clip that is already playing does nothing; a tap on a
                        // different clip stops the current one first, so only one clip plays at a
                        // time.
                        if (AudioPlayManager.getInstance().isPlaying) {
                            if (AudioPlayManager.getInstance().playingUri.toString() == url) {
                                return@setOnItemChildClickListener
                            } else {
                                AudioPlayManager.getInstance().stopPlay()
                            }
                        }
                        AudioPlayManager.getInstance()
                            .startPlay(
                                mContext,
                                Uri.parse(url),
                                false,
                                AudioPlayListener(position, this, adapter, url)
                            )
                    }
                }
                else -> {
                }
            }
        }
        recommendAdapter?.setOnItemClickListener { adapter, view, position ->
            BaseApplication.sInstance.profileFrom = "主页列表点击头像"
            if (AccountManager.getInstances().gender != "2") {
                val prop = JSONObject()
                prop.put("page_referrer", "首页")
                prop.put("page_module", "推荐")
                prop.put("target_UID", recommendAdapter?.getItem(position)?.uid)
            }
            val intent =
                Intent(mContext, MainDetailPageActivity::class.java)
            intent.putExtra("uid", recommendAdapter?.getItem(position)?.uid)
            // The default resource id is cast to Serializable so it can go into the Intent extra.
            intent.putExtra("defRes", recommendAdapter?.getItem(position)?.defaultResId as Serializable?)
            startActivity(intent)
        }
        recyclerView?.adapter = recommendAdapter
        recyclerView?.addOnScrollListener(ScrollListener())
    }

    /**
     * The view model is scoped to this fragment, not to the parent, so parent data must come
     * through mainHomeFragment.viewmodel.
     */
    override fun initViewModel(): MainHomeRecommendViewModel =
        ViewModelProvider(this).get(MainHomeRecommendViewModel::class.java)


    override fun initData() {
    }

    /**
     * The loading view lives in the parent's layout. Without a MainHomeFragment parent there is no
     * target, so null is returned.
     */
    override fun getLoadTarget(): Any? {
        return if (this.parentFragment is MainHomeFragment) {
            (this.parentFragment as MainHomeFragment).view?.findViewById<View>(R.id.loading_layout)
        } else null
    }

    override fun onPause() {
        super.onPause()
        // Stops any voice clip when the fragment pauses, so audio does not go on once the list is
        // left.
        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay()
        }
    }

    override fun supportVisible() {
        super.supportVisible()
        TSLog.e("MainHomeRecommendFragment", "=======supportVisible=====")
        BaseApplication.sInstance.mainCurrentTab = 3
        TSLog.e("MAIN_TAB", "当前Tab为：" + BaseApplication.sInstance.mainCurrentTab)

        // An empty list always reloads. A filled list reloads only after more than 5000 ms hidden:
        // hidden 3 s keeps the rows, hidden 6 s fetches page 1 again.
        if (recommendAdapter?.itemCount == 0) {
            endRefreshTimer()
            refreshData()
        } else {
            // 大于五秒不可见，刷新
            if (System.currentTimeMillis() - invisibleTime > 5000) {
                // Cancels any pending empty-list timer before reloading, so its toast does not
                // fire during the new request.
                endRefreshTimer()
                refreshData()
            }
        }
    }

    private fun refreshData() {
        // Resetting to page 1 makes the list observer replace the rows instead of appending.
        currentPage = 1
        viewmodel?.getRecommendData(currentPage)
    }

    override fun loadFail(i: Int) {
        // The code argument is ignored; both spinners stop whatever the cause.
        smartRefreshLayout?.finishLoadMore()
        smartRefreshLayout?.finishRefresh()
    }

    override fun initDataObserver() {
        viewmodel?.let {
            it.sayHiStatus
                .observe(this, { pos ->
                    if (pos >= 0 && pos < (recommendAdapter?.itemCount ?: 0)) {
                        val item = recommendAdapter?.getItem(pos)
                        item?.let {
                            mainHomeFragment?.viewmodel?.sayHiStatus(it)
                        }
                    }
                })
            // A null or empty response counts as failure. On page 1 this keeps the old rows, and
            // on later pages it only ends the load-more spinner.
            it.recommendListData.observe(this,
                { value ->
                    if (value != null && value.res != null && value.res.isNotEmpty()) {
                        // Page 1 is copied into a new ArrayList before it is handed to the
                        // adapter; later pages append value.res directly.
                        val result = ArrayList(value.res)
                        if (currentPage == 1) {
                            smartRefreshLayout?.finishRefresh()
                            recommendAdapter?.setNewInstance(result)
                        } else {
                            smartRefreshLayout?.finishLoadMore()
                            recommendAdapter?.addData(value.res)
                        }
                    } else {
                        if (currentPage > 1) {
                            currentPage--
                        }
                        loadFail(0)
                    }
                    // Runs after both success and failure, so the empty state is checked on every
                    // response.
                    loadDataFinish()
                })
        }
        mainHomeFragment?.viewmodel?.let {
            it.sayHiStatus?.observe(this, { value ->
                val pos = recommendAdapter?.data?.indexOf(value)
                val pos1 = recommendAdapter?.getItemPosition(value)
                TSLog.e(
                    "DataObserver===",
                    "====MainHomeRecommendFragment=====" + value + "========pos===" + pos1
                )
                pos?.let {
                    // Only the matching row is flagged and redrawn, so its say-hi state updates
                    // without rebuilding the list.
                    if (pos > -1 && pos < (recommendAdapter?.itemCount ?: 0)) {
                        val detail = recommendAdapter?.getItem(pos)
                        detail?.sayhi_bool = true
                        recommendAdapter?.notifyItemChanged(pos)
                    }
                }
            })
            // A blocked user is removed from the list if present, and the whole list is then
            // redrawn.
            it.blockData?.observe(this, { value ->
                    if (recommendAdapter!!.data.contains(value)) {
                        recommendAdapter?.data?.remove(value)
                        recommendAdapter?.notifyDataSetChanged()
                    }
                }
            )
        }
        // A true value on the "appliaction_reception" bus key stops the refresh spinner; false is
        // ignored.
        LiveDataBus.get().with("appliaction_reception", Boolean::class.java).observe(this) {
            if (it) {
                smartRefreshLayout?.finishRefresh()
            }
        }
    }

    /**
     * Shared by refresh, load-more, say-hi and the list observer; 1 means the next result replaces
     * the list.
     */
    private var currentPage: Int = 1

    private fun loadDataFinish() {
        val data = recommendAdapter?.data
        // A null or empty adapter list shows the no-data layout, makes its refresh button usable
        // again and starts the 10-second timer.
        if (data == null || data.isEmpty()) {
            mNoDataLayout?.visibility = View.VISIBLE
            mNoDataRefresh?.setEnabled(true)
            startRefreshTimer()
        } else {
            timer?.cancel()
            mNoDataLayout?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Cancels the timer before the base teardown so that its task cannot run after the
        // fragment is gone.
        endRefreshTimer()
        super.onDestroy()
    }

    /**
     * Each call makes a new Timer that runs once after 10000 ms on the Timer's own thread, then
     * cancels itself. It ends any refresh and shows the empty-list tip only while the fragment is
     * attached to an activity.
     */
    private fun startRefreshTimer() {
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
        }, 10000)
    }

    /**
     * Cancels the current timer and ends a refresh still in progress; used before reloads and on
     * destroy.
     */
    private fun endRefreshTimer() {
        timer?.cancel()
        if (smartRefreshLayout?.isRefreshing==true) {
            smartRefreshLayout?.finishRefresh()
        }
    }

    companion object {
        /**
         * Takes no arguments, which matches the empty initArguments.
         */
        fun newInstance(): MainHomeRecommendFragment {
            return MainHomeRecommendFragment()
        }
    }
}
