/*
 * Immutable item of content, uid and type, serialized inside NewProfileOneBean.list.
 */
package com.ts.bj.libcommon.bean.newprofile

import java.io.Serializable

data class NewProfileOneItemBean(val content : String  , val uid : String ,val type : String) : Serializable
