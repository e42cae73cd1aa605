/*
 * Working replacement for the IM kit's ConversationFragment, written from the app's calls: the
 * conversation screen named by its activity's intent (targetId, ConversationType). It shows the
 * messages of mMessageViewModel in a list (drawn by the providers registered for each type),
 * loads older ones when scrolled to the top, scrolls to the end on new ones, shows a message's
 * long-press menu, and has the RongExtension input at the bottom. Taps on rows come to
 * onViewClick/onViewLongClick, which the app may extend.
 */
package io.rong.imkit.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.MessageItemLongClickAction;
import io.rong.imkit.R;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.messgelist.processor.IConversationUIRenderer;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.event.uievent.PageEvent;
import io.rong.imkit.event.uievent.ScrollToEndEvent;
import io.rong.imkit.event.uievent.ShowLongClickDialogEvent;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class ConversationFragment extends Fragment implements IViewProviderListener<UiMessage> {
    public MessageViewModel mMessageViewModel;
    protected RongExtension mRongExtension;
    protected RecyclerView mList;
    protected MessageListAdapter mAdapter;
    protected Conversation.ConversationType mConversationType;
    protected String mTargetId;
    /** The screen's own send callback: a sent or failed message is redrawn with its new status. */
    protected IRongCallback.ISendMessageCallback mSendMessageCallback = new IRongCallback.ISendMessageCallback() {
        @Override
        public void onAttached(Message message) {
        }

        @Override
        public void onSuccess(Message message) {
            if (mMessageViewModel != null) mMessageViewModel.refreshMessage(message);
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            if (mMessageViewModel != null) mMessageViewModel.refreshMessage(message);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_kit_conversation_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = requireActivity().getIntent();
        mTargetId = intent.getStringExtra(RouteUtils.TARGET_ID);
        mConversationType = RouteUtils.conversationTypeOf(intent.getStringExtra(RouteUtils.CONVERSATION_TYPE));

        mMessageViewModel = new ViewModelProvider(this).get(MessageViewModel.class);
        mList = view.findViewById(R.id.im_conversation_fragment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setStackFromEnd(true);
        mList.setLayoutManager(layoutManager);
        mAdapter = new MessageListAdapter(this);
        mList.setAdapter(mAdapter);
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // History loads here once a scroll upward reaches the top of the list, while the
                // IM kit's fragment loads it from a pull-down refresh layout.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    mMessageViewModel.loadMoreHistory();
                }
            }
        });
        mMessageViewModel.getUiMessageLiveData().observe(getViewLifecycleOwner(), mAdapter::setData);
        mMessageViewModel.getPageEventLiveData().observe(getViewLifecycleOwner(), event -> {
            PageEvent pageEvent = event == null ? null : event.getContentIfNotHandled();
            if (pageEvent != null) {
                handlePageEvent(pageEvent);
            }
        });
        mRongExtension = view.findViewById(R.id.rc_kit_extension);
        mRongExtension.bindToConversation(this, mConversationType, mTargetId);
        mMessageViewModel.bindConversation(mConversationType, mTargetId);
    }

    private void handlePageEvent(PageEvent event) {
        for (IConversationUIRenderer renderer : RongConfigCenter.conversationConfig().getViewProcessors()) {
            if (renderer.handlePageEvent(event)) {
                return;
            }
        }
        if (event instanceof ScrollToEndEvent) {
            if (mAdapter.getItemCount() > 0) {
                mList.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        } else if (event instanceof ShowLongClickDialogEvent) {
            showLongClickDialog((ShowLongClickDialogEvent) event);
        }
    }

    private void showLongClickDialog(ShowLongClickDialogEvent event) {
        List<MessageItemLongClickAction> actions = event.getActions();
        String[] titles = new String[actions.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = actions.get(i).getTitle();
        }
        // This stub lists the long-press actions in a plain AlertDialog, where the IM kit uses its
        // own options popup dialog. A tap still runs the chosen action on the pressed message.
        new AlertDialog.Builder(requireContext())
                .setItems(titles, (dialog, which) -> actions.get(which).onClick(requireContext(), event.getUiMessage()))
                .show();
    }

    public RongExtension getRongExtension() {
        return mRongExtension;
    }

    /** A view shown above the messages. */
    public void addHeaderView(View view) {
        mAdapter.addHeaderView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMessageViewModel != null) {
            mMessageViewModel.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMessageViewModel != null) {
            mMessageViewModel.onPause();
        }
    }

    @Override
    public void onViewClick(int clickType, UiMessage data) {
        mMessageViewModel.onViewClick(clickType, data);
    }

    @Override
    public boolean onViewLongClick(int clickType, UiMessage data) {
        return mMessageViewModel.onViewLongClick(clickType, data);
    }
}
