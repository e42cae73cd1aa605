/*
 * Unread count result: an Int count on success, or a message string on error.
 */
package com.jalrivio.lib.im.iface

interface UnReadCallback {

    fun success(count: Int)

    fun error(msg: String)
}
