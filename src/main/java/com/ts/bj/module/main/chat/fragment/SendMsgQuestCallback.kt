/*
 * Decides whether a text message may be sent. When canChat is true, it sends directly. Otherwise
 * it still sends if officialId is non-null and contains the current uid as text. In every other
 * case it shows the say-hi-no-chat toast instead.
 */
package com.ts.bj.module.main.chat.fragment

import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.module.main.R

class SendMsgQuestCallback(private val fragment: ChatFragment) : (Boolean) -> Unit {
    override fun invoke(canChat: Boolean) {
        if (canChat) {
            fragment.sendTextMsg()
        } else {
            val officialId = AccountManager.instances.officialId
            if (officialId != null) {

                if (officialId.contains(AccountManager.instances.uid.toString())) {
                    fragment.sendTextMsg()
                    // Returns so the toast below is not shown after a send that was allowed.
                    return
                }
            }

            val sayHiNoChat = fragment.getString(R.string.say_hi_no_chat)
            fragment.showToast(sayHiNoChat)
        }
    }

}
