/*
 * Supplies group names and avatars to the Rong IM kit. getGroupInfo answers at once from the
 * ImUserManager cache when it has an entry. Otherwise it asks ImUserManager to load the group
 * remotely: the loader lambda fetches groupsInfo from the API, hands each result to goback as an
 * ImUserEntity, and pushes a Group into RongUserInfoManager's cache. On that path the method
 * returns null, so the kit gets the data only from the later cache refresh.
 */
package com.ts.bj.libcommon.im.provider

import android.net.Uri
import com.jalrivio.lib.im.db.entity.ImUserEntity
import com.jalrivio.lib.im.manager.ImUserManager
import com.ts.bj.lib.net.NetHelper
import com.ts.bj.lib.net.transform
import com.ts.bj.libcommon.ext.subscribeSuccess
import com.ts.bj.libcommon.net.ApiService
import com.ts.bj.libcommon.utils.TSLog
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.userinfo.UserDataProvider
import io.rong.imlib.model.Group

class IMGroupInfoProvider : UserDataProvider.GroupInfoProvider {
    override fun getGroupInfo(groupId: String?): Group? {
        TSLog.e("IMGroupInfoProvider", "=====getGroupInfo=====$groupId")
        // 先从缓存中获取群组信息
        val imUserEntity = ImUserManager.getInstance().getImUserFromCache(groupId.toString())
        if (imUserEntity != null) {
            TSLog.e("IMGroupInfoProvider", "=====queryBean=====")
            return Group(
                imUserEntity.username,
                imUserEntity.nickname.trim(),
                Uri.parse(imUserEntity.avatar)
            )
        } else {
            // The lambda returns nothing, so the group reaches callers only through goback and the
            // Rong cache refresh below.
            ImUserManager.getInstance().getImUserFromRemote(groupId.toString()) { imuserId, goback ->
                TSLog.e("IMGroupInfoProvider", "=====getImUserFromRemote=====")
                NetHelper.getApiService(ApiService::class.java)
                    .groupsInfo(groupId.toString())
                    .transform()
                    .subscribeSuccess {
                        for (groupInfo in it.list) {
                            TSLog.e("IMGroupInfoProvider", "=====groupInfo=====$groupInfo")

                            val user = ImUserEntity(
                                groupInfo.group_id,
                                groupInfo.group_name.trim(),
                                if (groupInfo.group_avatar.isEmpty()) "" else groupInfo.group_avatar,
                                0,
                                0
                            )
                            goback(user)
                            RongUserInfoManager.getInstance().refreshGroupInfoCache(
                                Group(
                                    groupInfo.group_id,
                                    groupInfo.group_name.trim(),
                                    Uri.parse(groupInfo.group_avatar)
                                )
                            )
                        }
                    }
            }
        }
        return null
    }
}
