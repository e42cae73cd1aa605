/*
 * Room database of the translations table (translations.db, schema version 1), one for the
 * process. Like the IM library's user database it allows queries on the main thread, where the
 * chat screen stores translations as they arrive.
 */
package com.jalrivio.lib.im.translate

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [TranslationEntity::class], version = 1, exportSchema = false)
abstract class TranslationDatabase : RoomDatabase() {

    abstract fun translationDao(): TranslationDao

    companion object {
        @Volatile
        private var instance: TranslationDatabase? = null

        fun get(context: Context): TranslationDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, TranslationDatabase::class.java, "translations.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
                .also { instance = it }
        }
    }
}
