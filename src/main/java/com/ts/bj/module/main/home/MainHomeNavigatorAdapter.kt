/*
 * The home tab strip (MainHomeFragment): one title a page, dark when its page is shown and grey
 * otherwise; a tap on a title shows its page.
 */
package com.ts.bj.module.main.home

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ts.bj.module.main.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class MainHomeNavigatorAdapter(private val titles: List<String>, private val fragment: MainHomeFragment) :
    CommonNavigatorAdapter() {

    /**
     * Titles are matched to pager pages by index, so this list must follow the same order as the
     * pager's pages.
     */
    override fun getCount(): Int {
        return titles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = CommonPagerTitleView(context)
        // Inflated with no parent, so any layout params on the XML root are not applied. The
        // TextView then becomes the title view's content.
        val titleText = LayoutInflater.from(context).inflate(R.layout.item_home_tab_indicator, null) as TextView
        titleText.text = titles[index]
        titleView.contentView = titleText
        // Only full selection changes recolour the title: selected is color_333 and deselected is
        // color_999. onLeave and onEnter do nothing, so there is no colour blend while swiping.
        titleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
            override fun onSelected(index: Int, totalCount: Int) {
                titleText.setTextColor(ContextCompat.getColor(context, R.color.color_333))
            }

            override fun onDeselected(index: Int, totalCount: Int) {
                titleText.setTextColor(ContextCompat.getColor(context, R.color.color_999))
            }

            override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}

            override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
        }
        titleView.setOnClickListener {
            // A tap moves the fragment's pager to this title's page. When mainViewpager is null,
            // the tap does nothing.
            fragment.mainViewpager?.currentItem = index
        }
        return titleView
    }

    /**
     * A single line indicator in one fixed colour, #333333, slides under the selected title.
     */
    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.setColors(Color.parseColor("#333333"))
        return indicator
    }
}
