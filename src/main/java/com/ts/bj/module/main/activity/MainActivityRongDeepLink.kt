package com.ts.bj.module.main.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.ts.bj.libcommon.push.VideoPushPayloadParser
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.ConversationIdentifier
import io.rong.push.RongPushClient
import io.rong.push.notification.PushNotificationMessage
import org.json.JSONObject

/**
 * 融云（Rong IM）深度链接：冷启动 / onNewIntent / 延迟重试，解析 Intent 并跳转会话或视频页。
 */
object MainActivityRongDeepLink {

    private const val TAG = "LisaPush"
    /**
     * Wake-up lifecycle logs use their own tag, apart from the "[DeepLink]" routing logs under
     * TAG.
     */
    private const val TAG_WAKE = "LisaWake"

    /** Counts routes handed to postRoute, so a caller can tell whether a nested call routed. */
    private var postedRouteCount = 0

    private fun log(msg: String) {
        Log.i(TAG, "[DeepLink] $msg")
    }

    /**
     * Must run before runAfterInitData, which reads deepLinkInitSavedState; a non-null bundle
     * there means the activity was recreated and routing is skipped.
     */
    fun onCreateSaveState(activity: MainActivity, savedInstanceState: Bundle?) {
        activity.deepLinkInitSavedState = savedInstanceState
        val taskId = activity.taskId
        val imConn = RongIMClient.getInstance().currentConnectionStatus
        Log.i(
            TAG_WAKE,
            "[Main] onCreate taskId=$taskId imConn=$imConn ${summarizeIntent(activity.intent)}",
        )
    }

    /**
     * A recreated activity would otherwise route the same push intent a second time. The flag is
     * reset so the scheduled retry can still fire for this intent.
     */
    fun runAfterInitData(activity: MainActivity) {
        if (activity.deepLinkInitSavedState != null) {
            log("skip deep link (activity recreated savedState!=null)")
            return
        }
        activity.routedForCurrentPushIntent = false
        val imConn = RongIMClient.getInstance().currentConnectionStatus
        log(
            "initData deepLink imConn=$imConn taskId=${activity.taskId} ${summarizeIntent(activity.intent)}",
        )
        handleRongConversationDeepLink(activity, activity.intent, depth = 0)
        scheduleRetry(activity)
    }

    /**
     * Replaces activity.intent so both the immediate handling and the later retry read the new
     * intent.
     */
    fun onNewIntent(activity: MainActivity, intent: Intent?) {
        Log.i(TAG_WAKE, "[Main] onNewIntent incoming ${intent?.let { summarizeIntent(it) } ?: "null"}")
        activity.intent = intent
        intent?.extras?.let { bundle ->
            val pt = if (bundle.getString("push_type", "").isNullOrBlank()) {
                bundle.getString("pushType", "")
            } else {
                bundle.getString("push_type", "")
            }
            activity.pushType = pt
            // Takes the first non-blank of push_msg and message, or "" when neither is set.
            activity.pushMessage = listOf(bundle.getString("push_msg"), bundle.getString("message"))
                .firstOrNull { !it.isNullOrBlank() }
                .orEmpty()
        }
        activity.pushMessageCheck()
        // Reset before handling so a route taken for an earlier intent does not suppress routing
        // and retry for this one.
        activity.routedForCurrentPushIntent = false
        Log.i(
            TAG_WAKE,
            "[Main] onNewIntent merged pushType=${activity.pushType} pushMsgLen=${activity.pushMessage.length} ${intent?.let { summarizeIntent(it) } ?: ""}",
        )
        handleRongConversationDeepLink(activity, activity.intent, depth = 0)
        scheduleRetry(activity)
        activity.checkMatch()
    }

    /**
     * A retry already posted captured the old generation, so after this bump it sees a mismatch
     * and returns without routing.
     */
    fun onDestroyBumpRetryGen(activity: MainActivity) {
        activity.pushDeepLinkRetryGeneration++
        log("onDestroy bump retryGen=${activity.pushDeepLinkRetryGeneration}")
    }

    /**
     * 根调用时，若 Intent 没有非空的 **`message`**，则把 `pushMessage` 字段（为空时取 **`push_msg`** extra）合并为 **`message`**。
     */
    private fun mergeSplashPushJsonIntoIntent(host: MainActivity, intent: Intent, isRootCall: Boolean): Intent {
        // Only the root call merges; intents parsed from a notification's inner URI keep their own
        // extras untouched.
        if (!isRootCall) {
            return intent
        }
        val extra = intent.getStringExtra("push_msg")?.trim().orEmpty()
        val field = host.pushMessage.trim()
        // The pushMessage field takes priority over the push_msg extra. For example, field "" and
        // push_msg "{…}" give fromSplash = the extra.
        val fromSplash = field.ifBlank { extra }
        if (fromSplash.isEmpty()) {
            return intent
        }
        // A non-blank message extra is never overwritten.
        if (!intent.getStringExtra("message").isNullOrBlank()) {
            return intent
        }
        log("mergeSplash push_msg/field -> message (fieldLen=${field.length} extraLen=${extra.length})")
        // Returns a copy, so host.intent keeps its extras; each retry therefore repeats this merge
        // from host.intent.
        return Intent(intent).apply { putExtra("message", fromSplash) }
    }

    private fun scheduleRetry(host: MainActivity) {
        // Only the most recently scheduled retry is live. Example: runAfterInitData sets gen 1,
        // and onNewIntent within 520 ms sets gen 2; the first callback sees 1 ≠ 2 and returns.
        host.pushDeepLinkRetryGeneration++
        val myGen = host.pushDeepLinkRetryGeneration
        // Falls back to the window's decor view when bottomView is null, so there is always a view
        // to post to.
        val anchor = host.bottomView ?: host.window.decorView
        anchor.postDelayed({
            if (myGen != host.pushDeepLinkRetryGeneration) return@postDelayed
            // Skips the retry when the first attempt already routed for the current intent.
            if (host.routedForCurrentPushIntent) return@postDelayed
            if (host.isFinishing) return@postDelayed
            // Activity.isDestroyed exists only from API 17, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && host.isDestroyed) return@postDelayed
            log("retry ${summarizeIntent(host.intent)}")
            // The retry starts again from depth 0 with whatever host.intent is at that moment.
            handleRongConversationDeepLink(host, host.intent, depth = 0)
        }, 520L)
    }

    /**
     * Produces a log line with key names and value class names only, never the values. Example
     * output: "action=null data=null flags=0x0 keys=[message:String, push_type:String]".
     */
    private fun summarizeIntent(intent: Intent): String {
        val extras = intent.extras
        val keys = extras?.keySet()?.sorted()?.joinToString { key ->
            val kind = try {
                // Reading a Bundle value can throw while unparcelling; such keys appear as "?"
                // rather than aborting the summary.
                when (val v = extras.get(key)) {
                    null -> "null"
                    is Bundle -> "Bundle(keys=${v.keySet().size})"
                    else -> v.javaClass.simpleName
                }
            } catch (_: Throwable) {
                "?"
            }
            "$key:$kind"
        }.orEmpty()
        return "action=${intent.action} data=${intent.data} flags=0x${Integer.toHexString(intent.flags)} keys=[$keys]"
    }

    private fun truncateForLog(s: String?, max: Int): String {
        val t = s?.trim().orEmpty()
        if (t.isEmpty()) return ""
        // Counts characters, labelled "b". Example: a 250-char string with max 200 becomes its
        // first 200 chars plus "…(250b)".
        return if (t.length <= max) t else "${t.take(max)}…(${t.length}b)"
    }

    /**
     * API 33 offers the typed getParcelableExtra overload; older versions use the deprecated
     * untyped call with a cast.
     */
    private fun getConversationIdentifierFromIntent(intent: Intent): ConversationIdentifier? =
        if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("ConversationIdentifier", ConversationIdentifier::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("ConversationIdentifier") as ConversationIdentifier?
        }

    private fun getPushNotificationMessageFromIntent(intent: Intent): PushNotificationMessage? {
        // The class loader is set so the Bundle can unparcel PushNotificationMessage. The first
        // value of that class found in the key set is returned, and keys that fail to read are
        // skipped.
        intent.setExtrasClassLoader(PushNotificationMessage::class.java.classLoader)
        val extras = intent.extras ?: return null
        for (key in extras.keySet()) {
            val v = try {
                extras.get(key)
            } catch (_: Throwable) {
                continue
            }
            if (v is PushNotificationMessage) return v
        }
        return null
    }

    /**
     * Sources are tried in a fixed order, and each hit returns, so earlier sources win. depth
     * limits recursion through nested notification URIs: depths 0, 1 and 2 are handled, and 3
     * aborts.
     */
    private fun handleRongConversationDeepLink(host: MainActivity, intent: Intent?, depth: Int) {
        if (intent == null || depth > 2) {
            // Only the root call logs the abort, so nested aborts stay quiet.
            if (depth == 0) log("abort intent null or depth>2")
            return
        }
        // Lifecycle checks run only at the root, because nested calls happen synchronously inside
        // it.
        if (depth == 0) {
            if (host.isFinishing) {
                log("abort isFinishing")
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && host.isDestroyed) {
                log("abort isDestroyed")
                return
            }
        }

        // All lookups below read att, the merged copy, rather than the original intent.
        val att = mergeSplashPushJsonIntoIntent(host, intent, depth == 0)
        if (depth == 0) {
            log("enter depth=0 type=${host.pushType} ${summarizeIntent(att)}")
        }

        // Rong 融云 ConversationIdentifier extra
        getConversationIdentifierFromIntent(att)?.let { ident ->
            val targetId = ident.targetId
            // A blank or whitespace targetId falls through to the later sources. A null type
            // defaults to PRIVATE.
            if (!targetId.isNullOrBlank() && !StringUtils.isSpace(targetId)) {
                val type = ident.type ?: Conversation.ConversationType.PRIVATE
                log("hit ConversationIdentifier type=$type targetId=$targetId")
                postRoute(host, "ConversationIdentifier") {
                    RouteUtils.routeToConversationActivity(host, type, targetId)
                }
                return
            }
        }

        // Within a push message, a video payload is checked before a chat target.
        getPushNotificationMessageFromIntent(att)?.let { pn ->
            VideoPushPayloadParser.extractVideoJumpContent(pn)?.let { payload ->
                log("hit PN video payloadLen=${payload.length}")
                postRoute(host, "PN video") {
                    // The payload is wrapped as {"appData": payload} before being passed to
                    // toVideo.
                    host.toVideo(JSONObject().put("appData", payload).toString())
                }
                return
            }
            // targetId is preferred, with toId as the fallback; each must be non-blank and not
            // whitespace.
            val targetId = pn.targetId?.takeIf { it.isNotBlank() && !StringUtils.isSpace(it) }
                ?: pn.toId?.takeIf { it.isNotBlank() && !StringUtils.isSpace(it) }
            if (!targetId.isNullOrBlank()) {
                val type = mapRongPushToImConversationType(pn.conversationType)
                log("hit PN chat type=$type targetId=$targetId")
                postRoute(host, "PN chat") {
                    RouteUtils.routeToConversationActivity(host, type, targetId)
                }
                return
            }
            // When there is neither a video payload nor a target, the notification's inner intent
            // URI is parsed and handled one level deeper. Parse errors are logged. If the nested
            // call posted a route this call returns; otherwise it continues to the checks below.
            pn.intent?.let { inner ->
                if (inner.isNotBlank()) {
                    try {
                        val nested = Intent.parseUri(inner, Intent.URI_INTENT_SCHEME)
                        val postedBefore = postedRouteCount
                        handleRongConversationDeepLink(host, nested, depth + 1)
                        if (postedRouteCount != postedBefore) return
                    } catch (e: Exception) {
                        log("PN inner uri parse fail: ${e.message}")
                    }
                }
            }
        }

        // 透传 JSON 放在 message 等键中：先尝试视频跳转，再解析 targetId。
        if (tryRouteVideoFromBridgedPush(host, att, pushDetailLog = depth <= 1)) return
        if (tryRouteFromBridgedPushJson(host, att, pushDetailLog = depth <= 1)) return

        if (Intent.ACTION_VIEW == att.action) {
            val uri = att.data
            if (uri != null &&
                "rong".equals(uri.scheme, ignoreCase = true) &&
                uri.host == host.packageName &&
                uri.path.orEmpty().startsWith("/conversation/")
            ) {
                val path = uri.pathSegments
                var type = Conversation.ConversationType.PRIVATE
                var targetId: String? = null
                if (path.size >= 2 && path[0] == "conversation") {
                    when (path[1]) {
                        "private" -> type = Conversation.ConversationType.PRIVATE
                        "group" -> type = Conversation.ConversationType.GROUP
                        "system" -> type = Conversation.ConversationType.SYSTEM
                        else -> return
                    }
                    if (path.size >= 3) targetId = path[2]
                }
                // When the path has no id, the query parameters targetId, target_id and uid are
                // tried in that order.
                if (targetId.isNullOrBlank()) targetId = uri.getQueryParameter("targetId")
                    ?: uri.getQueryParameter("target_id")
                    ?: uri.getQueryParameter("uid")
                if (!targetId.isNullOrBlank() && !StringUtils.isSpace(targetId)) {
                    // Copied into vals so the posted lambda gets stable, non-null values instead
                    // of the captured vars.
                    val t = type
                    val id = targetId
                    log("hit rong uri targetId=$id")
                    postRoute(host, "rong-uri") {
                        RouteUtils.routeToConversationActivity(host, t, id)
                    }
                    return
                }
            }
        }

        (att.getStringExtra("targetId")
            ?: att.getStringExtra("target_id")
            ?: att.getStringExtra("uid"))?.takeIf { !it.isBlank() && !StringUtils.isSpace(it) }?.let { targetId ->
            val type = parseRongConversationTypeExtra(att)
            log("hit flat extras type=$type targetId=$targetId")
            postRoute(host, "flat extras") {
                RouteUtils.routeToConversationActivity(host, type, targetId)
            }
            return
        }

        // On no match the sorted key names are logged to help trace unrecognised payloads.
        if (depth == 0) {
            val keys = att.extras?.keySet()?.sorted()
            log("no route: keys=$keys")
        }
    }

    /**
     * 扫描透传字符串键中的视频跳转内容；在 [tryRouteFromBridgedPushJson] 之前调用，避免先按 `targetId` 打开聊天。
     */
    private fun tryRouteVideoFromBridgedPush(host: MainActivity, intent: Intent, pushDetailLog: Boolean): Boolean {
        // Uses the same key order as the JSON scan. Because the video scan covers every key first,
        // a video payload under "rc" beats a targetId under "message".
        val order = listOf("message", "push_msg", "pushData", "appData", "extra", "rc")
        for (k in order) {
            val raw = intent.getStringExtra(k) ?: continue
            val s = raw.trim()
            if (s.isEmpty()) continue
            if (pushDetailLog) {
                log("bridged video scan $k len=${s.length} head=${truncateForLog(s, 200)}")
            }
            VideoPushPayloadParser.extractVideoJumpContent(s)?.let { payload ->
                log("bridged video HIT key=$k")
                postRoute(host, "bridged video $k") {
                    host.toVideo(JSONObject().put("appData", payload).toString())
                }
                return true
            }
        }
        return false
    }

    /**
     * 从透传 JSON 字符串中取会话 [targetId]，会话类型由 [findConversationTypeInJson] 解析。
     */
    private fun tryRouteFromBridgedPushJson(host: MainActivity, intent: Intent, pushDetailLog: Boolean): Boolean {
        val order = listOf("message", "push_msg", "pushData", "appData", "extra", "rc")
        for (k in order) {
            val raw = intent.getStringExtra(k) ?: continue
            val s = raw.trim()
            if (s.isEmpty()) continue
            if (pushDetailLog) {
                log("bridged json scan $k len=${s.length}")
            }
            // Keys with no extractable target are skipped; the first key that yields a usable
            // targetId wins.
            val targetId = VideoPushPayloadParser.pickConversationTargetIdFromJson(s) ?: continue
            if (targetId.isBlank() || StringUtils.isSpace(targetId)) continue
            // The type is read from the same string. A string that is not a JSON object yields
            // PRIVATE.
            val type = findConversationTypeInJson(s)
            log("bridged json HIT $k targetId=$targetId")
            postRoute(host, "bridged json $k") {
                RouteUtils.routeToConversationActivity(host, type, targetId)
            }
            return true
        }
        return false
    }

    private fun findConversationTypeInJson(raw: String): Conversation.ConversationType {
        return try {
            val o = JSONObject(raw)
            parseConversationTypeFromJsonObject(o)
        } catch (_: Exception) {
            Conversation.ConversationType.PRIVATE
        }
    }

    /**
     * An Int conversationType is matched against the enum's value, and a String is matched by name
     * or one of the listed codes; unknowns become PRIVATE. Any other value type, or no such key,
     * moves on to the nested search.
     */
    private fun parseConversationTypeFromJsonObject(o: JSONObject): Conversation.ConversationType {
        if (o.has("conversationType") && !o.isNull("conversationType")) {
            val v: Any? = o.get("conversationType")
            when (v) {
                is Int -> {
                    return Conversation.ConversationType.values()
                        .firstOrNull { it.value == v } ?: Conversation.ConversationType.PRIVATE
                }
                is String -> {
                    val s = v.lowercase()
                    when (s) {
                        "1", "private", "person" -> return Conversation.ConversationType.PRIVATE
                        "3", "group" -> return Conversation.ConversationType.GROUP
                        "6", "system" -> return Conversation.ConversationType.SYSTEM
                        else -> return Conversation.ConversationType.PRIVATE
                    }
                }
            }
        }
        for (key in listOf("data", "pushData")) {
            // A nested "data" object returns its result immediately, even PRIVATE by default, so
            // "pushData" is not tried after it.
            o.optJSONObject(key)?.let { inner -> return parseConversationTypeFromJsonObject(inner) }
            val s = o.optString(key, "")
            if (!s.isNullOrBlank()) {
                val t = s.trimStart()
                // JSON held as a string is also parsed. Example:
                // {"pushData":"{\"conversationType\":\"group\"}"} gives GROUP.
                if (t.startsWith("{")) {
                    try {
                        return parseConversationTypeFromJsonObject(JSONObject(s))
                    } catch (_: Exception) {
                        // 解析失败时继续尝试下一个键
                    }
                }
            }
        }
        return Conversation.ConversationType.PRIVATE
    }

    /**
     * Maps push-side types one to one onto IM types; null and NONE both become PRIVATE.
     */
    private fun mapRongPushToImConversationType(t: RongPushClient.ConversationType?): Conversation.ConversationType {
        if (t == null) return Conversation.ConversationType.PRIVATE
        return when (t) {
            RongPushClient.ConversationType.NONE -> Conversation.ConversationType.PRIVATE
            RongPushClient.ConversationType.PRIVATE -> Conversation.ConversationType.PRIVATE
            RongPushClient.ConversationType.DISCUSSION -> Conversation.ConversationType.DISCUSSION
            RongPushClient.ConversationType.GROUP -> Conversation.ConversationType.GROUP
            RongPushClient.ConversationType.CHATROOM -> Conversation.ConversationType.CHATROOM
            RongPushClient.ConversationType.CUSTOMER_SERVICE -> Conversation.ConversationType.CUSTOMER_SERVICE
            RongPushClient.ConversationType.SYSTEM -> Conversation.ConversationType.SYSTEM
            RongPushClient.ConversationType.APP_PUBLIC_SERVICE -> Conversation.ConversationType.APP_PUBLIC_SERVICE
            RongPushClient.ConversationType.PUBLIC_SERVICE -> Conversation.ConversationType.PUBLIC_SERVICE
            RongPushClient.ConversationType.PUSH_SERVICE -> Conversation.ConversationType.PUSH_SERVICE
            RongPushClient.ConversationType.ULTRA_GROUP -> Conversation.ConversationType.ULTRA_GROUP
            RongPushClient.ConversationType.ENCRYPTED -> Conversation.ConversationType.ENCRYPTED
            RongPushClient.ConversationType.RTC_ROOM -> Conversation.ConversationType.RTC_ROOM
        }
    }

    /**
     * Reads the ConversationType extra as either a String name or an Int enum value. A missing
     * extra, an unknown value or any other value type gives PRIVATE.
     */
    private fun parseRongConversationTypeExtra(att: Intent): Conversation.ConversationType {
        val ex = att.extras ?: return Conversation.ConversationType.PRIVATE
        if (!ex.containsKey("ConversationType")) return Conversation.ConversationType.PRIVATE
        val v = ex.get("ConversationType")
        when (v) {
            is String -> return when (v.lowercase()) {
                "private", "person" -> Conversation.ConversationType.PRIVATE
                "group" -> Conversation.ConversationType.GROUP
                "system" -> Conversation.ConversationType.SYSTEM
                else -> Conversation.ConversationType.PRIVATE
            }
            is Int -> return Conversation.ConversationType.values()
                .firstOrNull { it.value == v } ?: Conversation.ConversationType.PRIVATE
            else -> Unit
        }
        return Conversation.ConversationType.PRIVATE
    }

    /**
     * The route runs on the view's message queue, after the current work finishes.
     */
    private fun postRoute(host: MainActivity, source: String, block: () -> Unit) {
        val target = host.bottomView ?: host.window.decorView
        postedRouteCount++
        target.post {
            if (host.isFinishing) return@post
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && host.isDestroyed) return@post
            // Set before block runs, so even a route that throws counts as routed and the pending
            // retry will not repeat it.
            host.routedForCurrentPushIntent = true
            try {
                block()
                log("postRoute OK ($source)")
            } catch (e: Exception) {
                log("postRoute FAIL ($source): ${e.message}")
                TSLog.e(TAG, "RongDeepLink fail ($source): ${e.message}")
            }
        }
    }
}
