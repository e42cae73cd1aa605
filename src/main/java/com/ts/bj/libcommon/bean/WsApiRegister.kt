/*
 * Wraps a single systemId string in a Serializable data class.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class WsApiRegister(
    val systemId: String
) : Serializable
