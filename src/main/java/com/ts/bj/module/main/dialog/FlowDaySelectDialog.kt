/*
 * Bottom-anchored dialog that lets the user pick a day count from 1 to days on a non-cyclic wheel.
 * onCreate inflates the layout, sizes the window and then builds the wheel. The index the wheel
 * reports is kept in startPos and turned into a value only when confirm is tapped, which passes it
 * to DaysSelectListener.
 */
package com.ts.bj.module.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.main.R

/**
 * 天数选择
 */
class FlowDaySelectDialog(
    context: Context,
    val mListener: DaysSelectListener,
    val days: Int
) :
    Dialog(context, R.style.FullScreenDialogStyle) {

    var view: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_flow_select_days, null)
        if (view != null) {
            setContentView(view!!)
        }
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Full width and 260dp tall; clearing the decor padding below lets the panel meet the
        // screen edges.
        window?.setLayout(-1, UIUtil.dip2px(260))
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        initView()
    }

    /**
     * Stays -1 until the wheel reports a selection.
     */
    var startPos = -1

    private fun initView() {
        val wheelView: WheelView? = view?.findViewById(R.id.wheelview)

        wheelView?.setCyclic(false)
        wheelView?.setLineSpacingMultiplier(2f)

        val daysList: MutableList<Int> = ArrayList()
        // Index i holds value i + 1, so days = 7 gives 1..7 and index 2 maps to 3.
        for (i in 1..days) {
            daysList.add(i)
        }

        wheelView?.adapter = ArrayWheelAdapter<Int>(daysList)
        wheelView?.setOnItemSelectedListener { index ->
            startPos = index
        }

        findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.tv_confirm).setOnClickListener {
            // Without scrolling, the first item is the one shown as selected
            mListener.selectDays(daysList[startPos.coerceAtLeast(0)])
            dismiss()
        }

    }

    interface DaysSelectListener {
        fun selectDays(days: Int)
    }
}
