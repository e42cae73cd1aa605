/*
 * Decides what happens to an outgoing message after the balance and level check returns. If
 * controller.checkResult rejects the response, the message is marked as failed for lack of
 * balance. Text messages that contain a digit while the sender's level is below im_limit are held
 * back as well, with a notice dialog when the chat page is showing. Other text messages go to
 * content review, and non-text messages are sent directly. On a request failure, code 2031 leads
 * to the charge page and marks no balance, and every other code marks a plain send failure.
 */
package com.ts.bj.libcommon.im.manager

import com.alibaba.android.arouter.launcher.ARouter
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.charge.CheckBean
import com.ts.bj.libcommon.net.ResponseObserver
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import io.rong.imlib.model.Message
import io.rong.message.HQVoiceMessage
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage

class BoySendMessagePreObserver(private val controller: SendImMsgManager.UploadController, private val message: Message, private val manager: SendImMsgManager) : ResponseObserver<CheckBean>() {

    override fun onSuccess(response: CheckBean) {
        if (controller.checkResult(response)) {
            if (message.content is TextMessage) {
                val content = (message.content as TextMessage).content

                // Both conditions must hold, e.g. im_limit 5, level 3 and text "call 123" is
                // blocked, while level 5 or text with no digit goes to review.
                if (response.im_limit > response.level && UIUtil.HasDigit(content)) {
                    //等级未达到限制且文本含数字时，在聊天页弹窗提醒
                    if (manager.currentPageIsChat()) {
                        // The dialog needs the current activity, so nothing is shown if there is
                        // none.
                        BaseApplication.sInstance.lifecycleCallbacks.current()?.let {
                            SendMessagePreLimitDialog(it, response).show()
                        }
                    }
                    controller.noBalanceFailed(message)
                } else {
                    controller.msgReview(message)
                }
            }else{
                controller.rSendMessage(message)
            }
        } else {
            controller.noBalanceFailed(message)
        }
    }

    override fun onFailed(code: Int, msg: String?) {
        super.onFailed(code, msg)
        if (message.content is TextMessage || message.content is VoiceMessage || message.content is HQVoiceMessage) {
        }
        // When the chat page is showing, 2031 shows the server message and opens the charge route
        // with scenario "4"; the message is marked no-balance either way.
        if (code == 2031) {
            if (manager.currentPageIsChat()) {
                ToastUtils.show(msg)
                ARouter.getInstance().build("/video/charge").withString("scenario", "4").navigation()
            }
            controller.noBalanceFailed(message)
        } else {
            controller.sendFailed(message, "查询余额接口失败: msg=$msg  code=$code")
            // Only image messages also report a failed photo send to analytics, with the recipient
            // id.
            if (message.content is ImageMessage){
                val  to = message.targetId
                SensorUtils.sensorsDataSendPhoto(false,"查询余额接口失败",to)
            }
        }
    }
}
