/*
 * Drives the IMDbHelper singleton through initDb for two accounts in turn, writing through its
 * user DAO and reading back. Each assertion shows which account's store getUserDao reaches after
 * the latest initDb call.
 */
package com.jalrivio.lib.im.db

import com.jalrivio.lib.im.db.entity.ImUserEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The IM user-info cache keeps one Room database per logged-in user, and a save replaces the row. */
@RunWith(RobolectricTestRunner::class)
class IMDbHelperTest {
    @Test
    fun cachesUserInfoPerAccountAndReplacesOnSave() {
        val app = RuntimeEnvironment.getApplication()
        val db = IMDbHelper.instance
        db.initDb(app, "host1")
        db.getUserDao()!!.insert(ImUserEntity("42", "Ann", "a.png", 20, 1))
        // This row has the same user id as the row above, and the lookup below expects one row
        // holding the second nickname.
        db.getUserDao()!!.insert(ImUserEntity("42", "Anna", "b.png", 21, 1))
        assertEquals(listOf("Anna"), db.getUserDao()!!.loadUserByUserId("42").map { it.nickname })

        db.initDb(app, "host2")
        assertEquals(emptyList<String>(), db.getUserDao()!!.loadAllUsers())

        db.initDb(app, "host1")
        assertEquals(listOf("42"), db.getUserDao()!!.loadAllUsers())
        db.closeDb()
    }
}
