/*
 * An event of the IM or of a call that goes over the LiveDataBus: its name (event), its kind
 * (type), its payload (message, usually the JSON of a command) and the ids that go with it. The
 * is…Change flags tell the kinds apart; a plain IMEvent() is a change of the messages, on which the
 * conversation list reloads.
 */
package com.ts.bj.libcommon.im.event

import io.rong.imkit.model.UiMessage
import io.rong.imlib.model.Message
import java.io.Serializable

class IMEvent() : Serializable {

    enum class TYPE { MESSAGE, NOTIFY, GROUP, GROUP_LEAVE, CHAT_ROOM, CHAT_ROOM_LEAVE, CONTACT, ACCOUNT }

    var event: String = ""
    var type: TYPE = TYPE.MESSAGE
    var message: String = ""
    var sendUid: String = ""
    var videoId: String = ""
    /** Set once a screen has handled the event, so that re-posting it does not handle it again. */
    var isRead: Boolean = false
    /** The chat's message of a gift or translation event (ChatFragment): its id, its row, the
     *  translated clip or picture (translateUri, duration) and whether the translation succeeded. */
    var msgId: Int = 0
    @Transient var uiMessage: UiMessage = UiMessage(Message())
    var translateUri: String = ""
    var duration: Long = 0
    var isSuccess: Boolean = false
    /** A blurred copy of the picture at translateUri, as bytes. */
    var bitmapMap: ByteArray? = null

    constructor(event: String, type: TYPE) : this() {
        this.event = event
        this.type = type
    }

    val isMessageChange: Boolean get() = type == TYPE.MESSAGE
    val isNotifyChange: Boolean get() = type == TYPE.NOTIFY
    val isGroupChange: Boolean get() = type == TYPE.GROUP
    val isGroupLeave: Boolean get() = type == TYPE.GROUP_LEAVE
    val isChatRoomLeave: Boolean get() = type == TYPE.CHAT_ROOM_LEAVE
    val isContactChange: Boolean get() = type == TYPE.CONTACT
    val isAccountChange: Boolean get() = type == TYPE.ACCOUNT

    companion object {
        fun create(event: String, type: TYPE, message: String): IMEvent {
            val imEvent = IMEvent(event, type)
            imEvent.message = message
            return imEvent
        }
    }
}
