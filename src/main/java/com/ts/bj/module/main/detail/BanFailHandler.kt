/*
 * On any request failure, calls the view model's getBanUser with "2". The failure's code and
 * message are never read.
 */
package com.ts.bj.module.main.detail

import com.ts.bj.libcommon.net.RequestFail

internal class BanFailHandler(private val activity: MainDetailPageActivity) : Function1<RequestFail, Unit> {
    override fun invoke(it: RequestFail) {
        activity.viewmodel.getBanUser("2")
    }
}
