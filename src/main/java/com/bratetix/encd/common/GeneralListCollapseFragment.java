package com.bratetix.encd.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.object.CardData;

import java.util.ArrayList;
import java.util.List;

/**
 * Like GeneralListFragment, but each card is collapsible through GeneralListCollapseAdapter: its
 * header toggles its body, and the open state lives in each CardData's visible flag. Data and
 * title may be set before the view exists: they are kept and applied when it is made.
 */
public class GeneralListCollapseFragment extends BaseFragment {

    private List<CardData> dataList = new ArrayList<>();
    private String title;
    private TextView titleTextView;
    private GeneralListCollapseAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_list, container, false);
        titleTextView = view.findViewById(R.id.basicList_title);
        RecyclerView recyclerView = view.findViewById(R.id.basicList_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mAdapter = new GeneralListCollapseAdapter(inflater.getContext(), null, false);
        recyclerView.setAdapter(mAdapter);
        mAdapter.updateList(dataList);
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
        if (mAdapter != null)
            mAdapter.updateList(dataList);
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
}
