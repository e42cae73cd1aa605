/*
 * Shows a screen of three swipeable friend lists under a row of tab titles, with a back button
 * that closes it. initView builds everything. A ViewPager2 creates the three page fragments, and a
 * MagicIndicator navigator draws one title per page. Tapping a title sets the pager's current
 * page, and a page-change callback forwards every pager event back to the indicator so the
 * highlight and underline follow the swipe. The titles array and the adapter's fixed count of 3
 * must stay the same length, because a title's index is used directly as a page position.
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
import com.kingja.loadsir.callback.Callback
import com.jalrivio.module.friends.flowers.FlowersFragment
import com.jalrivio.module.friends.flowing.FlowingFragment
import com.jalrivio.module.friends.mi.CloseFriendsFragment
import com.ts.bj.libcommon.base.BaseActivity
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/friend/friends")
class FriendsActivity : BaseActivity<FriendsViewModel>() {
    override fun layoutId(): Int {
        return R.layout.activity_friends_home
    }

    /**
     * Hands the result to EasyPermissions with this activity as receiver, so permission requests
     * made through that library from this screen reach their granted or denied callbacks.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Returns false; the title bar view is instead passed to setImmerseLayout in initView.
     */
    override fun needFitsSystemWindow(): Boolean = false

    /**
     * Returns the whole activity, not a child view, as the load target.
     */
    override fun getLoadTarget(): Any = this

    /**
     * The listener body is empty, so a retry on a load-state view starts no reload.
     */
    override fun getReloadListener(): Callback.OnReloadListener {
        return Callback.OnReloadListener {

        }
    }

    /**
     * The failure code is ignored and the screen is left as it is.
     */
    override fun loadFail(code: Int) {
    }

    override fun initView() {
        setImmerseLayout(findViewById<View>(R.id.title_layout))
        findViewById<View>(R.id.back_iv).setOnClickListener {
            finish()
        }

        val homeViewPager = findViewById<ViewPager2>(R.id.homeViewPager)
        // With three pages and a limit of 3, every page is within range of every other, so once
        // created all three fragments are kept instead of being rebuilt on swipe.
        homeViewPager.offscreenPageLimit = 3
        homeViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return 3
            }

            // Position 0 maps to CloseFriendsFragment, 1 to FlowingFragment, and any other
            // position (in practice 2) to FlowersFragment; this order must match titlesOfTabs.
            override fun createFragment(position: Int): Fragment {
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
            // Titles are read from string resources in page order, and their count becomes the
            // navigator's getCount.
            val titlesOfTabs = arrayOf(getString(R.string.good_friend), getString(R.string.following), getString(R.string.followers))
            val mCommonNavigator = CommonNavigator(mContext)
            // Adjust mode spreads the three titles evenly across the indicator's width instead of
            // letting them scroll.
            mCommonNavigator.isAdjustMode = true

            mCommonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return titlesOfTabs.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    // The title colour blends between normalColor and selectedColor in step with
                    // the page scroll.
                    val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                    colorTransitionPagerTitleView.text = titlesOfTabs[index]
                    colorTransitionPagerTitleView.typeface = Typeface.DEFAULT_BOLD
                    colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    colorTransitionPagerTitleView.normalColor = Color.parseColor("#999999")
                    colorTransitionPagerTitleView.selectedColor = Color.parseColor("#303030")
                    // Tapping a title only selects its page; the resulting scroll events reach the
                    // indicator through the callback registered below.
                    colorTransitionPagerTitleView.setOnClickListener { homeViewPager.currentItem = index }
                    return colorTransitionPagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    // MODE_EXACTLY keeps the underline at lineWidth rather than the title's width;
                    // at density 3, dip2px turns 22 dp into 66 px wide and 3 dp into 9 px high.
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
            // ViewPager2 has its own callback type, so each pager event is passed by hand to the
            // MagicIndicator method of the same name; without this the highlight and underline
            // would stay still on swipe.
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

    override fun initData() {
    }

    override fun initDataObserver() {

    }

    /**
     * ViewModelProvider(this) scopes the model to this activity, so the same instance is returned
     * across configuration changes.
     */
    override fun initViewModel(): FriendsViewModel {
        return ViewModelProvider(this).get(FriendsViewModel::class.java)
    }
}
