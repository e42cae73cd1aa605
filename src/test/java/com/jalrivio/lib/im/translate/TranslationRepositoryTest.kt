/*
 * Writes translations through TranslationRepository and one aged row straight through the DAO,
 * then prunes with deleteOldTranslations. It reads the table with raw SQL to see exactly which
 * rows remain.
 */
package com.jalrivio.lib.im.translate

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** The chat screen stores each translation under its message's uId and prunes the week-old ones. */
@RunWith(RobolectricTestRunner::class)
class TranslationRepositoryTest {
    @Test
    fun keepsTheLatestTranslationPerMessageAndDropsOldOnes() {
        val app = RuntimeEnvironment.getApplication()
        val repository = TranslationRepository(app)
        val db = TranslationDatabase.get(app)
        db.openHelper.writableDatabase.execSQL("DELETE FROM translations") // the store outlives a test class
        // This row is eight days old, older than the week the prune keeps, so it has to go.
        db.translationDao().insert(
            TranslationEntity("old", "hi", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8))
        )
        repository.insertTranslation("u1", "hello")
        repository.insertTranslation("u1", "hello there")
        // A null uId stores nothing, so the remaining rows below hold only u1.
        repository.insertTranslation(null, "lost")

        repository.deleteOldTranslations()

        val rows = db.openHelper.readableDatabase.query("SELECT msg_uid, text FROM translations").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) + "=" + c.getString(1) else null }.toList()
        }
        assertEquals(listOf("u1=hello there"), rows)
    }
}
