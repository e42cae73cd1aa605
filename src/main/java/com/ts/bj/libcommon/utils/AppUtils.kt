/*
 * Static helpers built on one process-wide application Context that init must store first; until
 * then, most getters return an empty string. They read package metadata, system locale and Wi-Fi
 * state, and produce device identifiers. getDeviceUUID derives an ID from the Android ID and build
 * fields and persists it in SharedPreferences, so later calls reuse it. getPresetProperties merges
 * analytics preset properties with location, VPN and Wi-Fi values into a Base64 string.
 */
package com.ts.bj.libcommon.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.manager.AccountManager
import java.math.BigInteger
import java.security.SecureRandom
import java.util.Locale
import java.util.Objects
import java.util.UUID

/**
 * 应用工具类，提供 Application、Context、Activity 相关的工具方法
 */
class AppUtils private constructor() {
    
    companion object {
        /**
         * 是否为 Lisa 主播版本
         */
        fun appIsLisaAnchor(): Boolean {
            val appPkgName = "com.ts.lisa.anchor"
            // Before init runs, getAppPackageName returns an empty string, so this is false.
            return appPkgName == getAppPackageName()
        }

        /**
         * 是否为 Lisa 主播女性用户
         */
        fun appIsLisaAnchorGirl(): Boolean {
            val appPkgName = "com.ts.lisa.anchor"
            val gender = "2"
            // Both the package-name match and the account gender value "2" must hold.
            return appPkgName == getAppPackageName() && gender == AccountManager.getInstances().gender
        }

        /**
         * Only the application context is stored here, so this static field does not keep an
         * Activity alive.
         */
        @SuppressLint("StaticFieldLeak")
        private var context: Context? = null
        /**
         * Cache filled by getAppSignature; an empty value means it has not been computed yet.
         */
        private var appSignature :String = ""
        
        /**
         * 初始化 Application Context
         */
        fun init(mContext: Context) {
            // The application context is kept even when an Activity is passed in.
            context = mContext.applicationContext
        }

        /**
         * 获取 Application Context
         */
        fun getApplicationContext(): Context? {
            return context
        }

        /**
         * 获取版本号
         */
        fun getAppVersionCode(): String {
            var versionCode = ""
            context?.let { ctx ->
                val pi = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
                // On Android P and later, longVersionCode also carries the major version bits;
                // older releases only have the int versionCode.
                versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pi.longVersionCode.toString()
                } else {
                    pi.versionCode.toString()
                }
            }
            return versionCode
        }

        /**
         * 获取系统通知名称
         */
        fun getSystemNoticeUserName(): String {
            var systemNoticeUserName = ""
            context?.let { ctx ->
                val pi = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
                val applicationName = ctx.packageManager.getApplicationLabel(pi.applicationInfo)
                val name = ctx.getString(R.string.system_notice_user)
                // The app label and the resource string are joined with two spaces.
                systemNoticeUserName = "$applicationName  $name"
            }
            return systemNoticeUserName
        }

        /**
         * 获取包名
         */
        val appPackageName: String @JvmName("appPackageNameProperty") get() = getAppPackageName()
        val systemLanguage: String @JvmName("systemLanguageProperty") get() = getSystemLanguage()

        fun getAppPackageName(): String {
            var packageName = ""
            context?.let { ctx ->
                val pi = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
                packageName = pi.packageName
            }
            return packageName
        }

        /**
         * 获取版本号名称
         */
        fun getAppVersionName(): String {
            var versionName = ""
            context?.let { ctx ->
                val pi = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
                versionName = pi.versionName
            }
            return versionName
        }
        
        /**
         * 从 View 获取 Activity
         */
        fun getActivity(view: View): Activity {
            // Walks the ContextWrapper chain through baseContext until it reaches an Activity. It
            // throws if the chain ends without one, as it does for an application context.
            var context = view.context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
            throw IllegalStateException("View $view is not attached to an Activity")
        }
        
        /**
         * 从资源 ID 获取字符串
         */
        fun getString(id: Int): String {
            // Throws NullPointerException when init has not been called.
            checkNotNull(context)
            return context!!.resources.getString(id)
        }
        
        /**
         * 是否开发环境
         */
        fun isAppDebug(): Boolean {
            context?.let { ctx ->
                if (StringUtils.isSpace(ctx.packageName)) return false
                try {
                    val ai = ctx.packageManager
                        .getApplicationInfo(ctx.packageName, 0)
                    // The result is true only when the FLAG_DEBUGGABLE bit is set in the
                    // application flags.
                    return ai != null && ai.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                return false
            }
            // This line is reached only when init has not been called, and then the method reports
            // true.
            return true
        }
        
        /**
         * Fragment 操作工具
         */
        fun addFragmentToActivity(fragmentManager: FragmentManager,
                                 fragment: Fragment, frameId: Int) {
            checkNotNull(fragmentManager)
            checkNotNull(fragment)
            val transaction = fragmentManager.beginTransaction()
            transaction.add(frameId, fragment)
            // commit schedules the transaction asynchronously, and it throws if called after the
            // host's state has been saved.
            transaction.commit()
        }
        
        private fun <T> checkNotNull(`object`: T): T {
            // Throws NullPointerException on null and otherwise returns the argument unchanged.
            return Objects.requireNonNull(`object`)
        }
        
        /**
         * 获取系统国家
         */
        fun getSystemLocalCountry(): String {
            return context?.let { ctx ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On Android N and later, the first entry of the locale list is used.
                    ctx.resources.configuration.locales[0].country
                } else ctx.resources.configuration.locale.country
            } ?: ""
        }

        /**
         * 获取系统语言
         */
        fun getSystemLanguage(): String {
            var sysLanguage = context?.let { ctx ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ctx.resources.configuration.locales[0].language
                } else ctx.resources.configuration.locale.language
            } ?: ""
            sysLanguage.lowercase(Locale.ROOT)
            if ("pt" == sysLanguage) sysLanguage += "rBR"
            // For example, a "zh" language with country "TW" or "HK" becomes "zhtw", which is in
            // the supported list.
            if ("zh" == sysLanguage && ("TW" == getSystemLocalCountry() || "HK" == getSystemLocalCountry())) sysLanguage += "tw"
            val supportLanguageList = ArrayList<String>().apply {
                add("zh")
                add("en")
                add("ms")
                add("in")
                add("fil")
                add("zhtw")
                add("vi")
                add("ptrBR")
            }
            // Any value outside the list, such as "fr", falls back to "en".
            return if (supportLanguageList.contains(sysLanguage)) sysLanguage else "en"
        }
        /**
         * Returns an empty string if any step throws, including the Base64 encoding.
         */
        fun getPresetProperties(): String {
            try {
                val locationInfo = SaveSystemUtil.getLocationInfo()
                val deviceUDID = SensorsDataAPI.sharedInstance().presetProperties
                // A blank carrier is stored as an empty string, so the "$carrier" key is always
                // present.
                if (StringUtils.isSpace(SensorsDataUtils.getCarrier(BaseApplication.sInstance))) {
                    deviceUDID.put("\$carrier", "")
                } else {
                    deviceUDID.put("\$carrier", SensorsDataUtils.getCarrier(BaseApplication.sInstance))
                }
                // Latitude and longitude values of 0.0 or 10000.0 are sent as empty strings rather
                // than numbers.
                val latStr: String = if (locationInfo.latitude == 0.0 || locationInfo.latitude == 10000.0) "" else locationInfo.latitude.toString()
                val lonStr: String = if (locationInfo.longitude == 0.0 || locationInfo.longitude == 10000.0) "" else locationInfo.longitude.toString()

                // "1" is sent when a VPN is in use, otherwise "2".
                val isVpn: String = if (UIUtil.isUsingVPN()) "1" else "2"
                deviceUDID.put("\$lat", latStr)
                deviceUDID.put("\$lon", lonStr)
                deviceUDID.put("\$vpn", isVpn)
                deviceUDID.put("\$wifi", getCurrentWifiName())
                TSLog.e("presetProperties:$deviceUDID")
                var base64Str = ""
                try {
                    base64Str = Base64.encode(deviceUDID.toString().toByteArray())
                } catch (e: Exception) {
                }
                return base64Str
            } catch (e: Exception) {
            }
            return ""
        }

        fun getCurrentWifiName(): String {
            var wifiName = ""
            val wifiManager = BaseApplication.sInstance.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wifiManager.connectionInfo
            if (info != null && !TextUtils.isEmpty(info.ssid)) {
                // The platform reports the SSID wrapped in double quotes, so the quotes are
                // stripped.
                wifiName = info.ssid.replace("\"", "")
            }
            // The platform reports "<unknown ssid>" when the SSID is unavailable; that case is
            // normalised to an empty string.
            if (wifiName.contains("<unknown ssid>")) wifiName = ""
            return wifiName
        }


        @SuppressLint("HardwareIds")
        private fun getAndroidId(): String {
            var androidId = Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
            // An empty Android ID, or the single excluded value, is replaced by a random 64-bit
            // number in hex. The value then differs on each call, but getDeviceUUID persists the
            // first result it builds.
            if (TextUtils.isEmpty(androidId) || "9774d56d682e549c" == androidId) {
                androidId = BigInteger(64, SecureRandom()).toString(16)
            }
            return androidId
        }

        @SuppressLint("HardwareIds")
        private fun getBuildInfo(): String {
            // Fields are joined with "/", giving BRAND/PRODUCT/DEVICE/ID/INCREMENTAL.
            return StringBuffer().append(Build.BRAND).append("/")
                .append(Build.PRODUCT).append("/").append(Build.DEVICE)
                .append("/").append(Build.ID).append("/").append(Build.VERSION.INCREMENTAL)
                .toString()
        }
       fun getSensorDeviceID(): String? {
            // Reads the Android ID through the analytics SDK utility instead of getAndroidId.
            return SensorsDataUtils.getAndroidID(context)
        }
        fun getDeviceUUID(): String? {
            // An ID is built and saved only when nothing is stored yet, so callers get the same
            // value until the app data is cleared.
            var deviceUUID = loadDeviceUUID()
            if (TextUtils.isEmpty(deviceUUID)) {
                deviceUUID = buildDeviceUUID()
                saveDeviceUUID(deviceUUID)
            }
            return deviceUUID
        }

        private fun buildDeviceUUID(): String? {
            val androidId = getAndroidId()
            val buildInfo = getBuildInfo()
            // Each Int hash code is sign-extended to Long to form the two halves. For example,
            // hashes 1 and 2 give "00000000-0000-0001-0000-000000000002".
            return UUID(androidId.hashCode().toLong(), buildInfo.hashCode().toLong()).toString()
        }

        private fun loadDeviceUUID(): String? {
            return context?.let { ctx ->
                val preferences = ctx.getSharedPreferences("device_uuid", Context.MODE_PRIVATE)
                // Returns null when nothing is stored or when init has not been called.
                preferences?.getString("uuid", null)
            }
        }

        private fun saveDeviceUUID(deviceUUID: String?) {
            context?.getSharedPreferences("device_uuid", Context.MODE_PRIVATE)
                ?.edit()
                ?.putString("uuid", deviceUUID)
                ?.apply()
        }
        fun getAppSignature() :String{
            // Only a non-empty result is cached, so an empty signature is looked up again on the
            // next call.
            if (appSignature.isNotEmpty()) return  appSignature
            val signature =  AppSigningUtils.getRawSignatureStr(context, getAppPackageName())
            appSignature = signature
            return signature
        }
        fun getDeviceBrand(): String? {
            return Build.BRAND
        }
        fun getSensorsCode(): String?{
            // Always returns the fixed string "production".
            return "production"

        }
    }
}
