/*
 * Serializable pair of string lists, one held under male and one under female.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class RemarkAIItem(val male: List<String>, val female: List<String>):Serializable {
}
