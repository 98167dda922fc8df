package com.bratetix.encd.common;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.object.CardData;

import java.util.List;

/**
 * Like GeneralListFragment, but each card is collapsible through GeneralListCollapseAdapter: its
 * header toggles its body, and the open state lives in each CardData's visible flag.
 */
public class GeneralListCollapseFragment extends GeneralListFragment {

    private GeneralListCollapseAdapter mAdapter;

    @Override
    protected RecyclerView.Adapter<?> createAdapter(Context context) {
        mAdapter = new GeneralListCollapseAdapter(context, null, false);
        return mAdapter;
    }

    @Override
    protected void showData(List<CardData> data) {
        mAdapter.updateList(data);
    }
}
