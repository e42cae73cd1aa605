/*
 * Logout outcome: success with no data, or error with an Int code and an optional message.
 */
package com.jalrivio.lib.im.iface

interface LogoutCallback {
    fun success()

    fun error(code: Int, error: String?)
}
