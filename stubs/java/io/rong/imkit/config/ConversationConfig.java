/*
 * Working replacement for the IM kit's ConversationConfig, written from the app's calls: the
 * message providers of the conversation screen (the kit's and the app's), the app's click
 * listener and view-model processor, and the conversation screen's switches.
 */
package io.rong.imkit.config;

import io.rong.imkit.conversation.messgelist.processor.IConversationUIRenderer;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.NoticeMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.SightMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.VoiceMessageItemProvider;
import io.rong.imkit.conversation.messgelist.viewmodel.IMessageViewModelProcessor;
import io.rong.imkit.feature.reference.ReferenceMessageItemProvider;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class ConversationConfig {
    /** A failed message may be sent again from its warning mark. */
    public boolean rc_enable_resend_message = true;
    /** The sender may recall a message from its long-press menu. */
    public boolean rc_enable_recall_message = true;
    /**
     * Read state kept in step across one user's devices; the in-process IM has one device per
     * user, so there is nothing to keep in step.
     */
    public boolean enableMultiDeviceSync = true;

    private final List<BaseMessageItemProvider> mProviders = new ArrayList<>();
    private final BaseMessageItemProvider mUnknownProvider = new NoticeMessageItemProvider();
    private final List<IConversationUIRenderer> mViewProcessors = new ArrayList<>();
    private ConversationClickListener mConversationClickListener;
    private IMessageViewModelProcessor mViewModelProcessor;
    private boolean mShowMoreClickAction = true;

    public ConversationConfig() {
        mProviders.add(new TextMessageItemProvider());
        mProviders.add(new ReferenceMessageItemProvider());
        mProviders.add(new ImageMessageItemProvider());
        mProviders.add(new VoiceMessageItemProvider());
        mProviders.add(new SightMessageItemProvider());
        mProviders.add(new NoticeMessageItemProvider());
    }

    public void addMessageProvider(BaseMessageItemProvider provider) {
        if (provider != null) {
            mProviders.add(provider);
        }
    }

    /** Puts provider where the provider of the given class was (or at the end). */
    public void replaceMessageProvider(Class<?> oldProviderClass, BaseMessageItemProvider provider) {
        for (int i = 0; i < mProviders.size(); i++) {
            if (mProviders.get(i).getClass() == oldProviderClass) {
                mProviders.set(i, provider);
                return;
            }
        }
        addMessageProvider(provider);
    }

    public List<BaseMessageItemProvider> getMessageProviders() {
        return mProviders;
    }

    /** The first provider that draws this content, else the kit's fallback row. */
    public BaseMessageItemProvider getMessageProvider(MessageContent content) {
        for (BaseMessageItemProvider provider : mProviders) {
            if (provider.isItemViewType(content)) {
                return provider;
            }
        }
        return mUnknownProvider;
    }

    public int getProviderViewType(MessageContent content) {
        BaseMessageItemProvider provider = getMessageProvider(content);
        return provider == mUnknownProvider ? mProviders.size() : mProviders.indexOf(provider);
    }

    public BaseMessageItemProvider getProviderByViewType(int viewType) {
        return viewType >= 0 && viewType < mProviders.size() ? mProviders.get(viewType) : mUnknownProvider;
    }

    public ConversationClickListener getConversationClickListener() {
        return mConversationClickListener;
    }

    public void setConversationClickListener(ConversationClickListener listener) {
        mConversationClickListener = listener;
    }

    public IMessageViewModelProcessor getViewModelProcessor() {
        return mViewModelProcessor;
    }

    public void setViewModelProcessor(IMessageViewModelProcessor processor) {
        mViewModelProcessor = processor;
    }

    /** Renderers asked first about each page event of a conversation screen. */
    public List<IConversationUIRenderer> getViewProcessors() {
        return mViewProcessors;
    }

    /** Whether the long-press menu offers "more" (multi-select); the kit's menu never does. */
    public void setShowMoreClickAction(boolean show) {
        mShowMoreClickAction = show;
    }
}
