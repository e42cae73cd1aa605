/*
 * The remote result of a gift sent with the sender's info is handled as any gift send's:
 * SendCustomGiftMessageCallback serves both.
 */
package com.jalrivio.lib.im.ry

/**
 * 发送带附加信息的礼物消息回调
 */
typealias SendCustomGiftMessageWithInfoCallback = SendCustomGiftMessageCallback
