/*
 * Part of the IM kit replacement, written from the app's calls: the conversation list's data. It
 * reads the conversations of the types the app's DataProcessor supports from the SDK, lets the
 * processor filter them, orders them (pinned first where asked, then the latest), and reads them
 * again whenever a message is received, sent, stored, deleted or recalled, or a name changes.
 */
package io.rong.imkit.conversationlist;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.DataProcessor;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.event.actionevent.ClearEvent;
import io.rong.imkit.event.actionevent.DeleteEvent;
import io.rong.imkit.event.actionevent.DownloadEvent;
import io.rong.imkit.event.actionevent.InsertEvent;
import io.rong.imkit.event.actionevent.MessageEventListener;
import io.rong.imkit.event.actionevent.RecallEvent;
import io.rong.imkit.event.actionevent.RefreshEvent;
import io.rong.imkit.event.actionevent.SendEvent;
import io.rong.imkit.event.actionevent.SendMediaEvent;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationListViewModel extends AndroidViewModel implements MessageEventListener,
        RongUserInfoManager.UserDataObserver {
    private final MutableLiveData<List<BaseUiConversation>> mConversationListLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mRefreshEventLiveData = new MutableLiveData<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mLoad = this::load;
    private boolean mPinnedFirst;

    private final RongIMClient.OnReceiveMessageWrapperListener mReceiveListener = new RongIMClient.OnReceiveMessageWrapperListener() {
        @Override
        public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
            // a batch of offline messages is read once, after its last message
            if (left == 0) {
                mHandler.post(() -> getConversationList(false, false, 0));
            }
            return false;
        }
    };

    public ConversationListViewModel(@NonNull Application application) {
        super(application);
        IMCenter.getInstance().addOnReceiveMessageListener(mReceiveListener);
        IMCenter.getInstance().addMessageEventListener(this);
        RongUserInfoManager.getInstance().addUserDataObserver(this);
    }

    public LiveData<List<BaseUiConversation>> getConversationListLiveData() {
        return mConversationListLiveData;
    }

    /** True each time the list was read again. */
    public LiveData<Boolean> getRefreshEventLiveData() {
        return mRefreshEventLiveData;
    }

    void setPinnedFirst(boolean pinnedFirst) {
        mPinnedFirst = pinnedFirst;
    }

    /** Reads the list again after delayTime ms (the list holds every conversation, so loadMore reads it whole). */
    public void getConversationList(boolean loadMore, boolean isEventManual, long delayTime) {
        mHandler.removeCallbacks(mLoad);
        mHandler.postDelayed(mLoad, Math.max(0, delayTime));
    }

    private void load() {
        DataProcessor<Conversation> processor = RongConfigCenter.conversationListConfig().getDataProcessor();
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<Conversation> shown = processor.filtered(new ArrayList<>(conversations == null ? Collections.emptyList() : conversations));
                List<BaseUiConversation> list = new ArrayList<>();
                for (Conversation conversation : shown) {
                    list.add(new BaseUiConversation(getApplication(), conversation));
                }
                Collections.sort(list, (a, b) -> {
                    if (mPinnedFirst && a.mCore.isTop() != b.mCore.isTop()) {
                        return a.mCore.isTop() ? -1 : 1;
                    }
                    return Long.compare(time(b.mCore), time(a.mCore));
                });
                mConversationListLiveData.setValue(list);
                mRefreshEventLiveData.setValue(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                mRefreshEventLiveData.setValue(false);
            }
        }, processor.supportedTypes());
    }

    private static long time(Conversation conversation) {
        return Math.max(conversation.getSentTime(), conversation.getReceivedTime());
    }

    @Override
    public void onSendMessage(SendEvent event) {
        getConversationList(false, false, 0);
    }

    @Override
    public void onSendMediaMessage(SendMediaEvent event) {
        getConversationList(false, false, 0);
    }

    @Override
    public void onDownloadMessage(DownloadEvent event) {
        // a download changes no conversation
    }

    @Override
    public void onDeleteMessage(DeleteEvent event) {
        getConversationList(false, false, 0);
    }

    @Override
    public void onRecallEvent(RecallEvent event) {
        getConversationList(false, false, 0);
    }

    @Override
    public void onRefreshEvent(RefreshEvent event) {
        getConversationList(false, false, 0);
    }

    @Override
    public void onInsertMessage(InsertEvent event) {
        getConversationList(false, false, 0);
    }

    @Override
    public void onClearMessages(ClearEvent event) {
        getConversationList(false, false, 0);
    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {
        getConversationList(false, false, 0);
    }

    @Override
    public void onGroupUpdate(Group group) {
        getConversationList(false, false, 0);
    }

    @Override
    protected void onCleared() {
        mHandler.removeCallbacks(mLoad);
        IMCenter.getInstance().removeOnReceiveMessageListener(mReceiveListener);
        IMCenter.getInstance().removeMessageEventListener(this);
        RongUserInfoManager.getInstance().removeUserDataObserver(this);
    }
}
