/*
 * Room queries over the translations table: an insert that replaces the row of the same message
 * and a delete of the rows stored before a given time.
 */
package com.jalrivio.lib.im.translate

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TranslationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(translation: TranslationEntity)

    /**
     * Returns the number of rows removed.
     */
    @Query("DELETE FROM translations WHERE saved_at < :before")
    fun deleteSavedBefore(before: Long): Int
}
