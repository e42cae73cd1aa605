/*
 * Keeps app settings, session values and small duplicate-tracking records in the default MMKV
 * key-value store, shared through one singleton object. Scalars go to fixed keys, and some keys
 * are made per-user or per-item by appending an id. Lists and maps are stored as Gson JSON strings
 * and rebuilt on every read. Every change to a collection therefore loads the whole value, edits
 * that copy and writes it back under the same key. When nothing was saved, getters return per-key
 * defaults such as "{}", true, false or 0.
 */
package com.ts.bj.libcommon.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.ts.bj.libcommon.bean.ConversationGetListBean
import com.ts.bj.libcommon.location.LocationManager
import com.ts.bj.libcommon.manager.AccountManager

object SaveSystemUtil {

    /**
     * One store serves every method. Methods that use !! throw NullPointerException if defaultMMKV
     * returned null. Methods with an explicit null check instead do nothing or return a fallback.
     */
    private val mmkv: MMKV? = MMKV.defaultMMKV()

    // Stored values in property form, as most callers read them (SaveSystemUtil.token).
    val accountInfo: String? @JvmName("accountInfoProperty") get() = getAccountInfo()
    val backgroundTime: Long @JvmName("backgroundTimeProperty") get() = getBackgroundTime()
    val clickInvite: Boolean @JvmName("clickInviteProperty") get() = getClickInvite()
    val configInfo: String? @JvmName("configInfoProperty") get() = getConfigInfo()
    val installTime: Long @JvmName("installTimeProperty") get() = getInstallTime()
    val locationInfo: LocationManager.LocationInfo @JvmName("locationInfoProperty") get() = getLocationInfo()
    val remoteTime: Long @JvmName("remoteTimeProperty") get() = getRemoteTime()
    val token: String? @JvmName("tokenProperty") get() = getToken()
    val videoCall: Boolean @JvmName("videoCallProperty") get() = getVideoCall()

    fun saveLoginStatus(isLogin:Boolean){
        mmkv!!.encode("isLogin", isLogin)
    }

    fun getLoginStatus(): Boolean {
        return mmkv!!.decodeBool("isLogin", false)
    }

    fun saveAccountInfo(info:String){
        mmkv!!.encode("accountInfo",info)
    }

    /**
     * getAccountInfo, getConfigInfo and getAccountCenter return "{}", an empty JSON object, when
     * their key was never written.
     */
    fun getAccountInfo():String?{
        return mmkv!!.decodeString("accountInfo","{}")
    }
    fun saveConfigInfo(info:String){
        mmkv!!.encode("configInfo",info)
    }

    fun getConfigInfo():String?{
        return mmkv!!.decodeString("configInfo","{}")
    }

    fun saveToken(token:String){
        mmkv!!.encode("token",token)
    }
    fun saveAgentId(agentId:String){
        mmkv!!.encode("agentId",agentId)
    }
    fun saveInviteCode(inviteCode:String){
        mmkv!!.encode("inviteCode",inviteCode)
    }
    fun saveInviteCountry(inviteCountry:String){
        mmkv!!.encode("inviteCountry",inviteCountry)
    }
    fun saveInviteAnchorUid(anchoruid:String){
        mmkv!!.encode("anchoruid",anchoruid)
    }
    /**
     * These invite getters pass no default, so they return null when the key is absent.
     */
    fun getInviteAnchorUid():String?{
        return mmkv!!.decodeString("anchoruid")
    }
    fun getInviteCountry():String?{
        return mmkv!!.decodeString("inviteCountry")
    }
    fun saveInvitePhone(invitePhone:String){
        mmkv!!.encode("invitePhone",invitePhone)
    }
    fun getInvitePhone():String?{
        return mmkv!!.decodeString("invitePhone")
    }
    fun getAgentId():String?{
        return mmkv!!.decodeString("agentId")
    }
    fun getInviteCode():String?{
        return mmkv!!.decodeString("inviteCode")
    }
    /**
     * Removes agentId, inviteCode and invitePhone, and leaves inviteCountry and anchoruid in
     * place.
     */
    fun deleteIdAuthen(){
        mmkv!!.removeValueForKey("agentId")
        mmkv!!.removeValueForKey("inviteCode")
        mmkv!!.removeValueForKey("invitePhone")
    }
    fun saveInstallTime(install_time:Long){
        mmkv!!.encode("install_time",install_time)
    }
    fun getInstallTime():Long{
        return mmkv!!.decodeLong("install_time",0)
    }

    fun getToken(): String? {
        return mmkv!!.decodeString("token")
    }
    /**
     * Clears only token and time. The isLogin flag and the account info are not touched.
     */
    fun deleteUser(){
        mmkv!!.removeValueForKey("token")
        mmkv!!.removeValueForKey("time")
    }

    fun saveTime(time:Long){
        mmkv!!.encode("time",time)
    }
    fun saveRemoteTime(time:Long){
        mmkv!!.encode("remoteTime",time)
    }
    fun getRemoteTime(): Long {
        return mmkv!!.decodeLong("remoteTime",0)
    }
    fun saveBackgroundTime(time:Long){
        mmkv!!.encode("backgroundTime",time)
    }
    fun getBackgroundTime(): Long {
        return mmkv!!.decodeLong("backgroundTime",0)
    }
    fun saveRefreshTime(time:Long){
        mmkv!!.encode("refreshTime",time)
    }
    fun getRefreshTime(): Long {
        return mmkv!!.decodeLong("refreshTime",0)
    }

    fun saveAccountCenter(info:String){
        mmkv!!.encode("accountCenter",info)
    }

    fun  saveAccountGender(gender:String){
        mmkv!!.encode("accountGender",gender)
    }

    fun  getAccountGender():String?{
        // Returns "1" when no gender was saved.
        return mmkv!!.decodeString("accountGender","1")
    }
    fun getAccountCenter():String?{
        return mmkv!!.decodeString("accountCenter","{}")
    }

    fun saveLocationInfo(info:LocationManager.LocationInfo){
        mmkv!!.encode("lat",info.latitude)
        mmkv!!.encode("lon",info.longitude)
        mmkv!!.encode("country",info.country)
        mmkv!!.encode("city",info.city)
    }
    /**
     * Missing coordinates come back as 10000.0, which is outside any real latitude or longitude
     * range, and missing country and city come back empty. The constructor is passed the longitude
     * first and the latitude second.
     */
    fun getLocationInfo(): LocationManager.LocationInfo {
        val lat = mmkv!!.decodeDouble("lat",10000.0)
        val lon = mmkv!!.decodeDouble("lon",10000.0)
        return LocationManager.LocationInfo(lon,
            lat,
            mmkv!!.decodeString("country","").toString(),
            mmkv!!.decodeString("city","").toString())
    }

    /**
     * One-shot flag: getVideoCall reads true until saveVideoCall has run once and stored false.
     * The private variant does the same under a key that ends with the uid.
     */
    fun saveVideoCall(){
        mmkv!!.encode("videoCall",false)
    }
    fun getVideoCall():Boolean{
        return mmkv!!.decodeBool("videoCall",true)
    }

    fun saveVideoCallPrivate(uid:String){
        mmkv!!.encode("videoCall$uid",false)
    }
    fun getVideoCallPrivate(uid:String):Boolean{
        return mmkv!!.decodeBool("videoCall$uid",true)
    }

    fun saveInt(key:String,value:Int){
        mmkv!!.encode(key,value)
    }
    /**
     * The generic getters return 0 for missing int and long keys. getStringForKey returns null for
     * a missing string key.
     */
    fun getIntForKey(key:String):Int{
        return mmkv!!.decodeInt(key,0)
    }

    fun saveLong(key:String,value:Long){
        mmkv!!.encode(key,value)
    }
    fun getLongForKey(key:String):Long{
        return mmkv!!.decodeLong(key,0)
    }

    fun saveString(key:String,value:String){
        mmkv!!.encode(key,value)
    }

    fun getStringForKey(key:String):String?{
        return mmkv!!.decodeString(key,null)
    }
    fun saveQbtTimeout(time:Int){
        mmkv!!.encode("qbt_timeout",time)
    }

    fun getQbtTimeout():Int{
        return mmkv!!.decodeInt("qbt_timeout",0)
    }

    fun saveClickInvite(){
        mmkv!!.encode("invite",true)
    }
    fun getClickInvite():Boolean{
        return mmkv!!.decodeBool("invite",false)
    }
    /**
     * Same one-shot pattern as videoCall: the flag reads true until the first save stores false.
     */
    fun saveCommonLan(){
        mmkv!!.encode("commonLan",false)
    }
    fun getCommonLan():Boolean{
        return mmkv!!.decodeBool("commonLan",true)
    }

    fun clearBoom() {
        mmkv!!.encode("boom",false)
    }

    /**
     * The key embeds the uid that AccountManager holds when the call is made, so each account
     * keeps its own flag.
     */
    fun saveClickSendMessage() {
        mmkv!!.encode("click_send_${AccountManager.instances.uid}",true)
    }
    fun getClickSendMessage(): Boolean {
        return mmkv!!.decodeBool("click_send_${AccountManager.instances.uid}",false)
    }

    /**
     * MMKV's default for a missing boolean is false, so the tip reads as shown only after
     * saveShowGuideTip.
     */
    fun showGuideTip(): Boolean {
        if(mmkv != null) {
            return mmkv.decodeBool("show_guide_tip")
        }
        return false
    }
    fun saveShowGuideTip() {
        if(mmkv != null) {
            mmkv.encode("show_guide_tip",true)
        }
    }

    fun saveFaceBeautyData(faceBeautyString: String) {
        if(mmkv != null) {
            mmkv.encode("faceBeautyData",faceBeautyString)
        }
    }

    /**
     * Falls back to an empty string both when the store is null and when the key is absent.
     */
    fun getFaceBeautyData(): String {
        return mmkv?.decodeString("faceBeautyData","")?:""
    }

    fun getFaceBeautyEnable(): Boolean {
        if(mmkv != null) {
            return mmkv.decodeBool("faceBeautyEnable",true)
        }
        return true
    }

    fun saveFaceBeautyEnable(enable: Boolean) {
        if(mmkv != null) {
            mmkv.encode("faceBeautyEnable",enable)
        }
    }

    fun saveSlideInfo(slide:String){
        mmkv!!.encode("accountslide",slide)
    }

    fun getSlideInfo():String{
        return mmkv!!.decodeString("accountslide","").toString()
    }

    /**
     * Returns true only when msgId is already in the stored map, and then deletes it. So a second
     * arrival of an id reports a duplicate, and a third is treated as new again. For a new id it
     * prunes old entries, records the id with time l and returns false. A null msgId changes
     * nothing and returns false.
     */
    fun isHadMsgId(msgId: String?,l: Long): Boolean {
        //接收过相同消息，不处理
        if (msgId != null){
            val msgIdList = msgIdList
            if(msgIdList.containsKey(msgId)){
                //存在消息id，则不处理
                msgIdList.remove(msgId)
                val listGson = Gson().toJson(msgIdList)
                if (mmkv != null) {
                    mmkv.encode("msgreceivelist",listGson)
                }
                return true
            }else{
                //本地不存在消息id，重新本地存储

                val iter: MutableIterator<Map.Entry<String, Long>> = msgIdList.iterator()
                while (iter.hasNext()) {
                    val entry = iter.next()
                    val lastTime = entry.value
                    if(DateUtils.isTenMinOut(lastTime)){
                        iter.remove()
                    }
                }
                msgIdList[msgId] = l
                val listGson = Gson().toJson(msgIdList)
                if (mmkv != null) {
                    mmkv.encode("msgreceivelist",listGson)
                }
            }
        }
        return false
    }

    /**
     * Decoded fresh from JSON on every access, so callers get a new map each time. Edits reach
     * storage only after the map is encoded back under msgreceivelist. A blank value yields an
     * empty LinkedHashMap.
     */
    private val msgIdList:MutableMap<String,Long>
    get() {
        val listGson = mmkv!!.decodeString("msgreceivelist", "")
        if (StringUtils.isSpace(listGson)) return LinkedHashMap()
        val type = object : TypeToken<Map<String, Long>>() {}.type
        return Gson().fromJson(listGson, type)
    }
    //相同评论，不能多次评论
    private val commentList:MutableList<String>
    get() {
        val listGson = mmkv!!.decodeString("commentList", "")
        if (StringUtils.isSpace(listGson)) return ArrayList()
        val type = object : TypeToken<List<String>>() {}.type
        return Gson().fromJson(listGson, type)
    }

    /**
     * Returns true if the id was recorded earlier; otherwise records it and returns false. A blank
     * id per StringUtils.isSpace returns false and is not recorded. Nothing ever removes entries
     * from this list.
     */
    fun isHadCommentId(long: String): Boolean {
        val commentList = commentList
        if(!StringUtils.isSpace(long)){
            if(commentList.contains(long)){
                val json = Gson().toJson(commentList)
                if (mmkv != null) {
                    mmkv.encode("commentList",json)
                }
                return true
            }else{
                commentList.add(long)
                val json = Gson().toJson(commentList)
                if (mmkv != null) {
                    mmkv.encode("commentList",json)
                }
                return false
            }
        }
        return false
    }

    /**
     * The key is prefixed with the current account uid, so each account's conversations are stored
     * separately. The map passed in replaces the whole stored value.
     */
    fun saveConversationList(list:Map<String,ConversationGetListBean>) {
        val json = Gson().toJson(list)
        if (mmkv != null) {
            mmkv.encode(AccountManager.instances.uid + "_conversationList",json)
        }
    }
    /**
     * Here uid is a key inside the current account's map. The map is rewritten even when that key
     * was not present.
     */
    fun removeConversationList(uid: String) {
        val list = getConversationList()
        if (list.containsKey(uid)) {
            list.remove(uid)
        }
        val json = Gson().toJson(list)
        if (mmkv != null) {
            mmkv.encode(AccountManager.instances.uid + "_conversationList",json)
        }
    }
    /**
     * Malformed stored JSON yields an empty map rather than an exception. A blank value does the
     * same.
     */
    fun getConversationList():MutableMap<String,ConversationGetListBean> {
        val listGson = mmkv!!.decodeString(AccountManager.instances.uid + "_conversationList", "")
        if (StringUtils.isSpace(listGson)) return LinkedHashMap()
        try {
            val type = object : TypeToken<Map<String, ConversationGetListBean>>() {}.type
            return Gson().fromJson(listGson, type)
        }catch (e:Exception){
            return LinkedHashMap()
        }

    }

    fun cleanConversationList() {
        if (mmkv != null) {
            mmkv.removeValueForKey(AccountManager.instances.uid + "_conversationList")
        }
    }


    /**
     * The comment, study, conversation and answer records each get their own key prefix plus
     * userId, so the same userId never collides across these methods.
     */
    fun saveCommentId(userId: String, idMsg: String) {
        if (mmkv != null) {
            mmkv.encode("comment_chat_$userId",idMsg)
        }
    }

    fun getCommentId(userId: String): String? {
        return if (mmkv != null) {
            mmkv.decodeString("comment_chat_$userId")
        } else null
    }

    fun saveStudytId(userId: String, idMsg: String) {
        if (mmkv != null) {
            mmkv.encode("study_$userId",idMsg)
        }
    }

    fun getStudyId(userId: String): String? {
        return if (mmkv != null) {
            mmkv.decodeString("study_$userId")
        } else null
    }


    fun saveConversation(userId: String) {
        if (mmkv != null) {
            mmkv.encode("conversation_$userId",true)
        }
    }

    fun getConversation(userId: String): Boolean {
        return mmkv!!.decodeBool("conversation_$userId",false)
    }

    fun saveAnswerId(userId: String) {
        if (mmkv != null) {
            mmkv.encode("answer_$userId",true)
        }
    }

    fun getAnswerId(userId: String): Boolean {
        return mmkv!!.decodeBool("answer_$userId",false)
    }

    fun cleanAnswerId(userId: String) {
        if (mmkv != null) {
            mmkv.removeValueForKey("answer_$userId")
        }
    }

    /**
     * Stores the current wall-clock time in milliseconds. getDoubleClick returns 0 when nothing
     * was saved or the store is null.
     */
    fun saveDoubleClick(userId: String) {
        if (mmkv != null) {
            mmkv.encode("double_click_$userId",System.currentTimeMillis())
        }
    }

    fun getDoubleClick(userId: String):Long {
        if (mmkv != null) {
            return mmkv.decodeLong("double_click_$userId",0)
        }
        return 0L
    }


    fun saveGroupNotificationStatus(groupId:String,state:Boolean) {
        if (mmkv != null) {
            mmkv.encode("group_notice_$groupId",state)
        }
    }

    /**
     * Returns null only when the store is null, and false for a group that was never saved.
     */
    fun getGroupNotificationStatus(groupId: String): Boolean? {
        if (mmkv != null) {
            return mmkv.decodeBool("group_notice_$groupId",false)
        }
        return null
    }

    /**
     * Uses AppUtils.systemLanguage until saveLanguage has stored a choice.
     */
    fun getLanguage(): String? {
        return if (mmkv != null) {
            mmkv.decodeString("current_language", AppUtils.systemLanguage)
        } else null
    }

    fun saveLanguage(language: String) {
        if (mmkv != null) {
            mmkv.encode("current_language",language)
        }
    }

    fun saveRegisterState (id:String,state:Boolean){
        if (mmkv != null) {
            mmkv.encode("register_state_$id",state)
        }
    }

    fun getRegisterState (id:String):Boolean{
        if (mmkv != null) {
            return mmkv.decodeBool("register_state_$id",false)
        }

        return false
    }

    /**
     * Rebuilds the translated-message id list from TransLastList. A blank value yields an empty
     * list.
     */
    private fun geTransLateList():MutableList<String>{
        val listGson = mmkv!!.decodeString("TransLastList", "")
        if (StringUtils.isSpace(listGson)) return ArrayList()
        val type = object : TypeToken<List<String>>() {}.type
        return Gson().fromJson(listGson, type)
    }

    fun isHadTransLastMsgId(id: String): Boolean {
        val list = geTransLateList()
        if(!StringUtils.isSpace(id)){
            return list.contains(id)
        }

        return false
    }

    /**
     * Adds the id only if it is absent, so the list holds no duplicates. It is never trimmed.
     * Blank ids are ignored.
     */
    fun saveTranslateMsgId(id: String) {

        val list = geTransLateList()
        if(!StringUtils.isSpace(id)){
            if(!list.contains(id)){
                list.add(id)

                val json = Gson().toJson(list)
                if (mmkv != null) {
                    mmkv.encode("TransLastList",json)
                }
            }
        }
    }


    fun getErrorMsgList():MutableList<Int>{
        val listGson = mmkv!!.decodeString("ErrorMsgList", "")
        if (StringUtils.isSpace(listGson)) return ArrayList()
        val type = object : TypeToken<List<Int>>() {}.type
        return Gson().fromJson(listGson, type)
    }


    /**
     * Writes only when the id is new. An id that is already stored leaves the JSON unchanged.
     */
    fun saveErrorMsgId(id: Int) {
        val list = getErrorMsgList()
        if(!list.contains(id)){
            list.add(id)
            val json = Gson().toJson(list)
            if (mmkv != null) {
                mmkv.encode("ErrorMsgList",json)
            }
        }
    }

    /**
     * Kotlin's MutableList.remove(element) removes by value, not by index. For example, removing 3
     * from [5, 3] leaves [5].
     */
    fun removeErrorMsgId(id: Int) {
        val list = getErrorMsgList()
        if(list.contains(id)){
            list.remove(id)
            val json = Gson().toJson(list)
            if (mmkv != null) {
                mmkv.encode("ErrorMsgList",json)
            }
        }
    }
    /** Whether the host has used up her chat quota (the consume result of the chat screen). */
    fun saveExceedChatQuota(exceed: Boolean) {
        mmkv?.encode("ExceedChatQuota", exceed)
    }

    /** The quick-reply quota has been granted (the quick-reply task is complete). */
    fun saveAvailableQuickQuota() {
        mmkv?.encode("AvailableQuickQuota", true)
    }

    /** True once the add-friend card of this id has been shown. */
    fun checkFriendCardData(id: String): Boolean {
        return mmkv?.decodeBool("FriendCard_$id", false) ?: false
    }

    fun saveAddFriendCardData(id: String) {
        mmkv?.encode("FriendCard_$id", true)
    }
}
