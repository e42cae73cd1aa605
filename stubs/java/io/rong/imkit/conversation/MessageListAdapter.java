/*
 * Part of the IM kit replacement: the conversation screen's list. Header views come first, then
 * one row per shown message, drawn by the provider ConversationConfig gives for its content.
 */
package io.rong.imkit.conversation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.config.ConversationConfig;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<ViewHolder> {
    private static final int HEADER_TYPE = -1000;
    private final List<View> mHeaders = new ArrayList<>();
    private final IViewProviderListener<UiMessage> mListener;
    private List<UiMessage> mData = new ArrayList<>();

    public MessageListAdapter(IViewProviderListener<UiMessage> listener) {
        mListener = listener;
    }

    public void setData(List<UiMessage> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<UiMessage> getData() {
        return mData;
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        notifyItemInserted(mHeaders.size() - 1);
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return HEADER_TYPE - position;
        }
        return config().getProviderViewType(mData.get(position - mHeaders.size()).getContent());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType <= HEADER_TYPE) {
            FrameLayout holder = new FrameLayout(parent.getContext());
            holder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(parent.getContext(), holder);
        }
        return config().getProviderByViewType(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position < mHeaders.size()) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            View header = mHeaders.get(position);
            if (header.getParent() != frame) {
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                frame.removeAllViews();
                frame.addView(header);
            }
            return;
        }
        int index = position - mHeaders.size();
        UiMessage uiMessage = mData.get(index);
        config().getProviderByViewType(holder.getItemViewType()).bindViewHolder(holder, uiMessage, index, mData, mListener);
        uiMessage.setChange(false);
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mData.size();
    }

    private static ConversationConfig config() {
        return RongConfigCenter.conversationConfig();
    }
}
