/*
 * Working replacement for the IM kit's ConversationListFragment, written from the app's calls: the
 * list of conversations with their last message, its time and the unread count. A tap opens the
 * conversation through RouteUtils (the app's ConversationListBehaviorListener and chat listener
 * hear of it first); a long press offers to delete it. The app also hears when scrolling stops
 * and when the list was read again (to look up what the visible rows show).
 */
package io.rong.imkit.conversationlist;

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

import io.rong.imkit.IMCenter;
import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment implements IViewProviderListener<BaseUiConversation> {
    private ConversationListViewModel mViewModel;
    private ConversationListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private boolean mLisa;
    private Runnable mScrollListener;
    private Runnable mCallRequest;
    private onClickChatListener mChatListener;

    /** The app's listener of opened and removed conversations. */
    public interface onClickChatListener {
        void onItemClick();

        void onRemoveConversation(String targetId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_kit_conversation_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.rc_kit_conversation_list);
        mEmptyView = view.findViewById(R.id.rc_kit_conversation_empty);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mAdapter = new ConversationListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrollListener != null) {
                    mScrollListener.run();
                }
            }
        });
        getConversationListViewModel().getConversationListLiveData().observe(getViewLifecycleOwner(), list -> {
            mAdapter.setData(list);
            mEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            if (mCallRequest != null) {
                mRecyclerView.post(mCallRequest);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getConversationListViewModel().getConversationList(false, false, 0);
    }

    public ConversationListViewModel getConversationListViewModel() {
        if (mViewModel == null) {
            mViewModel = new ViewModelProvider(this).get(ConversationListViewModel.class);
            mViewModel.setPinnedFirst(mLisa);
        }
        return mViewModel;
    }

    public ConversationListAdapter getListAdapter() {
        return mAdapter;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** In the Lisa anchor app pinned conversations (the service account) stay on top. */
    public void setLisa(boolean lisa) {
        mLisa = lisa;
        if (mViewModel != null) {
            mViewModel.setPinnedFirst(lisa);
        }
    }

    /** Run when the list stops scrolling. */
    public void setScrollListener(Runnable listener) {
        mScrollListener = listener;
    }

    /** Run after the list was read again, once its rows are laid out. */
    public void setCallRequest(Runnable request) {
        mCallRequest = request;
    }

    public void setOnChatClickListener(onClickChatListener listener) {
        mChatListener = listener;
    }

    @Override
    public void onViewClick(int clickType, BaseUiConversation data) {
        ConversationListBehaviorListener behavior = RongIM.getConversationListBehaviorListener();
        Conversation core = data.mCore;
        if (clickType == BaseConversationProvider.CLICK_PORTRAIT) {
            if (behavior != null && behavior.onConversationPortraitClick(requireContext(), core.getConversationType(), core.getTargetId())) {
                return;
            }
        } else if (behavior != null && behavior.onConversationClick(requireContext(), getView(), data)) {
            return;
        }
        if (mChatListener != null) {
            mChatListener.onItemClick();
        }
        Bundle bundle = new Bundle();
        bundle.putString(RouteUtils.TITLE, data.mTitle == null ? null : data.mTitle.toString());
        RouteUtils.routeToConversationActivity(requireContext(), core.getConversationType(), core.getTargetId(), bundle);
    }

    @Override
    public boolean onViewLongClick(int clickType, BaseUiConversation data) {
        ConversationListBehaviorListener behavior = RongIM.getConversationListBehaviorListener();
        Conversation core = data.mCore;
        if (behavior != null && (clickType == BaseConversationProvider.CLICK_PORTRAIT
                ? behavior.onConversationPortraitLongClick(requireContext(), core.getConversationType(), core.getTargetId())
                : behavior.onConversationLongClick(requireContext(), getView(), data))) {
            return true;
        }
        // The long press menu offers only deletion, while the IM kit's menu also offers pinning or
        // unpinning the conversation. Deletion here removes the conversation and also deletes its
        // messages.
        new AlertDialog.Builder(requireContext())
                .setItems(new String[]{getString(R.string.rc_kit_action_delete)}, (dialog, which) -> removeConversation(core))
                .show();
        return true;
    }

    /** Deletes the conversation and its messages. */
    private void removeConversation(Conversation core) {
        RongIMClient.getInstance().removeConversation(core.getConversationType(), core.getTargetId(), null);
        IMCenter.getInstance().deleteMessages(core.getConversationType(), core.getTargetId(), null);
        if (mChatListener != null) {
            mChatListener.onRemoveConversation(core.getTargetId());
        }
    }
}
