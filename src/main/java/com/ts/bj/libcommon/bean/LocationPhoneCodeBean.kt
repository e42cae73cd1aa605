/*
 * Wraps a single area string in a BaseData subclass.
 */
package com.ts.bj.libcommon.bean

data class LocationPhoneCodeBean(
    val area :String
):BaseData()
