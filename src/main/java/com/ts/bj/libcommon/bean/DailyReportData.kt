/*
 * Wraps a mutable list of DailyReportItem entries, extending BaseData.
 */
package com.ts.bj.libcommon.bean

data class DailyReportData(
    val list: MutableList<DailyReportItem>
) : BaseData()
