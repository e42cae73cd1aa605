/*
 * Keeps two in-memory lookup tables keyed by uid for the whole process. One maps a uid to a level
 * string, and the other maps a uid to a FriendsItem whose remark field holds the friend's alias.
 * Updates merge into the existing entries and never remove any. Both lookups return "" for an
 * unknown uid.
 */
package com.ts.bj.libcommon.manager

import com.ts.bj.libcommon.bean.user.FriendsItem
import com.ts.bj.libcommon.utils.TSLog

class FriendsLevelManager private constructor(){


    private val dataMap = mutableMapOf<String, String>()

    //好友备注
    private val dataRemarkMap = mutableMapOf<String, FriendsItem>()

    companion object {
        @JvmName("instancesFunction") fun getInstances() = instances

        val instances by lazy {
            FriendsLevelManager()
        }


    }

    fun contains(uid: String): Boolean {
        return dataMap.containsKey(uid)
    }

    fun levelWithUid(uid: String): String {
        return if (dataMap.containsKey(uid)) dataMap[uid]?: "" else ""
    }
    fun updateData(data: Map<String, String>) {
        TSLog.e("USER", "updateData data = $data")
        dataMap.putAll(data)
    }

    fun updateRemarkData(data: Map<String, FriendsItem>) {
        TSLog.e("USER", "updateData data = $data")
        dataRemarkMap.putAll(data)
    }

    fun updateSingleRemarkData(uid: String, reamrk: FriendsItem) {
        TSLog.e("USER", "updateData data = $reamrk")
        dataRemarkMap[uid] = reamrk
    }

    //通过uid得到好友的备注名
    fun remarkWithUid(uid: String): String {
        // A stored item whose remark is null also yields "".
        return if (dataRemarkMap.containsKey(uid)) dataRemarkMap[uid]?.remark?: "" else ""
    }


}
