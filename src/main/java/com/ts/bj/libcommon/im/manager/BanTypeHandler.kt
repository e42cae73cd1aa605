/*
 * Receives a ban-status lookup for a sent message and, when the sender is frozen, asks the upload
 * controller to insert a local send-failed notice.
 */
package com.ts.bj.libcommon.im.manager

import com.ts.bj.libcommon.bean.BanUserBean
import io.rong.imlib.model.Message

class BanTypeHandler(
    private val controller: SendImMsgManager.UploadController,
    private val message: Message
) : (BanUserBean) -> Unit {
    override fun invoke(result: BanUserBean) {
        // Any non-zero isBan counts as frozen; zero leaves the conversation untouched.
        if (result.isBan != 0) {//冻结
            //被冻结后，插入一条发送失败消息
            val content = message.targetId
            // The notice is stamped 700 ms after the original send time, e.g. 1000 becomes 1700.
            controller.insertBanSendFailedMsg(content,result.remark,message.sentTime + 700)
        }
    }
}
