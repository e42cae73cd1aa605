/*
 * On each page selection, after the base handling, logs the new tab index and records it through
 * BaseApplication.setMainCurrentTab.
 */
package com.ts.bj.module.main.activity

import androidx.viewpager2.widget.ViewPager2
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.utils.TSLog

class MainActivityPageChangeCallback : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        TSLog.e("MAIN_TAB", "当前Tab为：$position")
        BaseApplication.sInstance.setMainCurrentTab(position)
    }
}
