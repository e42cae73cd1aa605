/*
 * Single callback with no arguments, fired when an item is clicked.
 */
package com.ts.bj.libcommon.callback

/**
 * Description: item点击事件
 */
interface OnItemCallback {
    fun onClick()
}
