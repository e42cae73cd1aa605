/*
 * Carries a single video_sec count as a Long, extending BaseData.
 */
package com.ts.bj.libcommon.bean

data class ConsumeData(
    val video_sec: Long
) : BaseData()
