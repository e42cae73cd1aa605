/*
 * Serializable data class holding one read-only list of strings, compared by value.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class QuickReplyUpBean(val list: List<String>) :Serializable{
}
