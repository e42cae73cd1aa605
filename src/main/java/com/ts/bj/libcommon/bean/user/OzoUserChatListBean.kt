/*
 * One chat row that a multi-type list adapter sorts into a view type, which is derived from type
 * and method. Playing starts false and can be changed.
 */
package com.ts.bj.libcommon.bean.user

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ts.bj.libcommon.bean.BaseData

data class OzoUserChatListBean(
	val content: String,
	val date: String,
	val id_string: String,
	val method: String,
	val nickname: String,
	val uid: String,
	var playing: Boolean = false,
	var msg_uid: String,
	var type: String = "1",
	var text: String,
	/**
	 * 回复内容
	 */
	var comment_content: String,

	/**
	 * 回复的信息ID
	 */
	var comment_id: String,

	/**
	 * 回复用户
	 */
	var comment_nickname: String,
	var comment_photo: String,
	var comment_uid: String,
	/**
	 * 回复的留言
	 */
	var commnet_audio: String,
): BaseData(), MultiItemEntity {

	/**
	 * Type "1" with method "2" gives 1, with method "6" gives 2, and with any other method gives
	 * 0. Any other type gives 3, so type "2" with method "6" yields 3.
	 */
	override val itemType: Int
		get() = if (type == "1") {
			when (method) {
				"2" -> 1
				"6" -> 2
				else -> {
					0
				}
			}
		} else {
			3
		}

}
