/*
 * Keeps the translations of chat messages that arrive as CMDTranslateMessage (ChatFragment stores
 * each one under the uId of the message it translates), in the translations database. The chat
 * screen clears entries older than seven days each time it is created.
 */
package com.jalrivio.lib.im.translate

import android.content.Context
import java.util.concurrent.TimeUnit

class TranslationRepository(context: Context) {

    private val dao = TranslationDatabase.get(context).translationDao()

    /**
     * A later translation of the same message replaces the earlier one. Without a message uId
     * there is nothing to key it by, so nothing is stored.
     */
    fun insertTranslation(msgUid: String?, text: String?) {
        if (msgUid.isNullOrEmpty()) {
            return
        }
        dao.insert(TranslationEntity(msgUid, text.orEmpty(), System.currentTimeMillis()))
    }

    fun deleteOldTranslations() {
        dao.deleteSavedBefore(System.currentTimeMillis() - KEEP_MILLIS)
    }

    companion object {
        private val KEEP_MILLIS = TimeUnit.DAYS.toMillis(7)
    }
}
