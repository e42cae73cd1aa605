/*
 * Holds one recommended user's profile: photos, tags, location and several mutable UI flags, with
 * identity based on uid alone.
 */
package com.ts.bj.libcommon.bean

import com.ts.bj.libcommon.bean.login.TagsItem
import java.util.Objects

data class RecommendDetail(var photos: List<PhotoData>?, val tags: List<TagsItem>, val signature: String, val certification: Int, val constellation: String, val birthday: Long, val area: String, val gender: Int, var avatar: String = "", val pic: String, val nickname: String, val age: Int, val identify: Int, val online: Int, val interst: List<TagsItem>, val uid: String, var is_follow: String, var distance: String, var sayhi_bool: Boolean = false, var ver_video: String, var diatance: String, var verification: String, var defaultResId: Int = 0, var audio: String, var anchor_data: Boolean, var bind_manage: Boolean = false, var flow_open: Boolean = false, var isPlaying: Boolean = false) : BaseData() {
    /**
     * Equality compares only uid when the argument is a RecommendDetail, so records with
     * the same uid but different profile fields count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is RecommendDetail && uid == other.uid
    }

    /**
     * Hashes uid alone to stay consistent with equals, so hash-based sets and maps keep a single
     * entry per uid.
     */
    override fun hashCode(): Int {
        return Objects.hash(uid)
    }

    /**
     * Prints most fields but leaves out anchor_data, bind_manage and flow_open.
     */
    override fun toString(): String {
        return "RecommendDetail(photos=$photos, tags=$tags, signature='$signature', certification=$certification, constellation='$constellation', birthday=$birthday, area='$area', gender=$gender, avatar='$avatar', pic='$pic', nickname='$nickname', age=$age, identify=$identify, online=$online, interst=$interst, uid='$uid', is_follow='$is_follow', distance='$distance', sayhi_bool=$sayhi_bool, ver_video='$ver_video', diatance='$diatance', verification='$verification', defaultResId=$defaultResId, audio='$audio', isPlaying=$isPlaying)"
    }
}
