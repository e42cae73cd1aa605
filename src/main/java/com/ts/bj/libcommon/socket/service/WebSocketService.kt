/*
 * Keeps one WebSocket client in a bound service: a caller binds, gets the service through
 * WebSocketClientBinder.getService and calls connectionWs with a URI, and reconnectionWs later
 * reuses that URI. Each received text message is rebroadcast as an Intent, and onDestroy closes
 * the socket.
 */
package com.ts.bj.libcommon.socket.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.ts.bj.libcommon.utils.TSLog
import java.net.URI
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ServerHandshake

class WebSocketService : Service() {

    private val iBinder = WebSocketClientBinder()
    /**
     * Built lazily by connectionWs or reconnectionWs and set to null in onDestroy, so the next
     * connect creates a fresh client.
     */
    var wsc: WebSocketClient? = null
    var connectionFailed: Boolean? = null
    /**
     * Set in onDestroy before the blocking close, so onClose sees true for that close.
     */
    var isDestroy: Boolean = false
    var connectionUri: String? = null

    override fun onBind(intent: Intent): IBinder {
        return iBinder
    }

    override fun onCreate() {
        super.onCreate()
        TSLog.e("WS","ws service onCreate");
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        TSLog.e("WS","ws service onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        TSLog.e("WS","WebSocketService onDestroy()");
        isDestroy = true
        if(wsc != null && wsc!!.isOpen){
            wsc?.closeBlocking()
        } else {
            wsc?.close()
        }
        wsc = null
        super.onDestroy()
    }

    inner class WebSocketClientBinder : Binder() {
        fun getService(): WebSocketService {
            return this@WebSocketService;
        }
    }


    fun connectionWs(uri: String){
        connectionUri = uri
        // An existing client is kept even if uri differs; only connectionUri changes.
        if(wsc == null){
            wsc = initWebSocket(uri)
        }
        TSLog.e("WS","ws isOpen = ${wsc?.isOpen}")
        TSLog.e("WS","ws isClosed = ${wsc?.isClosed}")
        TSLog.e("WS","ws isClosing = ${wsc?.isClosing}")
        // connectBlocking holds the calling thread until the handshake succeeds or fails.
        if (wsc != null && !wsc!!.isOpen) {
            if (wsc!!.isClosed || wsc!!.isClosing) {
                wsc!!.reconnectBlocking()
            } else {
                wsc!!.connectBlocking()
            }
        }
    }

    fun reconnectionWs(){
        // Rebuilds the client from the last uri given to connectionWs when onDestroy has cleared
        // it; with neither a client nor a uri, nothing happens.
        if(wsc == null && connectionUri != null){
            wsc = initWebSocket(connectionUri!!)
        }

        wsc?.reconnectBlocking()
    }

    private fun initWebSocket(uri:String):WebSocketClient{
        TSLog.e("WS","ws initWebSocket uri = $uri")
        var webSocketClient:WebSocketClient? = null
        webSocketClient = object : WebSocketClient(URI(uri), Draft_6455()){
            override fun onOpen(handshakedata: ServerHandshake?) {
                TSLog.e("WS","ws onOpen: handshakedata = ${handshakedata?.httpStatusMessage} status = ${handshakedata?.httpStatus}")
            }

            override fun onMessage(message: String?) {

                TSLog.e("WS","ws onMessage: message = ${message}")
                // Receivers must register for this action and read the "message" extra.
                val intent = Intent("com.ts.bj.lisa.ws.receiver")
                intent.putExtra("message", message)
                intent.setPackage(packageName)
                sendBroadcast(intent)
            }

            override fun onClose(code: Int, reason: String?, remote: Boolean) {
                TSLog.e("WS","ws onClose: code = ${code}  reason = ${reason} remote = ${remote}")
                if(isDestroy){

                }else{

                }
            }

            override fun onError(ex: java.lang.Exception?) {
                TSLog.e("WS","ws onError: ex = ${ex?.message}")
                // The only place connectionFailed is assigned; it stays null until the first
                // error.
                connectionFailed = true;
            }

        }
        return webSocketClient
    }
}
