package com.bratetix.encd.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.common.custome.CustomCardView;
import com.bratetix.encd.object.CardData;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of cards, one CustomCardView per CardData, under an optional title. The e-mail row
 * (basicList_email_layout) starts hidden; subclasses show it in onViewCreated. Data and title may
 * be set before the view exists: they are kept and applied when it is made.
 */
public class GeneralListFragment extends BaseFragment {

    private List<CardData> dataList = new ArrayList<>();
    private String title;
    private TextView titleTextView;
    private CardsAdapter mAdapter;
    private RecyclerView.Adapter<?> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_list, container, false);
        titleTextView = view.findViewById(R.id.basicList_title);
        RecyclerView recyclerView = view.findViewById(R.id.basicList_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = createAdapter(inflater.getContext());
        recyclerView.setAdapter(adapter);
        showData(dataList);
        setTitle(title);
        return view;
    }

    /**
     * Replaces the cards shown. A null list is ignored.
     */
    public void updateListData(List<CardData> data) {
        if (data == null)
            return;
        dataList = new ArrayList<>(data);
        if (adapter != null)
            showData(dataList);
    }

    /**
     * The adapter that draws the cards; the collapse variant gives its own.
     */
    protected RecyclerView.Adapter<?> createAdapter(Context context) {
        mAdapter = new CardsAdapter();
        return mAdapter;
    }

    /**
     * Hands the cards to the adapter made by createAdapter.
     */
    protected void showData(List<CardData> data) {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the title above the list; a null or empty title hides it.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleTextView != null) {
            titleTextView.setText(title);
            titleTextView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private class CardsAdapter extends RecyclerView.Adapter<CardHolder> {

        @Override
        public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_general_card, parent, false));
        }

        @Override
        public void onBindViewHolder(CardHolder holder, int position) {
            CardData cardData = dataList.get(position);
            // Cards without a header label show their items only.
            holder.header.setVisibility(cardData.getCardHeaderLable() == null ? View.GONE : View.VISIBLE);
            holder.headerLabel.setText(cardData.getCardHeaderLable());
            holder.headerValue.setText(cardData.getCardHeaderValue());
            holder.card.drawItems(cardData.getCardItems());
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    private static class CardHolder extends RecyclerView.ViewHolder {
        View header;
        TextView headerLabel, headerValue;
        CustomCardView card;

        CardHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.row_general_header);
            headerLabel = itemView.findViewById(R.id.row_general_header_label);
            headerValue = itemView.findViewById(R.id.row_general_header_value);
            card = itemView.findViewById(R.id.row_general_card);
        }
    }
}
