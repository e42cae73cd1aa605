/*
 * The small helpers that ChatFragment names without an import, written from its calls: a long
 * toast, pictures from files, the call and headset state, the privacy notice's parts, the beauty
 * guide switch, the web hosts of the task page, the app language and the log forms it writes with.
 */
package com.ts.bj.module.main.chat.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import com.tencent.mmkv.MMKV
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.FlowClickBean
import com.ts.bj.libcommon.env.EnvManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray

/** The friend card flag comes with the flow-click data. */
typealias AddFiendBean = FlowClickBean

/** A toast kept on screen for about the given seconds, shown again while the scope lives. */
object YiYanToast {
    fun showToast(scope: CoroutineScope, text: String, seconds: Int) {
        scope.launch {
            var left = seconds
            do {
                ToastUtils.show(text)
                delay(3500)
                left -= 3
            } while (left > 0)
        }
    }
}

/** Pictures read from files, as the gift event's blurred cover needs them. */
object ImageUtils {
    /** True when the path is a file that decodes as a picture. */
    fun checkBitmap(path: String?): Boolean {
        if (path.isNullOrEmpty() || !File(path).isFile) return false
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return options.outWidth > 0 && options.outHeight > 0
    }

    fun getBitmap(file: File): Bitmap? = BitmapFactory.decodeFile(file.path)

    fun bitmap2Bytes(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }.toByteArray()
}

/** A blurred copy: scaled down to an eighth and back up, which smears the detail away. */
fun Bitmap?.blurBitmap(): Bitmap? {
    if (this == null || width < 8 || height < 8) return this
    val small = Bitmap.createScaledBitmap(this, width / 8, height / 8, true)
    return Bitmap.createScaledBitmap(small, width, height, true)
}

/** The kinds a chat row may be given (UiMessage.bizType). */
object UIMessage {
    const val CUSTOMIZATION = 1
}

object VideoManager {
    fun isVideoCalling(): Boolean = BaseApplication.sInstance.isVideoCallActive()
}

/** Template messages (voice templates whose clip was translated) that are done with. */
object TemplateMessageUtil {
    fun updateTemplateMessageStatus(msgId: Int) {
        SaveSystemUtil.saveTranslateMsgId(msgId.toString())
    }
}

/** The privacy notice that the "socialaccount" event may carry. */
class PrivacyContent {
    var content: String? = null
}

/** One marked part of a notice, such as the link and its title, from a JSON list [{start,end}]. */
class Annotation(private val start: String, private val end: String) {
    fun getStart() = start
    fun getEnd() = end

    companion object {
        fun parse(json: String?): List<Annotation> {
            val array = JSONArray(json ?: "[]")
            return (0 until array.length()).map {
                val item = array.getJSONObject(it)
                Annotation(item.optString("start"), item.optString("end"))
            }
        }
    }
}

/** The notice's default parts: the community rules page of the current host and its title. */
object LanguageSettings {
    class BaseVersion(val bbsLink: String, val bbsLinkTitle: String)

    fun getBaseVersion() = BaseVersion(
        EnvManager.getInstances().host + "/bbs/rules?lang=" + I18NLanguageUtil.getLanguage(BaseApplication.sInstance),
        BaseApplication.sInstance.getString(R.string.chat_important_notice)
    )
}

object HeadsetUtil {
    /** True while a headset takes the call's sound, so the gift board makes room for the call. */
    val outgoingCallEarMode: Boolean
        get() {
            val audio = BaseApplication.sInstance.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            @Suppress("DEPRECATION")
            return audio.isWiredHeadsetOn || audio.isBluetoothScoOn
        }
}

object SaveYLog {
    fun logw(tag: String, msg: String) = TSLog.e(tag, msg)
}

object MppLog {
    fun e(msg: String) = TSLog.e("MppLog", msg)
}

/** Whether the host has agreed to the beauty guide, after which pictures open straight away. */
object GuideBeautySharedPreferences {
    fun isBeautySwitch(): Boolean = MMKV.defaultMMKV()?.decodeBool("beautySwitch", false) ?: false
    fun setBeautySwitch(on: Boolean) {
        MMKV.defaultMMKV()?.encode("beautySwitch", on)
    }
}

/** What a charge or loading alert was for; getAgamFree goes on with the call for VOICE_CALL. */
object LoadingAlert {
    const val VOICE_CALL = "voice_call"
}

/** The task page's hosts. */
object ServerConfig {
    class HostConfig(val lisaAnchoeGirl: String, val LUCKY_INDEX: String)

    fun getHostConfig(): HostConfig {
        val host = EnvManager.getInstances().getHostForGroup("H5")
        return HostConfig("$host/", "$host/lucky/index")
    }
}

object KotlinUtil {
    /** The page with its query parts joined on: the first after "?" (or "&"), the rest as given. */
    fun joinChatLanguage(url: String, query: String, more: String): String =
        url + (if (url.contains("?")) "&" else "?") + query + more

    /** The test builds mark the page so the web side shows its test tools. */
    fun editWebUrl(url: String): String = url + (if (url.contains("?")) "&" else "?") + "debug=1"
}

object I18NLanguageUtil {
    /** The language the host chose, else the device's. */
    fun getLanguage(context: Context?): String =
        SaveSystemUtil.getLanguage()?.takeIf { it.isNotBlank() }
            ?: (context?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()).language
}

/** The social account screen's event types, which the chat tells it about. */
object SocialAccountActivity {
    const val TYPE_MESSAGE_CHANGE = "social_message_change"
}

/** The confirm action of a tip or coin dialog. */
interface OnCoinClickListener {
    fun businessOnItemClick()
}
