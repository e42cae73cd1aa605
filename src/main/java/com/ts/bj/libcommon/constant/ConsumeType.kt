/*
 * Maps each consumption kind to a fixed numeric string code; no entry uses code 4.
 */
package com.ts.bj.libcommon.constant

enum class ConsumeType(val value: String) {
    //聊天消费
    IM_CONSUME("1"),

    //视频消费
    VIDEO_CONSUME("2"),

    //钻石消费
    DIAMOND_CONSUME("3"),

    //图片消息消费
    IMAGE_CONSUME("5"),

    //查看私密相册
    UNLOCK_IMAGE_CONSUME("6"),

    //语音消息消费
    VOICE_CONSUME("7"),
}
