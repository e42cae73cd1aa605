/*
 * Follows the home banner's pages (MainHomeFragment): logs the banner page that comes into view.
 */
package com.ts.bj.module.main.home

import androidx.viewpager2.widget.ViewPager2
import com.ts.bj.libcommon.utils.TSLog

class MainHomeBannerPageCallback : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        TSLog.e("MAIN_HOME", "banner page $position")
    }
}
