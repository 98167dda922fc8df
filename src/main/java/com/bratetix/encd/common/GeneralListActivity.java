package com.bratetix.encd.common;

import android.os.Bundle;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.object.CardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the values of one card row, as CustomCardView sends them: the "Title" extra names the
 * screen and the Parcelable "Items" list holds the values. An item with its own values becomes a
 * card headed by its label; any other item becomes a one-row card.
 */
public class GeneralListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_list);
        addToolbar(R.id.toolbar, getIntent().getStringExtra("Title"), true);

        List<CardItem> items = getIntent().getParcelableArrayListExtra("Items");
        List<CardData> cards = new ArrayList<>();
        if (items != null) {
            for (CardItem item : items) {
                CardData cardData = new CardData();
                if (item.getValueArray() != null && item.getValueArray().size() > 0) {
                    cardData.setCardHeaderLable(item.getLable());
                    cardData.getCardItems().addAll(item.getValueArray());
                } else {
                    cardData.getCardItems().add(item);
                }
                cards.add(cardData);
            }
        }
        GeneralListFragment fragment = new GeneralListFragment();
        fragment.updateListData(cards);
        oFragmentManager.beginTransaction().replace(R.id.generalList_container, fragment).commit();
    }
}
