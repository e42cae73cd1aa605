/*
 * Tells the server the host is active again when the app comes back after a long absence
 * (UserActivityLifecycleCallbacks, every 12 hours at most): the sign-in call /common/sign/in.
 * A failure stays quiet; the next return tries again.
 */
package com.ts.bj.libcommon.viewmodel

import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.net.ApiManager

class AppLifeCycleViewModel : BaseVM() {

    fun updateOnlineStatus() {
        subscribeSuccessSkipError(transform(ApiManager.api.commonSignIn()), "/common/sign/in") {}
    }
}
