/*
 * Handles a failed video-call request. Error code 2031 is treated as a diamond shortfall: it
 * records the shop source, sends a failed video_call event to Sensors Analytics, opens the charge
 * screen and shows a recharge toast. Every other code only toasts the request's error message.
 */
package com.ts.bj.module.main.chat

import com.alibaba.android.arouter.launcher.ARouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R
import org.json.JSONObject

object VideoCallFailHandler : Function1<RequestFail, Unit> {
    override fun invoke(requestFail: RequestFail) {
        if (requestFail.errCode == 2031) {
            //余额不足，引导充值
            BaseApplication.sInstance.setDiaShopFrom("video_nodia")//记入视频发起前页面来源
            //神策
            val jsonObject = JSONObject()
            jsonObject.put("From", "聊天界面")
            jsonObject.put("type", "钻石")//消耗品种
            jsonObject.put("is_succ", false)
            jsonObject.put("fall_resason", "钻石不足")
            SensorsDataAPI.sharedInstance().track("video_call", jsonObject)

            ARouter.getInstance()
                .build("/video/charge")
                .withString("scenario", "4")
                .navigation()
            ToastUtils.show(BaseApplication.sInstance.getString(R.string.common_consume_recharge_toast))
        } else {
            ToastUtils.show(requestFail.errorMsg)
        }
    }
}
