/*
 * Ties a WebSocket service and a broadcast receiver to the lifecycle of one bound activity, and
 * turns incoming socket messages into a group binding or user online-status updates. bindActivity
 * stores the activity and registers this object as its observer. ON_CREATE then fetches the view
 * model, binds the service and registers the receiver, and ON_DESTROY undoes all of these. When
 * the service connects, the socket is opened on a background thread, and ON_RESUME retries there
 * if the service reports a failure.
 */
package com.ts.bj.libcommon.socket

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.jalrivio.lib.im.IMHelper
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.socket.service.WebSocketService
import com.ts.bj.libcommon.utils.AES
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.TSLog
import org.jay.launchstarter.DelayInitDispatcher
import org.json.JSONObject

class WebSocketManager private constructor() : LifecycleObserver {
    companion object {
        val instances: WebSocketManager by lazy {
            WebSocketManager()
        }
    }

    private var bindActivity: AppCompatActivity? = null
    var viewModel: WebSocketViewModel? = null
    private var wsService: WebSocketService? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(p0: ComponentName?) = TSLog.e(
            "WS",
            "WS onServiceDisconnected"
        ).apply {
            wsService = null
        }

        override fun onServiceConnected(p0: ComponentName?, binder: IBinder?) = TSLog.e(
            "WS",
            "WS onServiceConnected"
        ).apply {
            // The cast expects the service's own WebSocketClientBinder. Connecting runs on a new
            // thread, so the attempt stays off the main thread where ServiceConnection callbacks
            // are delivered.
            wsService = (binder as WebSocketService.WebSocketClientBinder).getService()

            try {
                DelayInitDispatcher()
                Thread {
                    wsService?.connectionWs("ws://192.168.4.12:6000/ws?systemId=test&token=${SaveSystemUtil.token}")
                }.start()
            } catch (e: Exception) {
            }
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            // A code of 200 carries this client's own clientId to register with the server. Any
            // other code is treated as a status change for the uid encoded in an encrypted
            // clientId.
            val musicJson = JSONObject(intent?.getStringExtra("message"))
            val code = musicJson.optInt("code")
            if (code == 200) {
                val data = musicJson.optJSONObject("data")
                data?.optString("clientId")?.run {
                    if (isNotEmpty()) {
                        // The view model is set only between ON_CREATE and ON_DESTROY, so a
                        // message that arrives outside that window binds nothing.
                        viewModel?.bindGroup(
                            AccountManager.instances.uid.toString(),
                            this,
                            "yoomi"
                        )
                    }
                }
            } else {

                // Here data is a JSON string rather than an object, so it is parsed a second time.
                // An empty data gives an empty clientId, and the message is ignored.
                val clientId = musicJson.optString("data").takeIf { it.isNotEmpty() }
                    ?.let { JSONObject(it).optString("clientId") }.orEmpty()
                if (clientId.isNotEmpty()) {
                    // Decrypted clientId has four ':'-separated parts: index 2 is the uid, index 3 the time
                    val deAESStr = AES.Decrypt(clientId, "YOUR_AES_KEY_16B")
                    val splitStr = deAESStr.split(":")

                    TSLog.e("WS", "split\uff1a$splitStr")

                    if (splitStr.size == 4) {
                        // Example: a decrypted text a:b:u:t gives uid u and lastTime t. Texts with
                        // any other number of parts are dropped.
                        val uid = splitStr[2]
                        if (UserOnlineStatusManager.instances.contains(uid)) {
                            // online is true only for code 1001, so every other non-200 code marks
                            // the user offline. Observers of the bus key receive the uid that
                            // changed.
                            UserOnlineStatusManager.instances.updateOnlineUser(
                                UserOnlineStatusManager.UserOnlineStatus(
                                    uid,
                                    code == 1001,
                                    splitStr[3].toLong()
                                )
                            )

                            LiveDataBus.get().with("liveDataBusOnlineChange").postValue(uid)

                        } else {
                            // A uid that is not yet tracked is added only when the callback
                            // reports a locally stored message from it. Other users' status
                            // messages are ignored.
                            IMHelper.instance.checkHasMessageFromLocal(uid) {
                                if (it) {

                                    TSLog.e("WS", "checkHasMessageFromLocal ID\uff1a$uid")

                                    UserOnlineStatusManager.instances.updateOnlineUser(
                                        UserOnlineStatusManager.UserOnlineStatus(
                                            uid,
                                            code == 1001,
                                            splitStr[3].toLong()
                                        )
                                    )
                                    LiveDataBus.get().with("liveDataBusOnlineChange").postValue(uid)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    private val receiverFilter = IntentFilter("com.ts.bj.lisa.ws.receiver")

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        TSLog.e(
            "WS",
            "WS onCreate() : ${bindActivity?.javaClass?.name}"
        )
        bindActivity?.apply {
            viewModel = ViewModelProvider(this).get(WebSocketViewModel::class.java)

            bindService(
                Intent(
                    this,
                    WebSocketService::class.java
                ), serviceConnection, Context.BIND_AUTO_CREATE
            )
            registerReceiver(
                receiver,
                receiverFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() = TSLog.e(
        "WS",
        "WS onDestroy()"
    ).apply {
        // Unbinding and unregistering need the activity, so they run before bindActivity is
        // cleared. Removing the observer lets this singleton be bound to another activity later.
        bindActivity?.apply { unbindService(serviceConnection) }
        bindActivity?.apply { unregisterReceiver(receiver) }
        wsService = null
        bindActivity?.lifecycle?.removeObserver(this@WebSocketManager)
        bindActivity = null
        viewModel = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        TSLog.e(
            "WS",
            "WS onResume()"
        )
        wsService?.apply {
            // Reconnects only after the service has reported a failed connection, again on a
            // background thread.
            if (connectionFailed == true) {
                Thread {
                    wsService?.reconnectionWs()
                }.start()
            }
        }
    }

    /**
     * If the activity is already past ON_CREATE, addObserver replays the missed lifecycle events,
     * so onCreate still binds the service and registers the receiver.
     */
    fun bindActivity(activity: AppCompatActivity) {
        bindActivity = activity
        activity.lifecycle.addObserver(this)
    }
}
