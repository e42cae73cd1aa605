/*
 * Part of the IM kit replacement, written from the app's calls: what the app keeps with a chat's
 * input for its own sends: the token of a call started from the chat, and the gift picked for the
 * next send (read back by the send's callback).
 */
package io.rong.imkit.conversation.extension;

import androidx.lifecycle.MutableLiveData;

public class SendChatViewModel {
    public final MutableLiveData<CallToken> tokenData = new MutableLiveData<>();
    public Object cacheSendGiftData;

    /** A call's token and channel, and whether the call is placed again by itself. */
    public static class CallToken {
        private final String token;
        private final String channelName;
        private final boolean autoPlus4call;

        public CallToken(String token, String channelName, boolean autoPlus4call) {
            this.token = token;
            this.channelName = channelName;
            this.autoPlus4call = autoPlus4call;
        }

        public String getToken() {
            return token;
        }

        public String getChannelName() {
            return channelName;
        }

        public boolean getIsAutoPlus4call() {
            return autoPlus4call;
        }
    }
}
