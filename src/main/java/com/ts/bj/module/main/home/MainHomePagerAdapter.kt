/*
 * The home tab's pages (MainHomeFragment.initTabs): one page a config mark, in the config's order;
 * "newer" is the new users' list, every other mark the recommended list.
 */
package com.ts.bj.module.main.home

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ts.bj.module.main.home.new_.MainHomeNewFragment
import com.ts.bj.module.main.home.recommend.MainHomeRecommendFragment

class MainHomePagerAdapter(fragment: MainHomeFragment, private val marks: List<String>) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return marks.size
    }

    override fun createFragment(position: Int): Fragment {
        return when (marks[position]) {
            "newer" -> MainHomeNewFragment()
            else -> MainHomeRecommendFragment()
        }
    }
}
