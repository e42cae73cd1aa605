/*
 * Finds a video-call invite inside Rong push notification text and reduces it to a small JSON
 * object carrying agoraToken and channelName. Each entry point parses the raw string as a JSON
 * object and walks it depth-first, also parsing any string value that begins with "{" as a nested
 * object, with a depth budget that stops each branch. The message-level extractVideoJumpContent
 * feeds pushData, extra and pushContent in turn into the string version, which returns the
 * normalized invite. looksLikeVideoPayload gives a looser yes/no answer, and
 * pickConversationTargetIdFromJson gathers candidate sender ids. The object holds no mutable
 * state.
 */
package com.ts.bj.libcommon.push

import android.util.Log
import io.rong.push.notification.PushNotificationMessage
import java.util.Locale
import org.json.JSONObject

/**
 * Rong 推送 [PushNotificationMessage] 中的视频来电载荷解析，供系统通知 / APP 内通知共用。
 */
object VideoPushPayloadParser {

    private const val LOG_TAG = "LisaPush"

    /** 从上层字段中解析 IM 会话 targetId 时依次尝试的字段名 */
    private val targetIdKeyOrder = listOf(
        "senderId",
        "fromUserId",
        "send_uid",
        "targetId",
        "target_id",
        "uid",
        "userId",
        "toId",
        "to",
        "tId"
    )

    /**
     * 从 PushNotificationMessage 各字段中提取「可交给业务层 getInviteObject」的邀请 JSON；
     * 命中或未命中都会打 Lisa 日志（只记录长度）。
     */
    fun extractVideoJumpContent(message: PushNotificationMessage): String? {
        // The list order sets priority: the first field that yields an invite wins, and later
        // fields are not examined.
        for (raw in listOf(message.pushData, message.extra, message.pushContent)) {
            extractVideoJumpContent(raw)?.let { content ->
                Log.i(
                    LOG_TAG,
                    "[PushParse] video HIT PN field len=${raw?.length ?: 0} payloadLen=${content.length}"
                )
                return content
            }
        }
        Log.i(
            LOG_TAG,
            "[PushParse] video MISS PN pushDataLen=${message.pushData?.length ?: 0} " +
                "extraLen=${message.extra?.length ?: 0} contentLen=${message.pushContent?.length ?: 0}"
        )
        return null
    }

    /**
     * Searches the whole tree to depth 10 for an object holding both token and channel. Only when
     * none is found does it parse the top-level "content" string, and only if objectName looks
     * video-like.
     */
    fun extractVideoJumpContent(raw: String?): String? {
        if (raw.isNullOrBlank()) return null
        val trimmed = raw.trim()
        // Arrays or non-JSON text make tryParseObject return null, so such input yields null here.
        val root = tryParseObject(trimmed) ?: return null
        // 优先：扁平 JSON
        findInviteNode(root, depthLeft = 10)?.let { return normalizeInviteJson(it) }
        // 兼容：RC 文本消息 == {"content":"{\"agoraToken\":...}"}
        val objectName = root.optString("objectName", "")
        // For example, an objectName of "app:VideoInvite" lowercases to text containing "video"
        // and takes this branch.
        if (looksLikeVideoObjectName(objectName)) {
            val contentText = root.optString("content", "")
            if (contentText.isNotBlank()) {
                tryParseObject(contentText)?.let { inner ->
                    findInviteNode(inner, depthLeft = 8)?.let { return normalizeInviteJson(it) }
                }
            }
        }
        return null
    }

    /**
     * 仅做“是否看起来像视频推送载荷”快速判定（不抽取 invite 内容）。
     *
     * 目的：即便 channel/token 字段缺失导致无法拼出 invite，也能拦截通用消息通知，避免误报。
     * 注意：无法解析为 JSON 对象时返回 false。
     */
    fun looksLikeVideoPayload(raw: String?): Boolean {
        if (raw.isNullOrBlank()) return false
        val trimmed = raw.trim()
        val root = tryParseObject(trimmed) ?: return false
        // The strongest signal is tested first; a full invite node implies a video payload.
        if (findInviteNode(root, depthLeft = 10) != null) return true
        val objectName = root.optString("objectName", "")
        // Here a video-like objectName alone is enough, even with no token or channel present.
        if (looksLikeVideoObjectName(objectName)) return true
        // 扁平 JSON 的保守判断（和 invite node 判定不同，这里允许缺字段，用 isVoip+token/channel 做 hint）。
        if (jsonTreeHasVideoHints(root, depthLeft = 8)) return true
        // 某些异常格式也可能直接字符串出现 videoCall 关键字，做最后兜底。
        val lower = trimmed.lowercase()
        // This is a last-resort, case-insensitive substring test on the raw text, so "VideoCall"
        // appearing anywhere in it returns true.
        return lower.contains("videocall") || lower.contains("video_call")
    }

    /**
     * 从邀请 JSON 中解析会话 targetId。含嵌套 `{content:{...}}` 形态。
     * 优先返回非 admin 的候选，否则返回第一个候选。
     */
    fun pickConversationTargetIdFromJson(raw: String): String? {
        // The LinkedHashSet keeps first-seen order and drops duplicates, so an id found at several
        // levels counts once, and earlier keys and shallower levels come first.
        val out = LinkedHashSet<String>()
        val root = tryParseObject(raw) ?: return null
        collectTargetIds(root, out, depthLeft = 8)
        if (out.isEmpty()) return null
        // For example, candidates ["admin", "u123"] return "u123", while ["ADMIN"] alone returns
        // "ADMIN" through the fallback.
        return out.firstOrNull { !it.equals(ADMIN_PLACEHOLDER, ignoreCase = true) }
            ?: out.firstOrNull()
    }

    private const val ADMIN_PLACEHOLDER = "admin"

    /**
     * Returns true if any object within the depth budget has a truthy isVoip flag together with a
     * token or a channel.
     */
    private fun jsonTreeHasVideoHints(o: JSONObject, depthLeft: Int): Boolean {
        if (depthLeft <= 0) return false
        // A boolean true, the string "true" in any case, or the string "1" all count as set.
        val isVoip = o.optBoolean("isVoip", false)
            || o.optString("isVoip").equals("true", ignoreCase = true)
            || o.optString("isVoip") == "1"
        val token = o.optString("agoraToken").ifBlank {
            o.optString("token").ifBlank { o.optString("agora_token") }
        }
        val channel = o.optString("channelName").ifBlank {
            o.optString("channel_name").ifBlank { o.optString("channel") }
        }
        // Unlike hasInviteChannelAndToken, either a token or a channel is enough here.
        if (isVoip && (token.isNotBlank() || channel.isNotBlank())) return true
        // 递归寻找任意子节点匹配
        val keys = o.keys()
        while (keys.hasNext()) {
            val child = o.opt(keys.next())
            when (child) {
                is JSONObject -> {
                    // Each nested level uses one unit of depth, so a budget of 8 checks the root
                    // plus seven levels below it.
                    if (jsonTreeHasVideoHints(child, depthLeft - 1)) return true
                }
                is String -> {
                    val t = child.trim()
                    // Only strings that begin with "{" are tried, so string-encoded arrays are
                    // ignored.
                    if (t.startsWith("{")) {
                        tryParseObject(t)?.let { inner ->
                            if (jsonTreeHasVideoHints(inner, depthLeft - 1)) return true
                        }
                    }
                }
            }
        }
        return false
    }

    private fun collectTargetIds(o: JSONObject, out: LinkedHashSet<String>, depthLeft: Int) {
        if (depthLeft <= 0) return
        // All keys in targetIdKeyOrder are read at this level before recursing, so a parent's ids
        // precede its children's; optString turns numbers into text, for example uid 42 becomes
        // "42".
        for (k in targetIdKeyOrder) {
            o.optString(k, "").trim().takeIf { it.isNotEmpty() }?.let { out.add(it) }
        }
        val keys = o.keys()
        while (keys.hasNext()) {
            val child = o.opt(keys.next())
            when (child) {
                is JSONObject -> collectTargetIds(child, out, depthLeft = depthLeft - 1)
                is String -> {
                    val t = child.trim()
                    if (t.startsWith("{")) {
                        tryParseObject(t)?.let { inner -> collectTargetIds(inner, out, depthLeft = depthLeft - 1) }
                    }
                }
            }
        }
    }

    private fun findInviteNode(o: JSONObject, depthLeft: Int): JSONObject? {
        if (depthLeft <= 0) return null
        // The walk is pre-order: the current object is returned before any child is examined, and
        // the first match found ends the search.
        if (hasInviteChannelAndToken(o)) return o
        val keys = o.keys()
        while (keys.hasNext()) {
            val child = o.opt(keys.next())
            when (child) {
                is JSONObject -> findInviteNode(child, depthLeft - 1)?.let { return it }
                is String -> {
                    val t = child.trim()
                    if (t.startsWith("{")) {
                        tryParseObject(t)?.let { inner ->
                            findInviteNode(inner, depthLeft - 1)?.let { return it }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * The token is taken from agoraToken, then token, then agora_token, and the channel likewise.
     * For example, {"token":"t","channel":"c"} qualifies, but {"agoraToken":"t"} alone does not.
     */
    private fun hasInviteChannelAndToken(o: JSONObject): Boolean {
        val token = o.optString("agoraToken").ifBlank {
            o.optString("token").ifBlank { o.optString("agora_token") }
        }
        val channel = o.optString("channelName").ifBlank {
            o.optString("channel_name").ifBlank { o.optString("channel") }
        }
        return token.isNotBlank() && channel.isNotBlank()
    }

    /**
     * The output always has agoraToken and channelName. Listed optional fields are copied as
     * strings only when non-empty, and every other key is dropped, so age 30 becomes "30".
     */
    private fun normalizeInviteJson(src: JSONObject): String {
        val out = JSONObject()
        val token = src.optString("agoraToken").ifBlank {
            src.optString("token").ifBlank { src.optString("agora_token") }
        }
        val channel = src.optString("channelName").ifBlank {
            src.optString("channel_name").ifBlank { src.optString("channel") }
        }
        out.put("agoraToken", token)
        out.put("channelName", channel)
        for (k in listOf(
            "id", "uid", "nickname", "method", "avatar", "connType", "gender", "age"
        )) {
            if (src.has(k)) {
                src.optString(k, "").takeIf { it.isNotEmpty() }?.let { out.put(k, it) }
            }
        }
        return out.toString()
    }

    private fun looksLikeVideoObjectName(objectName: String): Boolean {
        // A blank name never matches; otherwise any of the substrings below matches, whatever its
        // case.
        if (objectName.isBlank()) return false
        val on = objectName.lowercase()
        return on.contains("video") ||
            on.contains("videocall") ||
            on.contains("voip") ||
            on.contains("rtc")
    }

    private fun tryParseObject(s: String): JSONObject? {
        // Any parse exception becomes null, so callers treat malformed text the same as absent
        // text.
        return try {
            JSONObject(s)
        } catch (_: Exception) {
            null
        }
    }
}
