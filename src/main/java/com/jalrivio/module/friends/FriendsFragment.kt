/*
 * Builds the same three-page friends tab layout as an embedded fragment, without the activity's
 * back button or title bar handling. initView finds the pager and tab strip inside the given root
 * view and fills the pager with child pages. It then gives the MagicIndicator one title per page,
 * makes title taps switch pages, and relays all pager scroll events to the indicator. The page
 * order in createFragment, the fixed count of 3 and the titles array must stay aligned, since a
 * title's index and its page position are the same number.
 */
package com.jalrivio.module.friends

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.jalrivio.module.friends.flowers.FlowersFragment
import com.jalrivio.module.friends.flowing.FlowingFragment
import com.jalrivio.module.friends.mi.CloseFriendsFragment
import com.ts.bj.libcommon.base.BaseFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

@Route(path = "/friend/friends/fragment")
class FriendsFragment : BaseFragment<FriendsViewModel>() {
    override fun layoutId(): Int = R.layout.fragment_friends_home

    override fun initView(view: View) {
        // view.apply makes these findViewById lookups search only this fragment's root view.
        view.apply {
            val homeViewPager = findViewById<ViewPager2>(R.id.homeViewPager)
            // A limit of 3 covers every other page of the three, so created pages are kept rather
            // than rebuilt on swipe.
            homeViewPager.offscreenPageLimit = 3
            // Passing the fragment makes the pages its children, held by its child fragment
            // manager and tied to its lifecycle rather than the host activity's.
            homeViewPager.adapter = object : FragmentStateAdapter(this@FriendsFragment) {
                override fun getItemCount(): Int {
                    return 3
                }

                override fun createFragment(position: Int): Fragment {
                    // 0 gives CloseFriendsFragment, 1 FlowingFragment, and any other position (in
                    // practice 2) FlowersFragment, matching the title order below.
                    return when (position) {
                        0 -> {
                            CloseFriendsFragment()
                        }
                        1 -> {
                            FlowingFragment()
                        }
                        else -> {
                            FlowersFragment()
                        }
                    }
                }
            }
            val topTab = findViewById<MagicIndicator>(R.id.topTab)
            topTab.apply {
                // getString resolves to the fragment's method, since neither View nor
                // MagicIndicator declares one.
                val titlesOfTabs = arrayOf(getString(R.string.good_friend), getString(R.string.following), getString(R.string.followers))
                val mCommonNavigator = CommonNavigator(mContext)
                // Titles share the indicator width equally instead of scrolling.
                mCommonNavigator.isAdjustMode = true

                mCommonNavigator.adapter = object : CommonNavigatorAdapter() {
                    override fun getCount(): Int {
                        return titlesOfTabs.size
                    }

                    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                        val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                        colorTransitionPagerTitleView.text = titlesOfTabs[index]
                        colorTransitionPagerTitleView.typeface = Typeface.DEFAULT_BOLD
                        colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                        colorTransitionPagerTitleView.normalColor = Color.parseColor("#999999")
                        colorTransitionPagerTitleView.selectedColor = Color.parseColor("#303030")
                        // A tap only moves the pager; the indicator is updated by the forwarded
                        // scroll events.
                        colorTransitionPagerTitleView.setOnClickListener { homeViewPager.currentItem = index }
                        return colorTransitionPagerTitleView
                    }

                    override fun getIndicator(context: Context): IPagerIndicator {
                        val indicator = LinePagerIndicator(context)
                        // The underline has a fixed width of 22 dp (66 px at density 3) and a
                        // height of 3 dp, independent of title length.
                        indicator.mode = LinePagerIndicator.MODE_EXACTLY
                        indicator.lineWidth = UIUtil.dip2px(context, 22.0).toFloat()
                        indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                        indicator.yOffset = 1f
                        indicator.showColors(false)
                        indicator.setColors(Color.parseColor("#333333"))
                        return indicator
                    }
                }

                navigator = mCommonNavigator
                // Every ViewPager2 event is relayed to the indicator, which has no direct binding
                // to this pager type.
                homeViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        topTab.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    }

                    override fun onPageSelected(position: Int) {
                        topTab.onPageSelected(position)
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        topTab.onPageScrollStateChanged(state)
                    }
                })
            }
        }
    }

    override fun initArguments() {
    }

    override fun initData() {
    }

    override fun initDataObserver() {
    }

    /**
     * Scoped to this fragment, so it is separate from any instance the host activity holds.
     */
    override fun initViewModel(): FriendsViewModel {
        return ViewModelProvider(this).get(FriendsViewModel::class.java)
    }

    override fun loadFail(code: Int) {
    }

    /**
     * Only defers to the base implementation and adds nothing on visibility.
     */
    override fun supportVisible() {
        super.supportVisible()
    }
}
