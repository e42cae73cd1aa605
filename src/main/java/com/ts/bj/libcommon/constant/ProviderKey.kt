package com.ts.bj.libcommon.constant

/**
 * desc : ARouter提供者
 */
enum class ProviderKey(val value: String) {
    //主页聊天provider
    KEY_MAIN_DETAIL("key_main_detail"),    KEY_MAIN_CHAT("key_main_chat");}
