/*
 * Lists contact names in rows of a single layout with alternating backgrounds, and reports a tap
 * on a row's call area to the listener as that row's position. Contents come only from updateList.
 * getCardAtPos lets the listener turn a reported position back into its contact.
 */
package com.bratetix.encd.ui.main.drawer_fragments.contact_us;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.object.ContactObject;

import java.util.ArrayList;

public class ContactUsAdapter extends RecyclerView.Adapter<ContactUsAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;


    private onCardsListener mListener;

    private ArrayList<ContactObject> items;


    public ContactUsAdapter(Context context,
                            onCardsListener listener) {

        this.mContext = context;
        mListener = listener;

        items = new ArrayList<>();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_contact_us, parent, false);

        return new ContactUsViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactObject object = items.get(position);
        ContactUsViewHolder contactUsViewHolder = (ContactUsViewHolder) holder;


        // Odd positions get gray and even positions get white, so rows 0 and 2 are white and rows
        // 1 and 3 are gray. Both branches set the color because a recycled holder keeps the
        // background of whatever row it last showed.
        if (position % 2 != 0) {
            contactUsViewHolder.row_root.setBackgroundColor(ContextCompat.getColor(mContext, R.color.card_item_gray));
        } else {

            contactUsViewHolder.row_root.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }
        contactUsViewHolder.row_contact_textView.setText(object.getName());
        // The lambda captures the position at bind time. After updateList, notifyDataSetChanged
        // rebinds every row, so the captured index stays in step with getCardAtPos.
        contactUsViewHolder.row_contact_call_linear.setOnClickListener(view -> mListener.onCardClicked(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Clears the list, copies the given contacts in and redraws all rows. A null list throws in
     * addAll after the old rows have already been cleared.
     */
    public void updateList(ArrayList<ContactObject> list) {

        items.clear();
        items.addAll(list);

        notifyDataSetChanged();

    }


    @Override
    public void onClick(View v) {

    }

    public interface onCardsListener {
        void onCardClicked(int pos);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ContactUsViewHolder extends ViewHolder {
        private TextView row_contact_textView;
        private LinearLayout row_contact_call_linear;

        private final LinearLayout row_root;


        public ContactUsViewHolder(View v) {
            super(v);
            row_contact_textView = v.findViewById(R.id.row_contact_textView);
            row_contact_call_linear = v.findViewById(R.id.row_contact_call_linear);
            row_root = v.findViewById(R.id.row_super_parent_linearView);

            row_contact_textView.setTag(v);
        }
    }

    public ContactObject getCardAtPos(int pos) {
        return this.items.get(pos);
    }


    /**
     * Returns the adapter's live list rather than a copy. Changes made through it are not shown
     * until something calls notifyDataSetChanged.
     */
    public ArrayList<ContactObject> getItems() {
        return items;
    }
}
