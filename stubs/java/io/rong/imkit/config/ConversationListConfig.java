/*
 * Working replacement for the IM kit's ConversationListConfig, written from the app's calls: the
 * conversation list's data processor and its row provider.
 */
package io.rong.imkit.config;

import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListConfig {
    private DataProcessor<Conversation> mDataProcessor = new DataProcessor<Conversation>() {
        @Override
        public Conversation.ConversationType[] supportedTypes() {
            return new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE,
                    Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM};
        }

        @Override
        public List<Conversation> filtered(List<Conversation> data) {
            return data;
        }

        @Override
        public boolean isGathered(Conversation.ConversationType type) {
            return false;
        }
    };
    private final List<BaseConversationProvider> mProviders = new ArrayList<>();

    public ConversationListConfig() {
        mProviders.add(new BaseConversationProvider());
    }

    public void setDataProcessor(DataProcessor<Conversation> dataProcessor) {
        mDataProcessor = dataProcessor;
    }

    public DataProcessor<Conversation> getDataProcessor() {
        return mDataProcessor;
    }

    /** The app's provider goes first; the kit's default stays for the rows it leaves. */
    public void setConversationProvider(BaseConversationProvider provider) {
        mProviders.add(0, provider);
    }

    public List<BaseConversationProvider> getProviders() {
        return mProviders;
    }
}
