/*
 * Response wrapper that holds the list of FriendBean rows and extends BaseData.
 */
package com.jalrivio.module.friends.bean

import com.ts.bj.libcommon.bean.BaseData

data class MiFriendsData(
    val list:List<FriendBean>
) : BaseData()
