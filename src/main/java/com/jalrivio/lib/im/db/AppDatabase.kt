/*
 * Room database with the single emusers table at schema version 1; userDao is its only access
 * path, and no schema file is exported.
 */
package com.jalrivio.lib.im.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.jalrivio.lib.im.db.dao.ImUserDao
import com.jalrivio.lib.im.db.entity.ImUserEntity

@Database(
    entities = [ImUserEntity::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun userDao(): ImUserDao
}
