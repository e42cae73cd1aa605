/*
 * Keeps a process-wide, in-memory map from uid to that user's latest known online status, which
 * socket messages fill and which callers query by uid. A uid missing from the map counts as
 * offline. Updates for a known uid are applied only when their lastTime is not older than the
 * stored one, so messages that arrive out of order cannot roll a status back.
 */
package com.ts.bj.libcommon.socket

import com.ts.bj.libcommon.utils.TSLog
import java.io.Serializable

class UserOnlineStatusManager {
    companion object {
        /**
         * Renamed on the JVM because the instances property already compiles to a getInstances
         * getter, and the two would otherwise clash.
         */
        @JvmName("instancesFunction") fun getInstances() = instances
        val instances: UserOnlineStatusManager by lazy {
            UserOnlineStatusManager()
        }
    }

    private val userMap = mutableMapOf<String, UserOnlineStatus>()

    data class UserOnlineStatus(
        val uid: String,
        var online: Boolean = false,
        var lastTime: Long
    ) : Serializable

    fun contains(uid: String) = userMap.containsKey(uid)

    fun isOnlineWithUid(uid: String) =
        userMap.containsKey(uid) && userMap[uid]?.online ?: false

    fun updateOnlineUser(user: UserOnlineStatus) {
        TSLog.e("WS", "updateOnlineUser user = $user")
        if (userMap.containsKey(user.uid)) {
            TSLog.e(
                "WS",
                "userMap.contains(user.uid)  old LastTime = ${userMap[user.uid]?.lastTime}" +
                        "  new LastTime = ${user.lastTime}"
            )
            // Only replace the stored status with one that is not older
            if (user.lastTime >= (userMap[user.uid]?.lastTime ?: 0)) {
                userMap[user.uid] = user
            }
        } else {
            TSLog.e(
                "WS",
                "no userMap.contains(user.uid)"
            )
            userMap[user.uid] = user
        }
    }
}
