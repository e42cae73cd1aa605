/*
 * Collects the string keys and event names used for chat messages, account connection states,
 * calls, gifts, charging and conversation updates. Every entry is a compile-time constant, so
 * callers compare these exact values, and a change here must be made on every side that sends or
 * reads them.
 */
package com.ts.bj.libcommon.constant

class IMConstant {
    companion object {

        const val MESSAGE_NOT_SEND: String = "message_not_send"
        const val MESSAGE_VIDEO_COVER: String = "message_video_cover"

        const val MESSAGE_ALL_CLEAR = "message_all_clear"

        const val ACCOUNT_CHANGE = "account_change"
        const val ACCOUNT_REMOVED: String = "account_removed"
        const val ACCOUNT_CONFLICT: String = "conflict"
        const val ACCOUNT_FORBIDDEN : String = "user_forbidden"
        const val ACCOUNT_CONNECTED : String = "connected"
        const val ACCOUNT_CONNECT_TIMEOUT : String = "connect_timeout"
        const val ACCOUNT_KICKED_BY_OTHER_DEVICE: String = "kicked_by_another_device"
        const val ACCOUNT_KICKED_BY_CHANGE_PASSWORD: String = "kicked_by_change_password"
        const val ACCOUNT_KICKED_BY_ADMIN: String = "kicked_by_admin"
        /**
         * The value here is connect_token_error, not the constant name, so any reader must compare
         * against this exact string.
         */
        const val ACCOUNT_TOKEN_ERROR : String = "connect_token_error"

        const val CLOSE_VIDEO_MASSAGE = "message_close_video"

        const val MESSAGE_HANGUP_RECEIVE = "message_hangup_cmd"
        const val MESSAGE_GROUP_CMD_RECEIVE = "message_group_change_cmd"//多人群聊命令
        const val MESSAGE_CHAT_GROUP_CMD_RECEIVE = "message_chat_group_change_cmd"//聊天时录音群聊语音
        const val MESSAGE_GIFT_SEND = "message_send_gift"
        const val MESSAGE_GIFT_RECEIVE = "message_receive_gift"
        const val MESSAGE_LEAVE_RECEIVE = "message_receive_leave"//留言
        const val MESSAGE_LEVEL_SEND = "message_send_level";//亲密度
        const val MESSAGE_TRANSLATE_RECEIVE = "message_translate_receive"
        const val MESSAGE_CHANGE_CMD_AGREE = "message_agree_cmd"

        const val MESSAGE_CHANGE_CMD_RECEIVE = "message_change_cmd"//男发送好友申请给对方
        /**
         * This value is identical to SHOW_RECOMM below, so anything matching one string also
         * matches the other.
         */
        const val MESSAGE_CHANGE_CHANGE = "message_change"
        const val SHOW_RECOMM = "message_change"
        const val APPLICATION_FORAGE = "appliaction_reception"
        const val SHOWAUCHTION = "show_authention"

        const val HANG_UP = "hang_up"
        /**
         * These three are lookup keys whose text (targetId, confId, password) is the key name, not
         * data; extras written with them must be read with the same constants.
         */
        const val EXTRA_CONVERSATION_ID = "targetId"
        const val EXTRA_CONFERENCE_ID = "confId"
        const val EXTRA_CONFERENCE_PASS = "password"

        const val INPUT_STATUS = "input_status"

        const val GIFT_CHARGE = "gift_charge_click"
        const val CHARGE_SUCCESS = "charge_success"
        const val LEVEL_LIMIT = "level_limit"
        /**
         * The spelling of this value is part of the key and must stay as written.
         */
        const val REFRESH_BLANCE = "refresh_blance"

        const val LOGIN_FROM = "Login_from" //登录页面再次跳转

        const val SLIDE_NO = "slide_no" //滑动正常隐藏提示
        const val SLIDE_SHOW = "slide_show" //滑动正常显示提示

        const val CONVERSATION_DELETE = "conversation_delete" //消息删除

        const val CONVERSATION_READ = "conversation_read" //消息已读

        const val IM_RECONNECTION = "im_reconnection"

        //摄像头变更
        const val NOTIFY_CHANGE = "notify_change"
    }
}
