/*
 * Callback for connection state changes, receiving one ConnectStatus per change.
 */
package com.jalrivio.lib.im.iface

/**
 * @method - 融云连接状态变化监听
 */
interface IMConnectStatusChangeListener {

    fun onChange(status: ConnectStatus)
}
