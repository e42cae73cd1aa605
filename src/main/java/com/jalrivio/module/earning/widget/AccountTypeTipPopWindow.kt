/*
 * Shows a tip popup from a fixed layout that closes when its root view is tapped or on an outside
 * touch. Its style goes through the constructor's default-style argument rather than
 * animationStyle. Width follows the anchor's measured width when an anchor is given, and otherwise
 * wraps content.
 */
package com.jalrivio.module.earning.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.jalrivio.module.earning.R

class AccountTypeTipPopWindow(
    val context: Context,
    private val anchorView: View? = null
) : PopupWindow(context, null, 0, R.style.PopupWindowStyle_Dialog) {

    private var window: View? = null

    init {
        //设置加载布局
        window = LayoutInflater.from(context).inflate(R.layout.layout_account_type_tip_pop_window, null)
        contentView = window
        width = anchorView?.measuredWidth ?: ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        update()
        initView()
    }

    private fun initView() {
        window?.findViewById<View>(R.id.rootView)?.setOnClickListener {
            dismiss()
        }
    }

}
