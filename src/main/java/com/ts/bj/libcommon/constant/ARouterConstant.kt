/*
 * Holds route path strings, each starting with a slash and a first segment that groups related
 * screens.
 */
package com.ts.bj.libcommon.constant

class ARouterConstant {
    companion object {
        //主页聊天
        const val MAIN_DETAIL = "/main/detail"

        //充值页面
        const val MAIN_CHARGE = "/main/charge"

        //消息通知列表
        const val NOTICE_MSG_LIST = "/notice/list"

        const val LIVEAUTHEN_VERIFICATION = "/liveauthen/verification"
        const val LIVEAUTHEN_AUTHENINFO = "/liveauthen/autheninfo"
        /**
         * Route paths are compared as exact strings, so the camel-case segment in this login path
         * must stay as written.
         */
        const val LOGIN_TOKENLOGIN = "/login/loginToken"

        //美颜模块
        const val FACE_BEAUTY = "/face/beauty"

        //好友模块
        const val FRIEND_FRIENDS = "/friend/friends"
        /**
         * Adds one more segment to the friends path, so this is a separate route in the same
         * group.
         */
        const val FRIEND_FRIENDS_FRAGMENT = "/friend/friends/fragment"

        //收入提现
        const val EARNING_INCOME = "/earning/income"

        //群聊
        const val GROUP_AUDIO = "/group/audio"
        const val GROUP_WAIT_AUDIO = "/group/wait/audio"

        //打招呼
        const val GREET_LIST = "/greet/list"

        //礼物
        const val GIFT_SHOW = "/gift/show"

        //邀请
        const val ANCHOR_INVITE = "/invite/anchorinvite"

        //视频等待
        const val VIDEO_WAITING = "/video/waiting"
    }
}
