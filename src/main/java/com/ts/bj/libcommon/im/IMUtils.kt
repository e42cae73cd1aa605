/*
 * The extra (a JSON text) that the app's own IM messages carry: the sender's area (user_area), a
 * signature unique to the message (msgSignature, by which a receiver drops a second delivery)
 * and, for texts, how strictly the receiver masks their numbers (msgIntercept: 1 all, 2 only
 * topics, so the text stays as typed).
 */
package com.ts.bj.libcommon.im

import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.UIUtil
import org.json.JSONObject
import java.util.UUID

class IMUtils {
    companion object {

        /** The extra of a message to targetId. */
        fun getMessageExtra(targetId: String): String = extra(targetId, null)

        /** The extra of a message that belongs to a call or a gift: its kind and content. */
        fun getMessageExtra(type: String, content: String): String = extra(type + content, null)

        /** The extra of a text to targetId, with its masking level. */
        fun getMessageTextExtra(targetId: String, msgIntercept: String?): String = extra(targetId, msgIntercept)

        private fun extra(seed: String, msgIntercept: String?): String {
            val uid = AccountManager.instances.getUid()
            val json = JSONObject()
            json.put("user_area", AccountManager.instances.getUserArea())
            json.put("msgSignature", UIUtil.bytesToMD5(uid + seed + System.currentTimeMillis() + UUID.randomUUID()))
            if (msgIntercept != null) json.put("msgIntercept", msgIntercept)
            return json.toString()
        }
    }
}
