/*
 * At application start, registers a provider under the main-chat key that opens ChatActivity for a
 * private conversation. The other lifecycle callbacks do nothing.
 */
package com.ts.bj.module.main.delegate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ts.bj.libcommon.base.IApplicationDelegate
import com.ts.bj.libcommon.constant.ProviderKey
import com.ts.bj.libcommon.manager.ARouterProviderManager
import com.ts.bj.module.main.chat.ChatActivity
import io.rong.push.RongPushClient

class MainAppDelegate : IApplicationDelegate {
    override fun onCreate(mContext: Context) {
        // The callback captures mContext, so later callers of this provider start the activity
        // from that context with the bundle they pass.
        ARouterProviderManager.getInstances()
            .addProvider(ProviderKey.KEY_MAIN_CHAT.value, object : ARouterProviderManager.ICallbackProvider{
                override fun callback(bundle: Bundle) {
                    val targetId = bundle.getString("targetId")
                    val intent = Intent(mContext, ChatActivity::class.java);
                    // The conversation type is always private here and is sent as the lowercased
                    // type name.
                    val conversationType = (RongPushClient.ConversationType.PRIVATE.getName()).lowercase();
                    intent.putExtra("ConversationType", conversationType);
                    intent.putExtra("targetId", targetId);
                    // Copied last, so a bundle key named ConversationType or targetId replaces the
                    // value set just above.
                    intent.putExtras(bundle)
                    // Needed because mContext may be a non-Activity context, where startActivity
                    // fails without a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mContext.startActivity(intent)
                }
            })
    }

    override fun onTerminate() {

    }

    override fun onLowMemory() {

    }

    override fun onTrimMemory(level: Int) {

    }
}
