/*
 * The call screen's profiling log: initHeader creates the CSV file (and its folders) and writes
 * the header line that MatchVideoFuActivity builds; the engine's events that the call sees are
 * then appended as rows (time, event, values) through the RtcEngineEventHandlerProxy it is given,
 * until the other side goes offline or another proxy (or null) is set.
 */
package com.ts.bj.module.agora.profile

import android.content.Context
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.agora.manager.RtcEngineEventHandler
import com.ts.bj.module.agora.manager.RtcEngineEventHandlerProxy
import io.agora.rtc.models.UserInfo
import java.io.File

class CSVUtils(context: Context) {
    private var file: File? = null
    private var proxy: RtcEngineEventHandlerProxy? = null

    /** Creates [path] anew with [header] as its first line; a file that cannot be made is logged and skipped. */
    fun initHeader(path: String, header: CharSequence) {
        try {
            val f = File(path)
            f.parentFile?.mkdirs()
            f.writeText(header.toString() + "\n")
            file = f
        } catch (e: Exception) {
            TSLog.e("CSVUtils", "initHeader $path: ${e.message}")
            file = null
        }
    }

    /** Appends one row: the time in milliseconds, then the given fields. */
    fun writeRow(vararg fields: Any?) {
        val f = file ?: return
        try {
            f.appendText(System.currentTimeMillis().toString() + "," + fields.joinToString(",") + "\n")
        } catch (e: Exception) {
            TSLog.e("CSVUtils", "writeRow: ${e.message}")
        }
    }

    fun setRtcEngineEventHandler(proxy: RtcEngineEventHandlerProxy?) {
        this.proxy?.removeEventHandler(rowWriter)
        this.proxy = proxy
        proxy?.addEventHandler(rowWriter)
    }

    private val rowWriter = object : RtcEngineEventHandler {
        override fun onTokenPrivilegeWillExpire(token: String?) = writeRow("tokenWillExpire")
        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) = writeRow("joined", channel, uid, elapsed)
        override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) =
            writeRow("firstRemoteFrame", uid, width, height, elapsed)
        override fun onUserJoined(uid: Int, elapsed: Int) = writeRow("userJoined", uid, elapsed)
        override fun onUserOffline(uid: Int, reason: Int) {
            writeRow("userOffline", uid, reason)
            setRtcEngineEventHandler(null)
        }
        override fun onUserInfoUpdated(uid: Int, userInfo: UserInfo?) = writeRow("userInfo", uid)
        override fun onError(err: Int) = writeRow("error", err)
        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) =
            writeRow("remoteVideoState", uid, state, reason, elapsed)
        override fun onConnectionLost() = writeRow("connectionLost")
    }
}
