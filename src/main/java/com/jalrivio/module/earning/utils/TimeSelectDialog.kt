/*
 * Shows a bottom dialog where the user picks a start day and an end day from the 14 days before
 * today on one shared wheel. currentType decides whether a wheel change updates startPos or
 * endPos. The start and end labels switch that mode and jump the wheel to a default index. Confirm
 * checks both indices and passes the matching year-bearing date strings to TimeSelectListener.
 */
package com.jalrivio.module.earning.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.jalrivio.module.earning.R
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import java.util.ArrayList
import java.util.Calendar

class TimeSelectDialog(context: Context, listener: TimeSelectListener) :
    Dialog(context, R.style.FullScreenDialogStyle) {

    var view: View? = null
    /**
     * 1 means the wheel edits the start day and any other value (2, set by the end label) the end
     * day; startPos and endPos are indices into timeDatas, with -1 meaning not chosen yet.
     */
    var currentType: Int = 1
    var startPos = -1
    var endPos = -1

    val mListener = listener

    override fun onCreate(savedInstanceState: Bundle?) {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_time_select, null)
        if (view != null)
            setContentView(view!!)
        super.onCreate(savedInstanceState)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The window is full width, 260dp tall and pinned to the bottom, with a transparent
        // background and no decor padding.
        window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(260))
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        initView()
    }

    private fun initView() {
        val wheelview = view?.findViewById<WheelView>(R.id.wheelview)
        val startTime = view?.findViewById<AppCompatTextView>(R.id.tv_start_time)
        val endTime = view?.findViewById<AppCompatTextView>(R.id.tv_end_time)
        wheelview?.setCyclic(false)
        wheelview?.setLineSpacingMultiplier(2f)
        val timeDatas = ArrayList<String>()
        val timeYearDatas = ArrayList<String>()
        // i runs from 1 to 14, so today is excluded and the oldest day is 14 days back; both lists
        // get the same day at the same index, one formatted for display and one for the callback.
        for (i in 1..14) {
            val ca = Calendar.getInstance()
            ca.add(Calendar.DAY_OF_MONTH, -i)
            TSLog.e("TimeSelectDialog===" + DateUtils.dateFormatMMDD(ca.time.time))
            timeDatas.add(DateUtils.dateFormatMMDD(ca.time.time))
            timeYearDatas.add(DateUtils.dateFormatYYYYMMDD(ca.time.time))
        }
        // After reversing, a larger index is a later day: if today is the 15th, index 0 is the
        // 1st, index 7 is the 8th and index 13 is the 14th.
        timeDatas.reverse()
        timeYearDatas.reverse()
        wheelview?.setAdapter(ArrayWheelAdapter(timeDatas))

        wheelview?.setOnItemSelectedListener(OnItemSelectedListener {
            if (currentType == 1) {
                startPos = it
                startTime?.text = timeDatas[it]
                startTime?.setTextColor(context.resources.getColor(R.color.app_color_ff6407))
            } else {
                endPos = it
                TSLog.e("TimeSelectDialog===startPos=$startPos==end==$endPos")
                // An end before the start is clamped back to the start and the wheel is moved
                // there. For example, with start 7, scrolling to 5 leaves end at 7.
                if (startPos > endPos) {
                    wheelview.setCurrentItem(startPos)
                    endPos = startPos
                    endTime?.text = timeDatas[endPos]
                } else {
                    endTime?.text = timeDatas[endPos]
                }
                endTime?.setTextColor(context.resources.getColor(R.color.app_color_ff6407))
            }
        })

        startTime?.setOnClickListener {
            // Tapping the start label always resets the start to index 7, seven days ago, and puts
            // the wheel in start mode.
            startPos = 7
            currentType = 1
            wheelview?.setCurrentItem(7)
            startTime.text = timeDatas[7]
            startTime.setTextColor(context.resources.getColor(R.color.app_color_ff6407))
        }

        endTime?.setOnClickListener {
            // The end cannot be picked until a start exists; it then defaults to index 13,
            // yesterday.
            if (startPos < 0) return@setOnClickListener
            endPos = 13
            currentType = 2
            wheelview?.setCurrentItem(13)
            endTime.text = timeDatas[13]
            endTime.setTextColor(context.resources.getColor(R.color.app_color_ff6407))
        }

        findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener { dismiss() }

        findViewById<AppCompatTextView>(R.id.tv_confirm).setOnClickListener {
            // Both indices must be set and the end must not come before the start; otherwise a
            // toast is shown and the dialog stays open.
            if (mListener != null && endPos >= 0 && startPos >= 0 && (endPos - startPos) >= 0) {
                TSLog.e("TimeSelectDialog===start-----${timeYearDatas[startPos]}----end====${timeYearDatas[endPos]}")
                mListener.startAndEndTime(timeYearDatas[startPos], timeYearDatas[endPos])
                dismiss()
            } else {
                ToastUtils.show(R.string.earning_choose_error)
            }
        }
    }

    interface TimeSelectListener {
        /**
         * Receives the days at the chosen indices as formatted by DateUtils.dateFormatYYYYMMDD.
         */
        fun startAndEndTime(start: String, end: String)
    }
}
