/*
 * Builds and shows a year-and-month picker from the pickerview library, limited to months between
 * a caller-given start calendar and the moment of the call. getDefaultStartDate supplies a
 * fallback lower bound. showDatePicker preselects either now or the month parsed from current,
 * then hands the user's choice to the caller's OnTimeSelectListener.
 */
package com.jalrivio.module.earning.utils

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.jalrivio.module.earning.R
import com.ts.bj.libcommon.utils.DateUtils
import java.util.Calendar
import java.util.Date

class DatePickerUtils {

    companion object {

        /**
         * 未指定时的，默认开始时间
         */
        fun getDefaultStartDate(): Calendar {
            val startDate = Calendar.getInstance()
            startDate[Calendar.YEAR] = 2020
            // Calendar months are zero-based, so 4 is May and the default start is 1 May 2020; the
            // time-of-day fields keep the current clock values.
            startDate[Calendar.MONTH] = 4
            startDate[Calendar.DAY_OF_MONTH] = 1
            return startDate
        }

        fun showDatePicker
                    (context: Context,
                     startDate: Calendar,
                     current: String?,
                     listener: OnTimeSelectListener) {
            // The upper bound is taken at call time, so months after the current one cannot be
            // chosen.
            val endDate = Calendar.getInstance()
            val selectDate = Calendar.getInstance()
            // With a null or empty current the wheel stays on today; otherwise the value returned
            // by DateUtils.dateParseYYYYMM is used as epoch milliseconds for the preselection.
            if (!current.isNullOrEmpty()){
                val selectTime = DateUtils.dateParseYYYYMM(current)
                selectDate.time = Date(selectTime)
            }
            val build = TimePickerBuilder(context, listener)
                .setDate(selectDate)
                .setRangDate(startDate, endDate)
                .setType(booleanArrayOf(true, true, false, false, false, false)) // 只显示年月
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false) //是否只显示中间的label
                .setDividerColor(Color.parseColor("#E7E7E7"))
                .isCyclic(false)
                .setCancelText(context.getString(R.string.earning_cancel))
                .setCancelColor(Color.parseColor("#666666"))
                .setSubmitText(context.getString(R.string.earning_confirm))
                .setSubmitColor(Color.parseColor("#FF6467"))
                .setSubCalSize(15) //确定和取消按钮的文字大小
                .setLineSpacingMultiplier(2f)
                .build()
            build.show()
        }
    }
}
