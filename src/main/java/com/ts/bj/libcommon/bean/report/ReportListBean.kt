/*
 * Wraps the list of report options in a BaseData response type.
 */
package com.ts.bj.libcommon.bean.report

import com.ts.bj.libcommon.bean.BaseData

data class ReportListBean(val list: List<ReportItem>) : BaseData()
