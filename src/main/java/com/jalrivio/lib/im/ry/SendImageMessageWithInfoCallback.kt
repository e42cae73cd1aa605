/*
 * The remote result of an image sent with the sender's info is handled as any image send's:
 * SendImageMessageCallback serves both.
 */
package com.jalrivio.lib.im.ry

/**
 * 发送带附加信息的图片消息回调
 */
typealias SendImageMessageWithInfoCallback = SendImageMessageCallback
