/*
 * One stored translation: the uId of the translated chat message, its translated text and when
 * it was stored, in milliseconds.
 */
package com.jalrivio.lib.im.translate

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "translations")
class TranslationEntity(
    @PrimaryKey @ColumnInfo(name = "msg_uid") val msgUid: String,
    @ColumnInfo(name = "text") val text: String,
    @ColumnInfo(name = "saved_at") val savedAt: Long
)
