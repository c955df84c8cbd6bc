/*
 * RecyclerView adapter that puts each string of a list into the tv_chat_item TextView of an
 * item_chat row. The holder looks up the TextView once, so binding only sets text.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.R;

import java.util.List;

/**
 * Chat lines, one row each. The list is the caller's own, so after changing it the caller calls
 * notifyDataSetChanged().
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, and may be null; getItemCount treats null as an empty list.
     */
    private List<String> list;

    public ChatAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row gets its layout params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position always lies below getItemCount(), so the get is in range as long as the list
        // was not shortened without notifying.
        holder.tvChatItem.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvChatItem;

        public ViewHolder(View itemView) {
            super(itemView);
            tvChatItem = itemView.findViewById(R.id.tv_chat_item);
        }
    }
}
