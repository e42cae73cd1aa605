/*
 * Shows a focusable popup with a vertical list of account types that closes on an outside touch.
 * The content layout is inflated once in init, and initView then attaches the adapter and layout
 * manager to the list. Callers attach item clicks afterwards through setOnItemClickListener, which
 * just forwards to the adapter built during construction.
 */
package com.jalrivio.module.earning.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jalrivio.module.earning.R
import com.ts.bj.libcommon.utils.TSLog

class AccountTypePopWindow(
    val context: Context,
    val data: MutableList<List<String>>,
    private val anchorView: View? = null
) : PopupWindow(context) {

    private var window: View? = null
    private var adapter: AccountTypeAdapter? = null
    private var recyclerView: RecyclerView? = null

    init {
        //设置加载布局
        window = LayoutInflater.from(context).inflate(R.layout.layout_account_type_pop_window, null)
        contentView = window
        // The anchor has to be measured before this popup is built for its width to carry over.
        // With no anchor, the popup wraps its content.
        width = anchorView?.measuredWidth ?: ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        animationStyle = R.style.PopupWindowStyle
        isFocusable = true
        isOutsideTouchable = true
        update()
        initView()
    }

    private fun initView() {
        TSLog.e("data = $data")
        adapter = AccountTypeAdapter(data)
        recyclerView = window?.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        // Taps that reach the root container close the popup.
        window?.findViewById<View>(R.id.rootView)?.setOnClickListener {
            dismiss()
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        adapter?.setOnItemClickListener(onItemClickListener)
    }

}
