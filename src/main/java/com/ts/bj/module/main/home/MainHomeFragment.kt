/*
 * Runs the home screen: a banner carousel, a horizontal row of interest users, and a ViewPager2 of
 * tab pages whose set and order come from configuration. initView wires the views, adapters and
 * click handlers. initData then builds the tabs from the cached config, or requests config so that
 * the "/common/config" observer builds them later. supportVisible refetches unread, banner and
 * interest data, and the LiveData observers in initDataObserver push the results into the adapters
 * and toggle visibility. initTabs also copies flags from the config's "setting" module into
 * isShowAudio and the application's profile-audio setting.
 */
package com.ts.bj.module.main.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.base.WebActivity
import com.ts.bj.libcommon.bean.RecommendDetail
import com.ts.bj.libcommon.bean.banner.BannerItem
import com.ts.bj.libcommon.bean.config.ConfigBean
import com.ts.bj.libcommon.bean.config.ConfigListBean
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.ConfigManager
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.widget.SpacesItemDecoration
import com.ts.bj.module.main.R
import com.ts.bj.module.main.activity.MainActivity
import com.ts.bj.module.main.detail.MainDetailPageActivity
import com.ts.bj.module.main.home.new_.MainHomeNewFragment
import com.ts.bj.module.main.home.recommend.MainHomeRecommendFragment
import com.ts.bj.module.main.widget.RemovableView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.util.BannerUtils

import java.io.Serializable

import kotlinx.coroutines.runBlocking

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.json.JSONObject

class MainHomeFragment : BaseFragment<MainHomeViewModel>() {

    /**
     * These view references are nullable because they are assigned in initView after inflation,
     * and every use goes through safe calls.
     */
    var mainInterestedRecyclerView: RecyclerView? = null
    var mainInterestedAdapter: HomeInterestedAdapter? = null
    var unreadMessageView: RemovableView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    var magicIndicator: MagicIndicator? = null
    var mainViewpager: ViewPager2? = null
    private var mainHomeList: MutableMap<String, BaseFragment<out HomeBaseViewModel>> =
        mutableMapOf(
            "recommend" to MainHomeRecommendFragment(),
            "newer" to MainHomeNewFragment()
        )

    override fun initView(view: View) {

        mainInterestedRecyclerView = view.findViewById(R.id.interested_recycler)
        unreadMessageView = view.findViewById(R.id.unread_view)
        mainInterestedRecyclerView?.addItemDecoration(SpacesItemDecoration(8))
        mainInterestedRecyclerView?.layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mainInterestedAdapter = HomeInterestedAdapter(arrayListOf())
        // On an avatar tap, this records the tracking event and the profile source, then opens
        // MainDetailPageActivity with the tapped item's uid and defaultResId.
        mainInterestedAdapter?.setOnItemClickListener { _, _, position ->
            //神策埋点
            SensorsDataAPI.sharedInstance().track("interest_profile")
            BaseApplication.sInstance.setProfileFrom("主页顶部推荐点击头像")

            if (AccountManager.getInstances().gender != "2") {
                val jsonObject = JSONObject()
                jsonObject.put("page_referrer", "首页")
                jsonObject.put("page_module", "感兴趣的人")
                jsonObject.put("to_uid", mainInterestedAdapter?.getItem(position)?.uid)
            }
            //点击跳转个人详情页面
            val intent = Intent(mContext, MainDetailPageActivity::class.java)
            intent.putExtra("uid", mainInterestedAdapter?.getItem(position)?.uid)
            // The cast to Serializable? makes Kotlin pick the putExtra(String, Serializable)
            // overload; a null defaultResId passes through as null.
            intent.putExtra("defRes", mainInterestedAdapter?.getItem(position)?.defaultResId as Serializable?)
            startActivity(intent)
        }
        mainInterestedRecyclerView?.adapter = mainInterestedAdapter
        mainViewpager = view.findViewById(R.id.homeViewPager)
        // Keeping up to three pages alive on each side of the current one stops the tab fragments
        // from being recreated while the user swipes between them.
        mainViewpager?.offscreenPageLimit = 3
        magicIndicator = view.findViewById(R.id.topTab)
        // ViewPager2 does not drive MagicIndicator by itself, so this callback forwards scroll,
        // selection and scroll-state events to keep the tab strip in step with the pages.
        mainViewpager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                magicIndicator?.onPageScrolled(
                    position, positionOffset, positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                magicIndicator?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator?.onPageScrollStateChanged(state)
            }
        })

        //顶部banner
        mainBannerView = view.findViewById(R.id.banner)
        // The banner adapter starts with an empty list; the bannerData observer fills it once data
        // arrives.
        val adapter = ArrayList<BannerItem>()
        mainBannerAdapter = MainHomeBannerAdapter(adapter)
        // A WebActivity opens only when the banner's jump value is non-empty, and it receives both
        // the jump value and the banner id.
        mainBannerAdapter?.setOnBannerListener { _, position ->
            val bannerData = mainBannerAdapter?.getData(position)
            bannerData?.let {
                val jsonObject = JSONObject()
                jsonObject.put("banner_id", bannerData.id)
                jsonObject.put("banner_image", bannerData.url)
                jsonObject.put("banner_jump", bannerData.jump)
                if (!bannerData.jump.isNullOrEmpty()) {
                    mContext?.let { WebActivity.startThis(it, bannerData.jump, bannerData.id) }
                }
            }
        }
        mainBannerView?.setAdapter(mainBannerAdapter)
        mainBannerView?.setIndicator(RoundLinesIndicator(mContext))
        // Sets the selected indicator width to 15 dp, converted to pixels for the current screen
        // density.
        mainBannerView?.setIndicatorSelectedWidth(BannerUtils.dp2px(15f).toInt())
        mainBannerView?.viewPager2?.registerOnPageChangeCallback(MainHomeBannerPageCallback())
    }

    fun setupFlow() {
        runBlocking {
        }
    }

    companion object {
        /**
         * Factory that returns a new fragment with no arguments.
         */
        fun newInstance() = MainHomeFragment()
    }

    override fun initArguments() {

    }

    /**
     * Passing this fragment as the ViewModelProvider owner scopes MainHomeViewModel to the
     * fragment, so it is kept across configuration changes.
     */
    override fun initViewModel(): MainHomeViewModel {
        return ViewModelProvider(this)[MainHomeViewModel::class.java]
    }

    override fun layoutId(): Int {
        return R.layout.main_home_fragment
    }


    override fun initData() {
        // Binds the unread view to this fragment; supportVisible later calls that view's viewModel
        // to load conversations.
        unreadMessageView?.bindToFragment(this)
        val configBean = ConfigManager.getInstances().mConfigBean
        // If a cached config has a non-empty list, the tabs are built immediately. Otherwise
        // getConfig is called and the tabs are built when the "/common/config" observer receives
        // the result.
        if (configBean != null && !configBean.list.isNullOrEmpty()) initTabs(configBean.list)
        else ConfigManager.getInstances().getConfig()
    }

    override fun loadFail(code: Int) {

    }

    /**
     * Runs each time the fragment becomes visible to the user.
     */
    override fun supportVisible() {
        super.supportVisible()
        //获取未读消息数
        if (!AppUtils.appIsLisaAnchor())
            unreadMessageView?.viewModel?.getConversationList()
        // Throttles refetching: banner and interest data reload only when more than 5000 ms have
        // passed since invisibleTime. For example, returning after 3 s skips the reload, and
        // returning after 6 s reloads. Interest users are fetched only when gender is not "2".
        if (System.currentTimeMillis() - invisibleTime > 5000) {
            viewmodel?.getBannerData()
            if (AccountManager.getInstances().gender != "2") viewmodel?.getInterestUser()
        }
        //更新系统推送信息
        if (mContext is MainActivity) (mContext as MainActivity).refreshSystemNotice()
    }

    override fun initDataObserver() {
        // This is observed with the fragment as lifecycle owner. Tabs are rebuilt only when the
        // config succeeded and the saved config string differs from the last one applied. Because
        // mConfigStr is updated before initTabs runs, a repeat post of the same config does
        // nothing.
        LiveDataBus.get().with("/common/config", ConfigBean::class.java)
            .observe(this) {
                TSLog.e("MainHomeFragment---", "initDataObserver===" + it.list)
                val configStr = SaveSystemUtil.getConfigInfo()
                if (it.success && ConfigManager.getInstances().mConfigStr != configStr) {
                    ConfigManager.getInstances().mConfigStr = configStr
                    initTabs(it.list)
                }
            }

        viewmodel?.apply {
            // A null or empty banner list only hides the banner view; the adapter keeps whatever
            // data it showed before.
            bannerData.observe(this@MainHomeFragment) { banners ->
                if (!banners.isNullOrEmpty()) mainBannerAdapter?.setDatas(banners)
                if (!banners.isNullOrEmpty()) mainBannerView?.visibility = View.VISIBLE
                else mainBannerView?.visibility = View.GONE
            }
            // An empty or null list hides both the title and the row and clears the adapter with
            // setNewInstance(null), so stale users are not shown when the row reappears.
            interestUsersData.observe(this@MainHomeFragment) { interestUser ->
                if (!interestUser.isNullOrEmpty()) {
                    view?.findViewById<View>(R.id.interested_title)?.visibility = View.VISIBLE
                    mainInterestedRecyclerView?.visibility = View.VISIBLE
                    mainInterestedAdapter?.setNewInstance(interestUser.toMutableList())
                } else {
                    view?.findViewById<View>(R.id.interested_title)?.visibility = View.GONE
                    mainInterestedRecyclerView?.visibility = View.GONE
                    mainInterestedAdapter?.setNewInstance(null)
                }
            }
        }


        //sayHi状态同步
        LiveDataBus.get().with("recommenddetailsayhi", RecommendDetail::class.java)
            .observe(this) {
                // Say-hi status changes posted from elsewhere are applied through the view model;
                // null payloads are ignored.
                if (it != null) viewmodel?.sayHiStatus(it)
            }
        //推荐页 列表同步拉黑用户
        LiveDataBus.get().with("liveDataBusBlockAdd", RecommendDetail::class.java)
            .observe(this) {
                // Block events posted from the recommend list are forwarded to the view model;
                // null payloads are ignored.
                if (it != null) viewmodel?.addBlock(it)
            }
    }

    /**
     * Index of the default home tab, applied in initTabs. When no entry is marked default, it
     * keeps its previous value, starting at 0.
     */
    var setPosition = 0
    var mainBannerAdapter: BannerImageAdapter<BannerItem>? = null
    var mainBannerView: Banner<BannerItem, BannerImageAdapter<BannerItem>>? = null
    /**
     * Set from the "list_audio" entry of the "setting" module, and stays true when the config has
     * no such entry.
     */
    var isShowAudio = true

    /**
     * When the list is null or empty, two fixed tabs are used: recommend and newer. Otherwise,
     * every enabled "home" entry whose mark is not "nearby" becomes a tab in config order, and
     * mData (marks) and mNames (titles) are appended together so their indexes stay aligned.
     */
    private fun initTabs(configList: List<ConfigListBean>?) {
        if (configList.isNullOrEmpty()) {
            val mData = mutableListOf("recommend", "newer")
            val tabAdapter = initAdapter(mData)
            val tabNavigator = initMagicIndicatorAdapter(
                mutableListOf(
                    getString(R.string.main_home_tab_recommend), getString(R.string.main_home_tab_new)
                )
            )
            mainViewpager?.adapter = tabAdapter
            magicIndicator?.navigator = tabNavigator
        } else {
            val mData = ArrayList<String>()
            val mNames = ArrayList<String>()
            for (item in configList) {
                if ("home" == item.module) {
                    for (list in item.list) {
                        if (list.enable && list.mark != "nearby") {
                            mData.add(list.mark)
                            mNames.add(list.title)
                        }
                        // If several entries are marked default, the last one checked decides
                        // setPosition.
                        if (list.default && list.enable && list.mark != "nearby") {
                            setPosition = mData.size - 1
                        }
                    }
                } else if ("setting" == item.module) {
                    for (list in item.list) {
                        if (list.mark == "list_audio") {
                            isShowAudio = list.enable
                        }
                        if (list.mark == "profile_audio") {
                            BaseApplication.sInstance.setProfileAudio(list.enable)
                        }
                    }
                }
            }
            val tabAdapter = initAdapter(mData)
            val tabNavigator = initMagicIndicatorAdapter(mNames)
            mainViewpager?.adapter = tabAdapter
            magicIndicator?.navigator = tabNavigator
        }
        // The current item is set after the new adapter is assigned, so the selection applies to
        // the freshly built pages rather than the old ones.
        mainViewpager?.currentItem = setPosition
    }

    fun initAdapter(fragment: List<String>): FragmentStateAdapter {
        // The page count and order follow the list of marks passed in.
        return MainHomePagerAdapter(this, fragment)
    }

    private fun initMagicIndicatorAdapter(mData: List<String>): CommonNavigator {
        val magicIndicatorAdapter = CommonNavigator(mContext)
        // adjustMode makes CommonNavigator spread the tabs evenly across the full width instead of
        // scrolling them.
        magicIndicatorAdapter.adjustMode = true
        magicIndicatorAdapter.adapter = MainHomeNavigatorAdapter(mData, this)
        return magicIndicatorAdapter
    }

}
