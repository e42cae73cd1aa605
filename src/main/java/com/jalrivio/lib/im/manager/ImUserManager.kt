/*
 * Resolves user profile records through an in-memory map backed by a database table, and lets a
 * caller-supplied loader fetch profiles remotely. Lookups check the map first, then the database,
 * caching any database hit in the map. Remote fetches are deduplicated per username by a pending
 * list, and each result is written to both the map and the database. Profile updates store a new
 * record and push a changed nickname or avatar into the Rong user-info cache.
 */
package com.jalrivio.lib.im.manager

import android.net.Uri
import com.jalrivio.lib.im.db.IMDbHelper
import com.jalrivio.lib.im.db.entity.ImUserEntity
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imlib.model.UserInfo

class ImUserManager {
    companion object {
        val instance: ImUserManager by lazy { ImUserManager() }
        @JvmName("instanceFunction") fun getInstance() = instance
    }

    /**
     * Usernames with a remote fetch in flight; each is removed once the loader calls back, whether
     * or not it returned a profile.
     */
    val userRequestLiveData = mutableListOf<String>()

    val userDataKeyMap = mutableMapOf<String, ImUserEntity>()

    fun getImUserFromCache(username: String): ImUserEntity? {
        if (userDataKeyMap.containsKey(username)) return userDataKeyMap[username]
        try {
            // Only the first row returned is used and cached; an empty result or a database
            // exception gives null.
            val imUserEntityList = IMDbHelper.instance.getUserDao()?.loadUserByUserId(username)
            if (imUserEntityList != null && imUserEntityList.isNotEmpty()) {
                val imUserEntity = imUserEntityList[0]
                userDataKeyMap[username] = imUserEntity
                return imUserEntity
            }
        } catch (_: Exception) { }

        return null
    }

    fun getImUserFromRemote(username: String,
                            callback: (username: String, callback: (imUserEntity: ImUserEntity?) -> Unit) -> Unit) {
        // A second request for a username that is still pending is dropped, and its loader is
        // never invoked.
        if (!userRequestLiveData.contains(username)) {
            userRequestLiveData.add(username)
            callback(username) {
                if (it != null) {
                    userDataKeyMap[username] = it
                    IMDbHelper.instance.getUserDao()?.insert(it)
                }
                userRequestLiveData.remove(username)
            }
        }
    }

    fun updateUserInfo(username: String,
                       nickname: String,
                       avatar: String,
                       age: Int,
                       gender: Int) {
        val updateImUser = getImUserFromCache(username)
        if (updateImUser == null)
            IMDbHelper.instance.getUserDao()?.insert(ImUserEntity(username, nickname, avatar, age, gender))
        else {
            val newImUser = ImUserEntity(username, nickname, avatar, updateImUser.age, updateImUser.gender, updateImUser.isSayHi)
            IMDbHelper.instance.getUserDao()?.insert(newImUser)
            userDataKeyMap[username] = newImUser
        }

        // When no record existed, updateImUser is null, so this test is always true and the Rong
        // cache is refreshed.
        if (nickname != updateImUser?.nickname || avatar != updateImUser?.avatar) {
            RongUserInfoManager.getInstance().refreshUserInfoCache(UserInfo(username, nickname, Uri.parse(avatar)))
        }
    }
}
