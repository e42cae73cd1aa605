/*
 * Supplies MainActivity's ViewPager2 with three tab pages. createFragment builds a new fragment on
 * each request: position 0 gives the home tab, 1 gives messages, and any other position, 2 within
 * getItemCount, gives MineFragment.
 */
package com.ts.bj.module.main.activity

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ts.bj.module.main.home.MainHomeFragment
import com.ts.bj.module.main.messages.MainMessagesFragment
import com.ts.bj.module.main.mine.MineFragment

class MainActivityTabAdapter internal constructor(activity: MainActivity) :
    FragmentStateAdapter(activity) {

    override fun getItemCount(): Int {
        return 3
    }

    override fun createFragment(position: Int): Fragment {
        when (position) {
            0 -> {
                return MainHomeFragment()
            }
            1 -> {
                return MainMessagesFragment()
            }
            else -> {
                return MineFragment()
            }
        }
    }
}
