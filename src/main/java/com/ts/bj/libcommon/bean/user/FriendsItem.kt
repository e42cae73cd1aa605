/*
 * Plain data pair of level and remark strings, neither Serializable nor BaseData.
 */
package com.ts.bj.libcommon.bean.user

data class FriendsItem(var level: String, var remark: String) {
}
