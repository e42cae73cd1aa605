/*
 * ChatFragment's steps that its observers call by name, written from those calls: local tips,
 * the call that goes on after a charge or a confirmation, the finished call's token, translation
 * of a received message and its result or failure, the gift tip and the gift message, and the
 * add-friend bubble and card.
 */
package com.ts.bj.module.main.chat.fragment

import android.graphics.Color
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.ry.message.CustomGiftMessage
import com.jalrivio.lib.im.ry.message.IMTipMessage
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.mmkv.MMKV
import com.ts.bj.libcommon.bean.gift.GiftBean
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.GsonUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.module.main.R
import io.rong.imkit.RongIM
import io.rong.imkit.conversation.extension.SendChatViewModel
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.json.JSONObject

/** Translation states of a row: asked for, failed, done (as the translation receipt sets it). */
private const val TRANSLATE_ASKED = 1
private const val TRANSLATE_FAILED = 4
private const val TRANSLATE_DONE = 5

/** A tip line stored in this conversation only, as an outgoing message already sent. */
fun ChatFragment.sendAskTipView(text: String) {
    RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId,
        Message.SentStatus.SENT, IMTipMessage.obtain(text), null)
}

/** After a charge the wallet is read again; for VOICE_CALL the call the host asked for goes on. */
fun getAgamFree(fragment: ChatFragment, scene: Any?) {
    if (scene == LoadingAlert.VOICE_CALL) {
        fragment.sendVideoQuest()
    } else {
        fragment.chatViewModel?.accountWallet(fragment.targetId)
    }
}

/** The token of the call that just ended, kept so the small window can return to it. */
fun ChatFragment.saveSmallBackToken(token: SendChatViewModel.CallToken) {
    MMKV.defaultMMKV()?.encode("smallBackToken", token.token ?: "")
    MMKV.defaultMMKV()?.encode("smallBackChannel", token.channelName ?: "")
}

/** When the automatic reply to this user was armed. */
fun ChatFragment.saveAutoResponseTimer(targetId: String) {
    MMKV.defaultMMKV()?.encode("autoResponse_$targetId", System.currentTimeMillis())
}

/** Tells the screens listening on type of a change, as {key: value}. */
fun ChatFragment.simpleToast(type: String, key: String, value: String) {
    LiveDataBus.get().with(type).postValue(JSONObject().put(key, value).toString())
}

/** The event carries the translation (its message): the row shows it. */
fun ChatFragment.dealTranslateResultMessage(event: IMEvent) {
    val uiMessage = event.uiMessage
    uiMessage.translatedContent = event.message
    uiMessage.translateStatus = TRANSLATE_DONE
    mMessageViewModel?.refreshSingleMessage(uiMessage)
}

/** Asks the translation service for the row's text, into the host's language. */
fun ChatFragment.translateMessage(event: IMEvent) {
    val uiMessage = event.uiMessage
    val text = (uiMessage.content as? TextMessage)?.content ?: ""
    uiMessage.translateStatus = TRANSLATE_ASKED
    IMHelper.getInstance().sendTranslateOneMessage(targetId, AccountManager.instances.uid ?: "",
        SaveSystemUtil.getLanguage() ?: "en", uiMessage.uId ?: "", uiMessage.receivedTime, text)
    mMessageViewModel?.refreshSingleMessage(uiMessage)
}

/** The message could not be translated: its row says so. */
suspend fun ChatFragment.callIntoRongMessageError(message: Message) {
    val uiMessage = mMessageViewModel?.findUIMessage(message.uId) ?: return
    uiMessage.translateStatus = TRANSLATE_FAILED
    mMessageViewModel?.refreshSingleMessage(uiMessage)
}

/** The gift tip: text and the gift's name; its button goes on through listener. */
fun ChatFragment.addTips(gift: GiftBean, text: String, listener: OnCoinClickListener, cancelable: Boolean, event: String) {
    SensorsDataAPI.sharedInstance().track(event)
    AlertDialog.Builder(requireContext())
        .setMessage("$text ${gift.name}")
        .setCancelable(cancelable)
        .setPositiveButton(R.string.send_gift) { _, _ -> listener.businessOnItemClick() }
        .setNegativeButton(R.string.cancel, null)
        .show()
}

/** The gift as a message to this conversation's user. */
fun ChatFragment.exchange(gift: GiftBean): Message {
    val content = CustomGiftMessage.obtain()
    content.setContent(GsonUtils.toJson(gift))
    return Message.obtain(targetId, Conversation.ConversationType.PRIVATE, content)
}

/** A bubble with text at the window position (x, y), gone after a few seconds. */
fun ChatFragment.showAddBuble(text: String, x: Int, y: Int) {
    val root = view ?: return
    val bubble = TextView(requireContext()).apply {
        this.text = text
        setBackgroundColor(Color.parseColor("#CC222222"))
        setTextColor(Color.WHITE)
        setPadding(24, 12, 24, 12)
    }
    val popup = PopupWindow(bubble, -2, -2, false)
    popup.showAtLocation(root, Gravity.NO_GRAVITY, x, y)
    root.postDelayed({ popup.dismiss() }, 3000)
}

/** The same bubble, shown from the screen's queue (the caller may be off it). */
fun ChatFragment.postShowAddBuble(text: String, x: Int, y: Int) {
    view?.post { if (isAdded) showAddBuble(text, x, y) }
}

/** The add-friend card: html text and one button. */
fun ChatFragment.showFriendCard(html: String, button: String, onClick: View.OnClickListener, targetId: String) {
    if (!isAdded || targetId != this.targetId) return
    val dialog = AlertDialog.Builder(requireContext())
        .setMessage(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY))
        .setPositiveButton(button, null)
        .show()
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
        onClick.onClick(it)
        dialog.dismiss()
    }
}

/** Reads the quick replies again, so the bar shows the ones the card granted. */
fun ChatFragment.refreshReceiveText() {
    mViewModel.getQuickBean()
}
