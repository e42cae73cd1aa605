/*
 * Hosts a two-page messages screen (conversations and friends) under a tab strip, plus a matching
 * button whose state comes from the view model, AccountManager and LiveDataBus events. initView
 * binds the views and wires the pager callback that drives the indicator and the more button.
 * initDataObserver then attaches the pager adapter and the navigator, and subscribes to match
 * start and stop results and to bus events. updateMatchingBtn is the one place that maps
 * AccountManager's isMatching flag onto the button, animation, background and tip. A successful
 * start schedules a delayed unique MatchDurationWork, and a matching action event cancels it by
 * tag.
 */
package com.ts.bj.module.main.messages

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.alibaba.android.arouter.launcher.ARouter
import com.opensource.svgaplayer.SVGAImageView
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.dialog.CustomBottomDialog
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.dialog.MatchingRefusedDialog
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R
import java.util.concurrent.TimeUnit
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class MainMessagesFragment : BaseFragment<MainMessagesViewModel>() {

    /**
     * Pager and tab strip are looked up in initView; every later use goes through safe calls, so
     * code running before that does nothing.
     */
    var mainViewpager: ViewPager2? = null
    var magicIndicator: MagicIndicator? = null
    /**
     * Page shown when the adapter is attached in initDataObserver; the default 0 opens
     * conversations, and it only has an effect if set before that method runs.
     */
    var setPosition: Int = 0

    /**
     * Matching views stay null until initView; updateMatchingBtn reaches them through safe calls,
     * so an earlier refresh changes nothing on screen.
     */
    var mMatchingLayout: ConstraintLayout? = null
    var mMatchingAnimView: SVGAImageView? = null
    var mMatchingStartBg: AppCompatImageView? = null
    var mMatchingStartTip: AppCompatTextView? = null
    var mMatchingStartBtn: AppCompatTextView? = null

    override fun layoutId(): Int {
        return R.layout.main_messages_fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Records the onCreateView lifecycle event under the fully qualified class name before the
        // base class creates the view.
        SensorUtils.sensorsDataLife(javaClass.name, "onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initArguments() {
    }

    override fun initView(view: View) {
        mainViewpager = view.findViewById(R.id.homeViewPager)
        // A limit of 3 with only two pages keeps both page fragments alive, so switching tabs does
        // not recreate the friends page.
        mainViewpager?.offscreenPageLimit = 3
        magicIndicator = view.findViewById(R.id.topTab)
        val mMoreIv = view.findViewById<ImageView>(R.id.iv_more)

        // MagicIndicator is not bound to ViewPager2 directly, so all three pager events are
        // forwarded by hand to keep the tab strip in step with swipes.
        mainViewpager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                magicIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magicIndicator?.onPageSelected(position)
                TSLog.e("MAIN_TAB", "当前Tab为：${BaseApplication.sInstance.mainCurrentTab}")
                // Only page 0 shows the more button. Any other page hides it and writes 7 into
                // mainCurrentTab, and returning to page 0 while this tab is shown writes 6 back;
                // the log line above prints the value from before this write.
                if (position == 0) {
                    mMoreIv.visibility = View.VISIBLE
                    if (isResumed) BaseApplication.sInstance.mainCurrentTab = 6
                } else {
                    mMoreIv.visibility = View.GONE
                    BaseApplication.sInstance.mainCurrentTab = 7
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator?.onPageScrollStateChanged(state)
            }
        })

        mMoreIv.setOnClickListener {
            //展示删除弹窗
            showClearMessageDialog()
        }

        mMatchingLayout = view.findViewById(R.id.matching_layout)
        mMatchingAnimView = view.findViewById(R.id.matching_animation)
        mMatchingStartBtn = view.findViewById(R.id.matching_btn)
        mMatchingStartBg = view.findViewById(R.id.matching_start_bg)
        mMatchingStartTip = view.findViewById(R.id.matching_tip)

        // Acts as a toggle. If AccountManager reports matching, it stops. Otherwise it starts only
        // when matchStart is exactly false; a null viewmodel makes the comparison false, so
        // nothing is sent. updateMatchingBtn resets matchStart to false.
        mMatchingStartBtn?.setOnClickListener {
            if (AccountManager.getInstances().isMatching) {
                viewmodel?.matchingStop()
            } else {
                if (viewmodel?.matchStart == false) {
                    viewmodel?.matchingStart()
                }

            }
        }

        // An empty listener still makes the animation clickable, so taps on it are consumed and do
        // not fall through to views beneath.
        mMatchingAnimView?.setOnClickListener {
        }

        initMatchingAnim()
    }

    override fun initDataObserver() {
        val adapter = initAdapter()
        // Title order must match createFragment: index 0 is the message tab and the conversations
        // page, index 1 is the friends page.
        val titleList = arrayOf(
            getString(R.string.main_message_tab_message),
            getString(R.string.main_message_tab_friend)
        )
        val commonNavigator = initMagicIndicatorAdapter(titleList.toMutableList())

        mainViewpager?.adapter = adapter
        magicIndicator?.navigator = commonNavigator
        mainViewpager?.currentItem = setPosition

        // The flag is cleared before updateMatchingBtn runs, because that method reads isMatching
        // to choose the idle look.
        viewmodel?.matchStopLiveDate?.observe(this) {
            AccountManager.getInstances().setIsMatching(false)
            updateMatchingBtn()
            showToast(getString(R.string.match_stop_toast))
        }
        // On true, the delay is matching_duration seconds, or 120 when the config or the field is
        // null; zero or less schedules nothing. For example, a duration of 30 runs
        // MatchDurationWork about 30 s later. REPLACE swaps out any pending work under the same
        // unique name, so only one timer exists.
        viewmodel?.matchStartLiveDate?.observe(this) {
            if (it) {
                updateMatchingBtn()
                val matchingTime =
                    AccountManager.getInstances().matchingConf?.matching_duration ?: 120L
                if (matchingTime > 0) {
                    mContext?.let {
                        val workRequest =
                            OneTimeWorkRequest.Builder(MatchDurationWork::class.java)
                                .setInitialDelay(matchingTime, TimeUnit.SECONDS)
                                .addTag("MATCH_DURATION_WORK")
                                .build()
                        WorkManager.getInstance(it).enqueueUniqueWork(
                            "MATCH_WORK_DURATION",
                            ExistingWorkPolicy.REPLACE,
                            workRequest
                        )
                    }
                }
            } else {
                // On false, a null start_forbidden_left ends the observer with no dialog;
                // otherwise the refused dialog shows the tip together with that value, provided an
                // activity is attached.
                val tipContent =
                    viewmodel?.matchStartData?.start_forbidden_left ?: return@observe
                mActivity?.let { MatchingRefusedDialog(it, getString(R.string.matching_refused_tip_content), tipContent).show()  }
            }
        }

        // The event payload is only logged. The decision reads AccountManager.matchingConf, and a
        // null config returns early, leaving the layout's visibility untouched.
        LiveDataBus.get().with("liveDataBusMatchingConf", Boolean::class.javaPrimitiveType).observe(this) {
            TSLog.e("MATCH", "it=$it   conf=${AccountManager.getInstances().matchingConf}")
            val matchingConf = AccountManager.getInstances().matchingConf ?: return@observe
            // The switch is compared as the string "true"; any other value, including a different
            // case, hides the whole matching area.
            if (matchingConf.status_switch == "true") {
                mMatchingLayout?.visibility = View.VISIBLE
                // If AccountManager still says matching but this view model has not started, the
                // match is resumed and the button refresh is skipped.
                if (AccountManager.getInstances().isMatching && viewmodel?.matchStart == false) {
                    //恢复匹配状态
                    viewmodel?.matchingResume()
                    return@observe
                }
                updateMatchingBtn()
            } else {
                mMatchingLayout?.visibility = View.GONE
            }
        }

        // The payload is ignored. Cancelling uses the tag added in the request builder, not the
        // unique work name, and both refer to the same request.
        LiveDataBus.get().with("liveDataBusMatchingAction", String::class.java).observe(this) {
            updateMatchingBtn()
            mContext?.let {
                WorkManager.getInstance(it).cancelAllWorkByTag("MATCH_DURATION_WORK")
            }

        }
        // While matching, the stop request passes true, and the button is refreshed later through
        // the matchStopLiveDate observer; otherwise only the button is refreshed.
        LiveDataBus.get().with("liveDataBusMatchingFinish", String::class.java).observe(this) {
            if (AccountManager.getInstances().isMatching) {
                viewmodel?.matchingStop(true)
            } else {
                updateMatchingBtn()
            }

        }
    }

    override fun initViewModel(): MainMessagesViewModel {
        return ViewModelProvider(this).get(MainMessagesViewModel::class.java)
    }

    /**
     * 创建适配器
     */
    private fun initAdapter(): FragmentStateAdapter {
        return object : FragmentStateAdapter(this@MainMessagesFragment) {
            /**
             * Position 0 is built directly; any other position is resolved through an ARouter
             * path. The cast requires navigation to return a Fragment, and a null result makes it
             * throw.
             */
            override fun createFragment(position: Int): Fragment {
                return if (position == 0) {
                    ConversationsFragment()
                } else {
                    val friendFragment: Fragment = ARouter.getInstance()
                        .build("/friend/friends/fragment")
                        .navigation(mContext) as Fragment
                    friendFragment
                }
            }

            override fun getItemCount(): Int {
                // Fixed at 2 so that it agrees with the two titles given to the indicator.
                return 2
            }
        }

    }

    /**
     * 设置MagicIndicator属性方法
     */
    private fun initMagicIndicatorAdapter(mData: MutableList<String>): CommonNavigator {
        val commonNavigator = CommonNavigator(mContext)
        // Adjust mode spreads the two titles evenly across the strip's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mData.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                // Inflated with no parent, so the item layout's root must itself be a TextView, or
                // the cast fails.
                val titleText = LayoutInflater.from(context).inflate(
                    R.layout.item_home_tab_indicator,
                    null
                ) as TextView
                titleText.text = mData[index]

                commonPagerTitleView.contentView = titleText
                // Colours switch outright rather than blending: a title turns grey as soon as it
                // starts being left and dark as soon as it starts being entered.
                commonPagerTitleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
                    override fun onLeave(
                        pIndex: Int,
                        pTotal: Int,
                        leavePercent: Float,
                        leftToRight: Boolean
                    ) {
                        //未选中状态
                        titleText.setTextColor(
                            ContextCompat.getColor(context, R.color.color_999)
                        )
                    }

                    override fun onEnter(
                        pIndex: Int,
                        pTotal: Int,
                        enterPercent: Float,
                        leftToRight: Boolean
                    ) {
                        //选中状态
                        titleText.setTextColor(
                            ContextCompat.getColor(context, R.color.color_333)
                        )
                    }

                    override fun onSelected(pIndex: Int, pTotal: Int) {

                    }

                    override fun onDeselected(pIndex: Int, pTotal: Int) {

                    }
                }

                // Setting currentItem fires onPageSelected in the pager callback, which updates
                // the indicator and the more button.
                commonPagerTitleView.setOnClickListener {
                    mainViewpager?.currentItem = index
                }
                return commonPagerTitleView
            }

            // An indicator object must be returned to the navigator, so one is created and set not
            // to show its colours.
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                //隐藏指示器
                indicator.showColors(false)
                indicator.setColors(Color.parseColor("#00ff347d"))
                return indicator
            }
        }
        return commonNavigator
    }

    //匹配提示弹框
    private fun showMatchingStartDialog(content: String, callback: () -> Unit) {
        object : CustomDialog(requireContext()) {
            override fun layoutId(): Int {
                return R.layout.dialog_matching_tip
            }

            override fun convert(holder: Holder): Boolean {
                val startText = AccountManager.getInstances().matchingConf?.start_text
                holder.getView<AppCompatTextView>(R.id.tip_content)?.text = if (startText.isNullOrEmpty()) getString(R.string.main_message_matching_tip) else startText
                holder.getView<View>(R.id.tv_ok)?.setOnClickListener {
                    callback.invoke()
                    dismiss()
                }
                return false
            }

            override fun canceledOnTouchOutSide(): Boolean {
                return true
            }
        }.show()
    }

    /**
     * Shown only when an activity is attached. Clear posts "clear" on the unread-clear bus key for
     * its observers, and this fragment does not observe that key itself.
     */
    private fun showClearMessageDialog() {
        mActivity?.let {
            object : CustomBottomDialog(it) {
                override fun layoutId(): Int {
                    return R.layout.dialog_message_clear
                }

                override fun convert(holder: Holder): Boolean {
                    holder.getView<View>(R.id.btn_clear).setOnClickListener {
                        LiveDataBus.get().with("liveDataBusTaskClearUnreadMsg").postValue("clear")
                        dismiss()
                    }
                    holder.getView<View>(R.id.btn_cancel).setOnClickListener {
                        dismiss()
                    }
                    return true
                }

                override fun canceledOnTouchOutSide(): Boolean {
                    return true
                }
            }.show()
        }
    }

    override fun initData() {
    }

    override fun loadFail(code: Int) {
    }

    private fun initMatchingAnim() {
    }

    /**
     * Every refresh resets matchStart to false, which re-enables the start branch in the button
     * listener. The background uses INVISIBLE so it keeps its layout space, while the animation
     * and tip use GONE.
     */
    private fun updateMatchingBtn() {
        viewmodel?.matchStart = false
        if (AccountManager.getInstances().isMatching) {
            mMatchingAnimView?.visibility = View.VISIBLE
            mMatchingStartBtn?.text = getString(R.string.lighting_matching)
            mMatchingStartBg?.visibility = View.INVISIBLE
            mMatchingStartTip?.visibility = View.VISIBLE
        } else {
            mMatchingAnimView?.visibility = View.GONE
            mMatchingStartBtn?.text = getString(R.string.lighting_match)
            mMatchingStartBg?.visibility = View.VISIBLE
            mMatchingStartTip?.visibility = View.GONE
        }
    }

    /**
     * Writes 6 into mainCurrentTab each time the fragment becomes visible; moving to page 1 later
     * overwrites it with 7.
     */
    override fun supportVisible() {
        super.supportVisible()
        BaseApplication.sInstance.mainCurrentTab = 6
    }

    companion object {
        /**
         * Takes no arguments, so setPosition stays 0 unless it is assigned on the instance before
         * initDataObserver runs.
         */
        fun newInstance(): MainMessagesFragment {
            return MainMessagesFragment()
        }
    }

}
