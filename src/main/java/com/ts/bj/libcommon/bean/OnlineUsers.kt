/*
 * Holds a uids list of strings that can be reassigned, since it is a var.
 */
package com.ts.bj.libcommon.bean

data class OnlineUsers(var uids:List<String>) : BaseData()
