/*
 * Wraps salary record items with a title, text lines and a nullable floor_text.
 */
package com.ts.bj.libcommon.bean

data class SalaryRecordData(
    val list: List<SalaryRecordItemData>,
    val next_salary_date: String,
    val text: List<String>,
    val title: String,
    val floor_text: String?
) : BaseData()
