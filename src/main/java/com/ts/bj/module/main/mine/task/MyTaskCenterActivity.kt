/*
 * Builds the task-center screen, with one tab and one page for each task type from the view
 * model's taskTypeData. initData asks for that data, and the observer in initDataObserver calls
 * initPageIndicator. initPageIndicator builds the pager adapter and the tab navigator from the
 * same list, then links them with a page-change callback. Two LiveDataBus keys act on the screen:
 * one shows a notice banner, and the other either re-fetches the types or reposts them without
 * type "3", which rebuilds the tabs. onDestroy clears every TaskCountdownManager countdown.
 */
package com.ts.bj.module.main.mine.task

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.task.TaskTypeItem
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

class MyTaskCenterActivity : BaseActivity<MyTaskCenterViewModel>() {
    private var taskMagicIndicator: MagicIndicator? = null
    internal var taskViewpager: ViewPager2? = null
    private var tipContentTv: TextView? = null
    private var tipLayout: View? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null


    override fun initViewModel(): MyTaskCenterViewModel {
        return ViewModelProvider(this)[MyTaskCenterViewModel::class.java]
    }

    override fun initView() {

        SensorsDataAPI.sharedInstance().track("task_arr")
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener {
            supportFinishAfterTransition()
        }
        tipLayout = findViewById(R.id.tip_layout)
        tipContentTv = findViewById(R.id.tip_content_tv)
        this.taskViewpager = findViewById(R.id.taskViewPager)
        // ViewPager2 keeps up to three pages on each side of the current one alive, so moving
        // between nearby tabs does not recreate their fragments.
        taskViewpager?.offscreenPageLimit = 3
        this.taskMagicIndicator = findViewById(R.id.taskTab)
    }

    /**
     * Runs each time taskTypeData emits a non-empty list, and replaces both the adapter and the
     * navigator with ones built from that list.
     */
    private fun initPageIndicator(indicatorData: List<TaskTypeItem>) {
        val mData = mutableListOf<String>()
        indicatorData.forEach {
            mData.add(it.type_name)
        }

        // The pager and the tabs come from the same list in the same order, so page i always
        // matches tab i.
        taskViewpager?.adapter = initAdapter(indicatorData)
        taskMagicIndicator?.navigator = initMagicIndicatorAdapter(mData)

        // Forwards pager scroll and selection events to the indicator so the tab highlight follows
        // swipes. Tab clicks go the other way, through currentItem.
        pageChangeCallback?.let { taskViewpager?.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
                taskMagicIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                taskMagicIndicator?.onPageSelected(position)
                // The tracking event name comes from the selected type's name, so a type_name of
                // "Daily" sends "task_Daily".
                SensorsDataAPI.sharedInstance().track("task_${indicatorData[position].type_name}")
                TSLog.e("TASK","taskViewpager onPageSelected $position====title==${indicatorData[position]}")
            }

            override fun onPageScrollStateChanged(state: Int) {
                taskMagicIndicator?.onPageScrollStateChanged(state)
            }
        }
        pageChangeCallback?.let { taskViewpager?.registerOnPageChangeCallback(it) }
    }

    override fun layoutId(): Int {
        return R.layout.activity_main_mine_task_center_v2
    }

    override fun initData() {
        viewmodel.taskTypeData()
    }

    override fun initDataObserver() {
        viewmodel.taskTypeData.observe(this) {
            // A null or empty list is ignored, which leaves the previous tabs, or none, in place.
            if (!it.list.isNullOrEmpty()) {
                initPageIndicator(it.list)
            }
        }
        // Any string posted on this key shows the banner with that text. Nothing in this class
        // hides the banner again.
        LiveDataBus.get().with("liveDataBusTaskNotice", String::class.java).observe(this) {
            TSLog.e("notice == $it")
            tipLayout?.visibility = View.VISIBLE
            tipContentTv?.text = it
        }

        LiveDataBus.get().with("liveDataBusTaskTypeUpdate", String::class.java).observe(this){
            // If no types have loaded yet, this asks the view model to fetch them again. Otherwise
            // it edits the current value in place and reposts it.
            if (viewmodel.taskTypeData.value?.list.isNullOrEmpty()) {
                viewmodel.taskTypeData()
            }else{
                val md = viewmodel.taskTypeData.value
                val l = mutableListOf<TaskTypeItem>()
                // Keeps every item whose type is not "3". For example, types ["1","2","3"] become
                // ["1","2"], and the observer then rebuilds the screen with two tabs.
                md?.list?.forEach { item ->
                    if (item.type != "3") {
                        l.add(item)
                    }
                }
                md?.list = l
                viewmodel.taskTypeData.postValue(md)
            }
        }
    }

    override fun getLoadTarget(): Any {
        // The loading state attaches to loading_layout when the layout has it, and falls back to
        // the activity itself.
        return findViewById<View>(R.id.loading_layout) ?: this
    }

    override fun loadFail(code: Int) {
        // 接口报错不需要处理
    }

    private fun initAdapter(indicatorData: List<TaskTypeItem>): FragmentStateAdapter {
        return object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return indicatorData.size
            }

            /**
             * Each page is a fresh TaskFilterFragment whose only argument is the item's type
             * string under the key "type".
             */
            override fun createFragment(position: Int): Fragment {
                val fragment = TaskFilterFragment()
                val mData1 = indicatorData
                val bundle = Bundle()
                bundle.putString("type", mData1[position].type)
                fragment.arguments = bundle
                return fragment
            }
        }
    }

    private fun initMagicIndicatorAdapter(mData: MutableList<String>): CommonNavigator {
        val commonNavigator = CommonNavigator(mContext)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mData.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ClipPagerTitleView(context)
                clipPagerTitleView.text = mData[index]
                // Titles are grey by default and turn white where the indicator passes behind
                // them, since ClipPagerTitleView draws the clip colour over the covered part of
                // the text.
                clipPagerTitleView.setTextColor(Color.parseColor("#FF999999"))
                clipPagerTitleView.setClipColor(Color.parseColor("#FFFFFFFF"))
                clipPagerTitleView.setOnClickListener {
                    taskViewpager?.currentItem = index
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    this.showColors(false)
                    // The line height is 36dp and the corner radius is half of that, so the
                    // indicator is a dark rounded pill behind the title rather than a thin
                    // underline.
                    val dp2px: Float = UIUtil.dip2px(context, 36.0).toFloat()
                    this.lineHeight = dp2px
                    this.roundRadius = dp2px / 2
                    this.yOffset = 0F //设置偏移量为0
                    // All three colours are the same, so the pill keeps one colour on every page.
                    this.setColors(
                        Color.parseColor("#333333"),
                        Color.parseColor("#333333"),
                        Color.parseColor("#333333")
                    )
                }
            }
        }
        return commonNavigator
    }



    override fun onDestroy() {
        // Clears all running countdowns before the activity is torn down.
        TaskCountdownManager.instances.clearAll()
        super.onDestroy()
    }

}
