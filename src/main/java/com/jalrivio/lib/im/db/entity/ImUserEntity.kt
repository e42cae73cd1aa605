/*
 * One row of the emusers table, keyed by username. Every profile field is fixed at construction
 * except isSayHi, which defaults to 0 and can be changed in place.
 */
package com.jalrivio.lib.im.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Entity class for users' info.
 */
@Entity(tableName = "emusers")
class ImUserEntity(
    /**
     * username is used as the id.
     */
    @PrimaryKey @ColumnInfo(name = "user_name") val username: String,
    @ColumnInfo(name = "nickname") val nickname: String,
    @ColumnInfo(name = "avatar") val avatar: String,
    @ColumnInfo(name = "age") val age: Int,
    @ColumnInfo(name = "gender") val gender: Int,
    @ColumnInfo(name = "issayhi") var isSayHi: Int = 0
) {
    override fun toString(): String {
        return "ImUserEntity(username='$username', nickname='$nickname', avatar='$avatar', age=$age, gender=$gender, isSayHi=$isSayHi)"
    }
}
