/*
 * Pairs a list of StudyItemBean entries with one role string.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class StudyContentBean(
    val list: MutableList<StudyItemBean>,
    val role: String
): BaseData(), Serializable
