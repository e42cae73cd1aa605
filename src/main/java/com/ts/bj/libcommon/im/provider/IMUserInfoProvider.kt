/*
 * Resolves user names and avatars for the Rong IM kit. The logged-in account is answered from
 * AccountManager, with its avatar passed through GlideEngine.ossThumb. The ids "admin" and
 * "admin1" get fixed names and an empty avatar Uri, and any other id is read from the
 * ImUserManager cache. On a cache miss, the remote loader lambda queries userInfoWithUid, hands
 * the matching user to goback and refreshes RongUserInfoManager's user cache. The method returns
 * null on that path, so the kit sees the data only after the refresh.
 */
package com.ts.bj.libcommon.im.provider

import android.net.Uri
import com.jalrivio.lib.im.db.entity.ImUserEntity
import com.jalrivio.lib.im.manager.ImUserManager
import com.ts.bj.lib.net.NetHelper
import com.ts.bj.lib.net.transform
import com.ts.bj.libcommon.bean.UserInfoQueryBean
import com.ts.bj.libcommon.ext.subscribeCallbackSkipError
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.ApiService
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.TSLog
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.userinfo.UserDataProvider
import io.rong.imlib.model.UserInfo

class IMUserInfoProvider : UserDataProvider.UserInfoProvider {
    override fun getUserInfo(userId: String?): UserInfo? {
        TSLog.e("IMUserInfoProvider", "userId $userId")

        // The own account is checked first, so it never reaches the cache or the network.
        if (userId == AccountManager.getInstances().uid) {
            val avatar = GlideEngine.ossThumb(AccountManager.getInstances().avatar)

            TSLog.e(
                "IMUserInfoProvider",
                "my info : uid:${AccountManager.getInstances().uid}   nick:${AccountManager.getInstances().nickname}   avatar:${
                    Uri.parse(
                        avatar
                    )
                }"
            )
            return UserInfo(
                AccountManager.getInstances().uid,
                AccountManager.getInstances().nickname?.trim(),
                Uri.parse(avatar)
            )
        } else if (userId?.lowercase() == "admin") {
            return UserInfo(userId, "System", Uri.parse(""))
        } else if (userId?.lowercase() == "admin1") {
            return UserInfo(
                userId,
                AppUtils.getSystemNoticeUserName(),
                Uri.parse("")
            )
        }

        // 先从缓存中获取用户信息
        val imUserEntity = ImUserManager.getInstance().getImUserFromCache(userId.toString())
        if (imUserEntity != null) {
            return UserInfo(
                imUserEntity.username,
                imUserEntity.nickname.trim(),
                Uri.parse(imUserEntity.avatar)
            )
        } else {
            // Asks for the five listed fields of the single uid the loader passes in, with
            // separate success and error handlers.
            ImUserManager.getInstance().getImUserFromRemote(userId.toString()) { uid, goback ->
                NetHelper.getApiService(ApiService::class.java)
                    .userInfoWithUid(
                        UserInfoQueryBean(
                            arrayListOf(uid),
                            arrayListOf("uid", "nickname", "avatar", "gender", "age")
                        )
                    )
                    .transform()
                    .subscribeCallbackSkipError("/users/userinfo/custom", { queryResult ->
                        TSLog.e("IMUserInfoProvider", "queryResult $queryResult")
                        // An empty list and a failed request (the error handler below) both end in
                        // goback(null).
                        if (queryResult.users.isEmpty()) {
                            goback(null)
                        } else {
                            for (info in queryResult.users) {
                                // The match uses the provider's userId, not the lambda's uid. An
                                // empty age or gender becomes 0; otherwise each is parsed with
                                // toInt, so age "23" gives 23.
                                if (info.uid == userId) {
                                    val url = GlideEngine.ossThumb(info.avatar)
                                    TSLog.e("匹配到用户$userId  avatar = $url")
                                    val user = ImUserEntity(
                                        info.uid,
                                        info.nickname.trim(),
                                        if (url.isEmpty()) "" else url,
                                        if (info.age.isNotEmpty()) info.age.toInt() else 0,
                                        if (info.gender.isNotEmpty()) info.gender.toInt() else 0
                                    )
                                    goback(user)

                                    // 刷新用户信息
                                    RongUserInfoManager.getInstance().refreshUserInfoCache(
                                        UserInfo(
                                            info.uid,
                                            info.nickname.trim(),
                                            Uri.parse(if (url.isEmpty()) "" else url)
                                        )
                                    )
                                    // continue skips the goback(null) below, so only non-matching
                                    // users reach it, each with its own call. A one-item list
                                    // holding the match calls goback once, with the entity.
                                    continue
                                }
                                TSLog.e("IMUserInfoProvider", "未匹配到用户")
                                goback(null)
                            }
                        }
                    }, {
                        goback(null)
                    })

            }
        }

        return null

    }

}
