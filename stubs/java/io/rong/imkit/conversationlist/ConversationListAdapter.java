/*
 * Part of the IM kit replacement, written from the app's calls: the conversation list's adapter;
 * each row is drawn by the first provider of ConversationListConfig that takes it.
 */
package io.rong.imkit.conversationlist;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final IViewProviderListener<BaseUiConversation> mListener;
    private List<BaseUiConversation> mData = new ArrayList<>();

    public ConversationListAdapter(IViewProviderListener<BaseUiConversation> listener) {
        mListener = listener;
    }

    public void setData(List<BaseUiConversation> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<BaseUiConversation> getData() {
        return mData;
    }

    public BaseUiConversation getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        List<BaseConversationProvider> providers = RongConfigCenter.conversationListConfig().getProviders();
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).isItemViewType(mData.get(position))) {
                return i;
            }
        }
        return providers.size() - 1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RongConfigCenter.conversationListConfig().getProviders().get(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RongConfigCenter.conversationListConfig().getProviders().get(holder.getItemViewType())
                .bindViewHolder(holder, mData.get(position), position, mData, mListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
