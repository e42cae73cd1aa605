/*
 * Holds the local avatar file path and the terms, privacy and FAQ page URLs for each variant.
 * AvatarPath is evaluated when this object is first accessed, so BaseApplication.sInstance must
 * already be set by then.
 */
package com.ts.bj.libcommon.utils

import android.os.Environment
import com.ts.bj.libcommon.base.BaseApplication

/**
 * 配置本地数据
 */
object LocalConfig {
    //用户头像地址
    var AvatarPath =
        BaseApplication.sInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            .toString() + "/" + "avatar.jpeg"

    /** AvatarPath in call form, as the sign-up screen reads it. */
    @JvmName("avatarPathFunction")
    fun getAvatarPath(): String = AvatarPath

    //服务条款
    const val TermsServiceUrl_LISA = "https://h5.app-one.example/ServicePolicy/Service.html"
    /**
     * Each _LISA constant has a _YOOMI twin for the same page, and callers pick which one to use.
     */
    const val TermsServiceUrl_YOOMI = "https://h5.app-two.example/ServicePolicy/Service.html"
    //隐私政策
    const val PrivacyPolicyUrl_LISA = "https://h5.app-one.example/ServicePolicy/Privacy.html"
    const val PrivacyPolicyUrl_YOOMI = "https://h5.app-two.example/ServicePolicy/Privacy.html"
    //FAQ
    const val FaqUrl_LISA = "https://h5.app-one.example/ServicePolicy/Faq.html"
    const val FaqUrl_YOOMI = "https://h5.app-two.example/ServicePolicy/Faq.html"


}
