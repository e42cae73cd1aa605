/*
 * Plain stand-in for the translation service: the outside machine-translation engine is not
 * rebuilt; a translation is the original text tagged with the target language ("[ms] hello").
 * The API server plays "admin" on the IM: a OneTranslateActionMessage sent there is answered to
 * its sender with a CMDTranslateMessage (msg_uid of the message, translate_text), while the
 * sender has translations left: DAILY a server day, counted down by each answer. The friend-level
 * answer's translate_num is what is left. Other messages to "admin" are kept in its history only.
 */
package apiserver;

import apiserver.Api.User;

import com.jalrivio.lib.im.ry.message.CMDTranslateMessage;
import com.jalrivio.lib.im.ry.message.OneTranslateActionMessage;

import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

final class Translation {
    /** Translations a user gets a server day. */
    static final int DAILY = 20;

    private Translation() {
    }

    /** The translations u has left today. */
    static int left(Api api, User u) {
        long day = api.server.now() / 86400;
        if (u.translationDay != day) {
            u.translationDay = day;
            u.translationsUsed = 0;
        }
        return Math.max(0, DAILY - u.translationsUsed);
    }

    /** Makes the API server's replacement "admin" on the IM. */
    static void attach(Api api) {
        ImServer.serve(Api.ADMIN, api.admin);
    }

    /** A message sent to "admin": a translation request is answered while the sender has some left. */
    static void receive(Api api, Message m) {
        if (!(m.getContent() instanceof OneTranslateActionMessage)) return;
        OneTranslateActionMessage ask = (OneTranslateActionMessage) m.getContent();
        CMDTranslateMessage answer = new CMDTranslateMessage();
        synchronized (api) {
            User u = api.users.get(m.getSenderUserId());
            if (u == null || left(api, u) == 0) return;
            u.translationsUsed++;
            answer.msg_uid = ask.msg_uid;
            answer.translate_text = "[" + ask.receive_lang + "] " + ask.text;
        }
        ImServer.sendMessage(Api.ADMIN, Conversation.ConversationType.PRIVATE, m.getSenderUserId(), answer);
    }
}
