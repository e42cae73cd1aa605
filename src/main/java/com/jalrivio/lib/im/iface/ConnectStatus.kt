/*
 * Connection states, each with a numeric code and a text. CONNECTED uses code 0, and the codes do
 * not follow declaration order, so look a state up by its code rather than by its ordinal.
 */
package com.jalrivio.lib.im.iface

/**
 * @method-业务和融云连接状态
 */
enum class ConnectStatus(val code: Int, val desc: String) {

    KICKED_OFFLINE_BY_OTHER_CLIENT(
        3,
        "Login on the other device, and be kicked offline."
    ),
    CONN_USER_BLOCKED(6, "User blocked by admin"),
    SIGN_OUT(12, "user sign out"),
    TIME_OUT(13, "连接超时"),
    TOKEN_INCORRECT(14, "Token 不正确"),
    CONNECTED(0, "已链接");
}
