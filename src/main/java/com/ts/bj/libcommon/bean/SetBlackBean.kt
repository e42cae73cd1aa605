/*
 * Holds a black_type; type defaults empty and sendTime stays null unless given.
 */
package com.ts.bj.libcommon.bean

data class SetBlackBean(var black_type: String, var type: String = "", var sendTime: Long? = null) : BaseData()
