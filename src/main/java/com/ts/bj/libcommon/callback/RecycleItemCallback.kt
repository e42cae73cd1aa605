/*
 * Click callback that reports only the position of the tapped item.
 */
package com.ts.bj.libcommon.callback

interface RecycleItemCallback {
    fun onItemClick(position: Int)
}
