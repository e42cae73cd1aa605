/*
 * Holds the signed-in user's session for the app in companion-level state that the single lazily
 * created instance reads and writes: login flag, account info, matching config, official id lists,
 * FCM upload flag and user center data. The login flag and account info are restored from
 * SaveSystemUtil when the instance is first built. Setters that change account fields write the
 * whole object back as Gson JSON, so the stored copy follows memory. Matching state is stored as a
 * uid-tagged string so it only counts for the account that set it.
 */
package com.ts.bj.libcommon.manager

import com.google.gson.Gson
import com.ts.bj.libcommon.bean.AccountInfo
import com.ts.bj.libcommon.bean.MatchingConf
import com.ts.bj.libcommon.bean.user.UserCenterBean
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.TSLog
import io.branch.referral.Branch

class AccountManager private constructor() {

    companion object {
        val instances: AccountManager by lazy { AccountManager() }
        /**
         * Companion vars exist once per class; init below overwrites isLogin and accountInfo from
         * storage the first time instances is touched.
         */
        private var isLogin: Boolean = false
        private var accountInfo: AccountInfo? = null
        private var matchingConf: MatchingConf? = null
        private var officialIDS: MutableList<String>? = null
        private var officialList: MutableList<String>? = null
        private var rongIMToken: String? = null
        private var uploadFcmToken: Boolean = false
        private var userCenterBean: UserCenterBean? = null

        @JvmName("instance")
        fun getInstances(): AccountManager = instances
    }

    /*
     * The same state in property form, as the screens read it (instances.uid is getUid()). The
     * four that share a name with the stored fields above read and write those fields, so the
     * functions above keep their meaning; setting the account or the login flag stores it, as
     * setAccountInfo and setIsLogin do.
     */
    var isLogin: Boolean
        @JvmName("isLoginProperty") get() = Companion.isLogin
        @JvmName("isLoginProperty") set(value) {
            Companion.isLogin = value
            SaveSystemUtil.saveLoginStatus(value)
        }
    var accountInfo: AccountInfo?
        @JvmName("accountInfoProperty") get() = Companion.accountInfo
        @JvmName("accountInfoProperty") set(value) {
            Companion.accountInfo = value
            if (value != null) SaveSystemUtil.saveAccountInfo(Gson().toJson(value))
        }
    var matchingConf: MatchingConf?
        @JvmName("matchingConfProperty") get() = Companion.matchingConf
        @JvmName("matchingConfProperty") set(value) { Companion.matchingConf = value }
    var officialList: MutableList<String>?
        @JvmName("officialListProperty") get() = Companion.officialList
        @JvmName("officialListProperty") set(value) { Companion.officialList = value }
    val uid: String @JvmName("uidProperty") get() = getUid()
    val gender: String @JvmName("genderProperty") get() = getGender()
    val nickname: String @JvmName("nicknameProperty") get() = getNickname()
    val avatar: String? @JvmName("avatarProperty") get() = getAvatar()
    val certification: Int @JvmName("certificationProperty") get() = getCertification()
    val officialId: List<String>? @JvmName("officialIdProperty") get() = getOfficialId()
    val virification: String @JvmName("virificationProperty") get() = getVirification()
    val IMToken: String? @JvmName("imTokenProperty") get() = getIMToken()
    val isMatching: Boolean @JvmName("isMatchingProperty") get() = isMatching()
    var userArea: String
        @JvmName("userAreaProperty") get() = getUserArea()
        @JvmName("userAreaProperty") set(value) = setUserArea(value)

    var customerUrl: String? = ""

    /**
     * Runs once, on first access to instances; if the stored JSON parses to null, accountInfo
     * stays null until getAccountInfo retries the load.
     */
    init {
        isLogin = SaveSystemUtil.getLoginStatus()
        accountInfo = Gson().fromJson(SaveSystemUtil.accountInfo, AccountInfo::class.java)
    }

    fun fcmTokenIsUpload(): Boolean = uploadFcmToken

    fun setFcmTokenIsUpload(isUpload: Boolean) {
        uploadFcmToken = isUpload
    }

    fun userCenterBean(): UserCenterBean? = userCenterBean

    fun setUserCenterBean(bean: UserCenterBean) {
        userCenterBean = bean
    }

    /**
     * 判断用户是否已注册登录
     */
    fun isLogin(): Boolean {
        // Needs the stored flag plus a non-empty nickname and uid, e.g. flag true with nickname ""
        // gives false, so an account without a profile counts as logged out.
        return isLogin  && (accountInfo?.nickname?.isNotEmpty() == true
                && accountInfo?.uid?.isNotEmpty() == true)
    }

    /**
     * Memory is cleared and the stored account JSON is rewritten as an empty object, so a later
     * getAccountInfo call cannot load the previous account again.
     */
    fun logout() {
        Branch.getInstance().logout()
        setIsLogin(false)
        accountInfo = null
        SaveSystemUtil.saveAccountInfo("{}")
        SaveSystemUtil.saveToken("")
    }

    /**
     * Persisting the flag is what lets init restore the login state on the next launch.
     */
    fun setIsLogin(login: Boolean) {
        TSLog.i("LoginViewModel---","======setIsLogin==" + login)
        isLogin = login
        SaveSystemUtil.saveLoginStatus(isLogin)
    }

    /**
     * Reloads from storage whenever memory is null, for example after logout.
     */
    fun getAccountInfo(): AccountInfo? {
        if (accountInfo == null) {
            accountInfo = Gson().fromJson(SaveSystemUtil.accountInfo, AccountInfo::class.java)
        }
        return accountInfo
    }

    /**
     * Reads the in-memory field directly without the reload that getAccountInfo does, so it is
     * null until account info is loaded or set.
     */
    fun getIMToken(): String? {
        return accountInfo?.im_token
    }

    /**
     * Sends the uid to Branch as its identity and saves the whole account as JSON.
     */
    fun setAccountInfo(info: AccountInfo) {
        accountInfo = info
        if (accountInfo != null) {
            Branch.getInstance().setIdentity(info.uid)
            SaveSystemUtil.saveAccountInfo(Gson().toJson(accountInfo))
        } else {
            SaveSystemUtil.saveAccountInfo("{}")
        }
    }

    /**
     * Returns "" when there is no account or no area.
     */
    fun getUserArea(): String {
        if (accountInfo != null && accountInfo!!.area != null) {
            return accountInfo!!.area!!
        }
        return ""
    }

    /**
     * Does nothing when no account is loaded; it saves JSON directly and does not touch the Branch
     * identity.
     */
    fun setUserArea(area: String) {
        if (accountInfo != null) {
            accountInfo!!.area = area
            SaveSystemUtil.saveAccountInfo(Gson().toJson(accountInfo))
        }
    }

    fun getNickname(): String {
        if (accountInfo != null && accountInfo!!.nickname != null) {
            return accountInfo!!.nickname!!
        }
        return ""
    }

    /**
     * Compares with getNickname, so setting "" while no nickname exists changes nothing; saving
     * goes through setAccountInfo, which also sends the uid to Branch again.
     */
    fun setNickname(nickname: String) {
        if (nickname != getNickname()) {
            accountInfo?.nickname = nickname
            accountInfo?.let { setAccountInfo(it) }
        }
    }

    /**
     * 0 when no account is loaded.
     */
    fun getCertification(): Int {
        return accountInfo?.verification ?: 0
    }
    /**
     * Writes to storage only when the value changes and an account is present.
     */
    fun setCertification(certification: Int) {
        if (getCertification() != certification) {
            accountInfo?.verification = certification
            if(accountInfo != null) {
                SaveSystemUtil.saveAccountInfo(Gson().toJson(accountInfo))
            }
        }
    }
    fun getVirification(): String {
        if (accountInfo != null && accountInfo!!.virification != null) {
            return accountInfo!!.virification!!
        }
        return ""
    }

    /**
     * Same rule as setCertification: save only on change, and only if an account exists.
     */
    fun setVirification(virification: String) {
        if (virification != getVirification()) {
            accountInfo?.virification = virification
            if(accountInfo != null) {
                SaveSystemUtil.saveAccountInfo(Gson().toJson(accountInfo))
            }
        }
    }

    fun getGender(): String {
        if (accountInfo != null && accountInfo!!.gender != null) {
            return accountInfo!!.gender!!
        }
        if (accountInfo != null && accountInfo!!.gender != null) {
            return accountInfo!!.gender!!
        }
        return ""
    }

    /**
     * Null and empty avatars both come back as "".
     */
    fun getAvatar(): String? {
        if(accountInfo?.avatar.isNullOrEmpty()) {
            return ""
        }
        return accountInfo?.avatar
    }

    /**
     * Compared with the value after "" is substituted for a missing avatar, so setting "" when
     * none exists is a no-op.
     */
    fun setAvatar(avatar: String) {
        if (avatar != getAvatar()) {
            accountInfo?.avatar = avatar
            accountInfo?.let { setAccountInfo(it) }
        }
    }

    fun getUid():  String {
        return accountInfo?.uid?:""
    }

    /**
     * Stores into officialList, which getOfficialId returns; saveOfficialList and getOfficialList
     * use officialIDS. Both lists live in memory only.
     */
    fun saveOfficialId(list: MutableList<String>) {
        officialList = list
    }

    fun getOfficialId(): List<String>? {
        return officialList
    }

    fun saveOfficialList(list: MutableList<String>) {
        officialIDS = list
    }

    fun getOfficialList(): List<String>? {
        return officialIDS
    }

    /**
     * Kept in memory only and lost when the process ends.
     */
    fun setMatchingConf(conf: MatchingConf?) {
        matchingConf = conf
    }

    fun getMatchingConf(): MatchingConf? {
        return matchingConf
    }

    /**
     * Stored as "uid | flag", e.g. "123 | true"; with no account the uid part is "null".
     */
    fun setIsMatching(flag: Boolean) {
        SaveSystemUtil.saveString("isMatching", "${accountInfo?.uid} | $flag")
    }

    /**
     * True only when the stored uid equals the current uid and the flag part is "true", e.g. "123
     * | true" read while the uid is "456" gives false.
     */
    fun isMatching(): Boolean {
        val str = SaveSystemUtil.getStringForKey("isMatching")
        if (str.isNullOrEmpty()) return false
        val list = str.split(" | ")
        if (list.isNullOrEmpty()) {
            return false
        } else if (list[0].isNullOrEmpty() || list[0] != accountInfo?.uid) {
            return false
        } else if (list[1] != "true") {
            return false
        }
        return true
    }
}
