/*
 * Binds a list of CardData to collapsible rows: updateList copies the list and redraws everything,
 * onBindViewHolder fills the header, body and arrow from each card, and the header's click handler
 * flips that card's visible flag and asks for only its row to be rebound. The open state is kept
 * on the CardData objects, not on the holders, so it survives recycling. The copy holds the
 * caller's CardData objects, so a flag flipped here also shows in the caller's cards. A delete tap
 * only reports the card; the row leaves the list only when deleteItem is called.
 */
package com.bratetix.encd.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.common.custome.CustomCardView;
import com.bratetix.encd.object.CardData;

import java.util.ArrayList;
import java.util.List;

/**
 * Collapsible cards: a header (the card's header label and value) over a CustomCardView body.
 * Tapping the header toggles the body and keeps the state in CardData's visible flag. With
 * showDelete, the header also has a delete icon reporting the card's ID and position.
 */
public class GeneralListCollapseAdapter extends RecyclerView.Adapter<GeneralListCollapseAdapter.ViewHolder> {

    private Context mContext;
    private onCardClickListener mListener;
    private boolean showDelete;
    /**
     * Starts empty, so getItemCount is 0 until updateList is called.
     */
    private List<CardData> items = new ArrayList<>();

    public GeneralListCollapseAdapter(Context context, onCardClickListener listener, boolean showDelete) {
        this.mContext = context;
        this.mListener = listener;
        this.showDelete = showDelete;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_general_card_collapse, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CardData cardData = items.get(position);
        holder.headerLabel.setText(cardData.getCardHeaderLable());
        holder.headerValue.setText(cardData.getCardHeaderValue());
        holder.body.drawItems(cardData.getCardItems());
        // A recycled holder keeps the previous row's state, so it is set from the flag every time.
        holder.body.setVisibility(cardData.isVisible() ? View.VISIBLE : View.GONE);
        // The arrow points up while the body is open and down while it is closed.
        holder.arrow.setImageResource(cardData.isVisible() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        holder.delete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the cards. A null list is ignored.
     */
    public void updateList(List<CardData> dataList) {
        if (dataList != null) {
            // A copy, so later changes to the caller's list reach the adapter only through another
            // updateList.
            items = new ArrayList<>(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Positions outside the list are ignored. After removal the rows behind the gap are rebound:
     * deleting position 2 of 5 leaves 4 cards and rebinds positions 2 and 3 (count 4 - 2 = 2).
     */
    public void deleteItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size() - position);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView headerLabel, headerValue;
        ImageView arrow, delete;
        CustomCardView body;

        public ViewHolder(View itemView) {
            super(itemView);
            headerLabel = itemView.findViewById(R.id.row_collapse_header_label);
            headerValue = itemView.findViewById(R.id.row_collapse_header_value);
            arrow = itemView.findViewById(R.id.row_collapse_arrow);
            delete = itemView.findViewById(R.id.row_collapse_delete);
            body = itemView.findViewById(R.id.row_collapse_card);
            itemView.findViewById(R.id.row_collapse_header).setOnClickListener(v -> {
                // Reads the row's current position rather than one captured at bind time, so after
                // a deletion the tap still reaches the right card; NO_POSITION comes back while
                // the row is being removed or the data is reset.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                CardData cardData = items.get(position);
                cardData.setVisible(!cardData.isVisible());
                // Rebinding this one row applies the new flag to the body's visibility and the
                // arrow.
                notifyItemChanged(position);
            });
            delete.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // With a null listener, as the collapse fragment passes, the tap does nothing.
                if (position != RecyclerView.NO_POSITION && mListener != null)
                    mListener.onDeleteClick(items.get(position).getID(), position);
            });
        }
    }

    public interface onCardClickListener {
        void onDeleteClick(int id, int pos);
    }
}
