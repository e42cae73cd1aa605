/*
 * Room queries over the emusers table keyed by user_name: inserts that replace existing rows,
 * deletes, and loads of either names or whole rows.
 */
package com.jalrivio.lib.im.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalrivio.lib.im.db.entity.ImUserEntity

@Dao
interface ImUserDao {

    /**
     * REPLACE overwrites any row with the same user_name, and the result holds one row id per
     * entity, in order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg users: ImUserEntity): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(users: List<ImUserEntity>): List<Long>

    /**
     * Returns the number of rows removed, which is 0 when the name is absent.
     */
    @Query("DELETE FROM emusers WHERE user_name = :username")
    fun deleteUser(username: String): Int

    /**
     * Clear the contact list.
     * @return  The count of the deleted contacts.
     */
    @Query("DELETE FROM emusers")
    fun clearUsers(): Int

    /**
     * Load all username
     */
    @Query("SELECT user_name FROM emusers")
    fun loadAllUsers(): List<String>

    /**
     * Load all user info.
     */
    @Query("SELECT * FROM emusers")
    fun loadAllEaseUsers(): List<ImUserEntity>

    /**
     * The LiveData emits again whenever the table changes; because user_name is the primary key,
     * the list holds zero or one entity.
     */
    @Query("SELECT * FROM emusers where user_name = :username")
    fun loadUserById(username: String): LiveData<List<ImUserEntity>>

    @Query("SELECT * FROM emusers where user_name = :username")
    fun loadUserByUserId(username: String): List<ImUserEntity>
}
