/*
 * Runs the task center screen: a pull-to-refresh container, a three-page pager (all, unfinished,
 * done) kept in step with a tab indicator, and a notice banner above them. A pull, or the
 * autoRefresh in initData, calls viewmodel.getAllTask(). Each result reaches the allTaskData
 * observer, which stops the spinner, stamps the current page into currentType and posts the data
 * on the LiveDataBus key "liveDataBusTaskUpdate". Switching pages posts the last result again with
 * the new page index. initData relies on initView having found smartRefreshLayout first; if it is
 * still null, autoRefresh is skipped and nothing loads.
 */
package com.ts.bj.module.main.mine.task

import android.graphics.Color
import android.os.Bundle
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

class MyTaskCenterActivityOld : BaseActivity<MyTaskCenterViewModel>() {
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var taskMagicIndicator : MagicIndicator? = null
    private var taskViewpager: ViewPager2? = null
    private var tipLayout : View ?= null
    private var tipContentTv : TextView ?= null
    
    override fun initViewModel(): MyTaskCenterViewModel {
        return ViewModelProvider(this).get(MyTaskCenterViewModel::class.java)
    }
    
    override fun initView() {
        findViewById<AppCompatImageView>(R.id.back_iv)
            .setOnClickListener {
                supportFinishAfterTransition()
            }
        
        smartRefreshLayout = findViewById(R.id.refresh_layout)
        // Only pull-to-refresh is used; the list never pages in more data.
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout?.setOnRefreshListener {
            viewmodel.getAllTask()
        }
        
        //顶部提示
        tipLayout = findViewById(R.id.tip_layout)
        tipContentTv = findViewById(R.id.tip_content_tv)
        
        //task pager
        taskViewpager = findViewById<ViewPager2?>(R.id.taskViewPager)
            ?.apply {
                // With three pages and a limit of 3, ViewPager2 keeps every page created, so each
                // TaskFilterFragment stays alive while data is posted on the bus.
                offscreenPageLimit = 3
            }
        
        taskMagicIndicator = findViewById(R.id.taskTab)
        taskViewpager?.adapter = initAdapter()
        
        taskMagicIndicator?.apply {
            // Title order must match the positions in createFragment and the count of 3 in
            // getItemCount, or tabs will label the wrong pages. For example, index 1 is the
            // unfinished title and maps to the fragment with "type" 1.
            val datas = arrayListOf("", "")
            datas[0] = this@MyTaskCenterActivityOld.getString(R.string.main_task_all) /*全部*/
            datas[1] = this@MyTaskCenterActivityOld.getString(R.string.main_task_unfinished)
            datas.add(this@MyTaskCenterActivityOld.getString(R.string.main_task_done) /*已完成*/)
            navigator = initMagicIndicatorAdapter(datas)
        }
        .also {
            // Swipes drive the tab highlight through these forwarded callbacks. Tab clicks drive
            // the pager the other way, through currentItem in getTitleView.
            taskViewpager?.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    taskMagicIndicator?.onPageScrolled(position,
                        positionOffset,
                        positionOffsetPixels)
                }
    
                override fun onPageSelected(position: Int) {
                    taskMagicIndicator?.onPageSelected(position)
                    TSLog.e("TASK", "taskViewpager onPageSelected $position")
                    // Before the first load, value is null and nothing is posted. Otherwise the
                    // same object the observer received is changed in place, then posted again.
                    viewmodel.allTaskData.value
                        ?.let {
                            it.currentType = position
                            LiveDataBus.get()
                                .with("liveDataBusTaskUpdate")
                                .postValue(it)
                        }
    
                }
    
                override fun onPageScrollStateChanged(state: Int) {
                    taskMagicIndicator?.onPageScrollStateChanged(state)
                }
            })
        }
    }
    
    
    override fun layoutId(): Int {
        return R.layout.activity_main_mine_task_center
    }
    
    override fun initData() {
        // Starts the refresh animation and fires the listener set in initView, which performs the
        // first getAllTask() call.
        smartRefreshLayout?.autoRefresh()
    }
    
    override fun loadFail(code: Int) {
        // Without this, a failed request would leave the refresh spinner running, because only a
        // successful emission reaches finishRefresh in the observer.
        smartRefreshLayout?.finishRefresh()
    }
    
    override fun initDataObserver() {
        viewmodel.allTaskData.observe(this) { newData ->
            smartRefreshLayout?.finishRefresh()
            TSLog.e("newData == $newData")
            // Tells listeners which tab was showing when the data arrived, and falls back to 0 if
            // the pager is missing.
            newData.currentType = taskViewpager?.currentItem ?: 0
            LiveDataBus.get()
                .with("liveDataBusTaskUpdate").postValue(newData)
            
            // Each emission starts its own one-second delayed job in the view model's scope. After
            // the delay, the banner is hidden when notice is null or empty, and shown with the
            // notice text otherwise.
            viewmodel.viewModelScope.launch{
                delay(1_000)
                if (newData.notice.isNullOrEmpty()) {
                    tipLayout?.visibility = View.GONE
                } else {
                    TSLog.e("notice == $newData")
                    tipLayout?.visibility = View.VISIBLE
                    tipContentTv?.text = newData.notice
                }
            }
        }
    }
    
    /**
     * Every page is the same fragment class; only the "type" argument, equal to the position,
     * tells them apart. The else branch serves position 2.
     */
    private fun initAdapter() = object : FragmentStateAdapter(this@MyTaskCenterActivityOld) {
        override fun createFragment(position: Int) = when(position){
            0 -> TaskFilterFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", 0)
                }
            }
            1-> TaskFilterFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", 1)
                }
            } 
            else -> TaskFilterFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", 2)
                }
            }
        }

        override fun getItemCount(): Int {
            // Must stay equal to the number of tab titles built in initView.
            return 3
        }

    }
    
    override fun getLoadTarget(): Any {
        return this
    }
    
    private fun initMagicIndicatorAdapter(mData: List<String>): CommonNavigator {
        // Each title view and the shared indicator are built on demand from the mData list.
        return CommonNavigator(mContext).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return mData.size
                }
                
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return ClipPagerTitleView(context).apply {
                        text = mData[index]
                        // Unselected text is gray; clipColor paints the part of the text that the
                        // indicator covers white, so the selected tab reads white on the dark
                        // pill.
                        textColor = Color.parseColor("#FF999999")
                        clipColor = Color.parseColor("#FFFFFFFF")
                        setOnClickListener {
                            taskViewpager?.currentItem = index

                        }
                            
                    }
                }
                
                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        showColors(false)
                        // The line is as tall as the tab, 36dp, and its radius is half that,
                        // giving a pill shape. For example, at density 2 this gives a height of
                        // 72px and a radius of 36px.
                        val height = UIUtil.dip2px(context, 36.0)
                        lineHeight = height.toFloat()
                        roundRadius = height / 2.toFloat()
                        yOffset = 0.0f
                        setColors(Color.parseColor("#333333"),
                            Color.parseColor("#333333"),
                            Color.parseColor("#333333"))
                    }
                    
                }
            }
        }
    }
}
