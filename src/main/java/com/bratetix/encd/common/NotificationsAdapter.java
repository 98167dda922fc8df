/*
 * Shows notification groups as collapsible rows in a RecyclerView, where each row has a header
 * with the group's period and unread count above a NotificationsCardView body. Whether a row is
 * expanded is stored in the group object's visible flag, not in the view, so the state survives
 * view recycling and rebinding. updateList swaps in new data and expands the first group. Tapping
 * a header collapses every other expanded group and toggles the tapped one.
 */
package com.bratetix.encd.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.common.custome.NotificationsCardView;
import com.bratetix.encd.common.custome.TitleTextView;
import com.bratetix.encd.object.NotificationsResponse;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Created empty in the constructor and never null afterwards; only updateList replaces its
     * contents, and onClick flips the visible flags inside it.
     */
    private List<NotificationsResponse> items;

    /**
     * Constructor.
     *
     * @param ctx the context
     */
    public NotificationsAdapter(Context ctx) {
        this.mContext = ctx;
        items = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (LayoutInflater.from(parent.getContext()))
                .inflate(R.layout.row_notifications_card_collapse, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        NotificationsResponse notificationsResponse = items.get(position);
        holder.customCardView.drawItems(notificationsResponse);
        // Visibility is set on every bind in both branches because a recycled holder may still
        // carry the state of the row it showed before.
        if (items.get(position).isVisible()) {
            holder.customCardView.setVisibility(View.VISIBLE);
        } else {
            holder.customCardView.setVisibility(View.GONE);
        }
        holder.headerKey.setText((items.get(position).getPeriod()));
        // The label is the unread count after a fixed Arabic prefix, so a count of 3 shows the
        // prefix followed by 3.
        holder.headerValue.setText(" غير مقروءة "+ items.get(position).getUnreadCount());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the items and expands the first one.
     *
     * @param dataList the new notifications.
     */
    public void updateList(List<NotificationsResponse> dataList) {
        // A null list is ignored and the old rows stay. An empty list clears everything and
        // notifies, so nothing is expanded.
        if (dataList != null) {
            items.clear();
            items.addAll(dataList);
            if (!items.isEmpty()) {
                items.get(0).setVisible(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Each holder registers itself with its card view, so a card callback can refresh the whole
     * adapter through notifiyItems.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, NotificationsCardView.NotificationAdapterListener {

        NotificationsCardView customCardView;
        TitleTextView headerKey, headerValue;
        RelativeLayout header;

        public ViewHolder(View itemView) {
            super(itemView);
            customCardView = itemView.findViewById(R.id.row_card_data);
            customCardView.setAdapterListener(this);
            header = itemView.findViewById(R.id.item_root);
            headerKey = itemView.findViewById(R.id.row_header_label);
            headerValue = itemView.findViewById(R.id.row_header_value);
            header.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while the row is being removed or not yet laid out, and
            // indexing items with it would fail.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Collapse every other expanded item.
            for(int i = 0; i < items.size(); i++){
                NotificationsResponse group = items.get(i);
                // Example: group 0 is expanded and the user taps group 2. Group 0 is set hidden
                // and rebound, then group 2 is toggled to visible. Tapping an expanded group
                // collapses it and leaves none open.
                if(i != getAdapterPosition())
                    if(group.isVisible()){
                        group.setVisible(false);
                        notifyItemChanged(i);
                    }
            }

            // Toggle the clicked item.
            if (items.get(getAdapterPosition()).isVisible()) {
                customCardView.setVisibility(View.GONE);
                items.get(getAdapterPosition()).setVisible(false);
            } else {
                customCardView.setVisibility(View.VISIBLE);
                items.get(getAdapterPosition()).setVisible(true);
            }

            notifyItemChanged(getAdapterPosition());
        }

        @Override
        public void notifiyItems() {
            // Rebinds every row, so each card's visibility is re-read from its group's flag.
            notifyDataSetChanged();
        }

    }
}
