/*
 * Shows the current user's saved medical history as two cards. It opens
 * EditMedicalHistoryNoneBratetixActivity with request code 100 either from the toolbar action or
 * automatically when no first card is stored. The first card's rows are inflated here with
 * alternating backgrounds and a tappable biography row, while the second card is drawn by
 * CustomCardView.drawItems. onActivityResult redraws after a save and closes this screen if the
 * user left the editor with nothing stored.
 */
package com.bratetix.encd.ui.main.NoneBratetix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.common.custome.CustomCardView;
import com.bratetix.encd.common.custome.TitleTextView;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.object.CardItem;

import java.util.List;

public class MedicalHistoryNoneBratetixActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, View.OnTouchListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_medical_history_none_bratetix);
        addToolbarWithAction(R.id.toolbar, getString(R.string.medical_history), true, R.drawable.back, "تعديل",  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the same request code as the automatic launch in init, and
                // onActivityResult does not tell the two apart.
                startActivityForResult(new Intent(MedicalHistoryNoneBratetixActivity.this, EditMedicalHistoryNoneBratetixActivity.class), 100);
            }
        });

        init();

    }

    /**
     * Runs again after every successful edit, so it rebuilds the views from the stored records
     * each time.
     */
    private void init() {

        CustomCardView firstCard = findViewById(R.id.medicalHistory_firstCard);
        CustomCardView secondCard = findViewById(R.id.medicalHistory_secondCard);

        String userName = mSharedPreferences.GetStringPreferences("userName", "1");
        CardData cardData = RealmController.getInstance().getCardDataObject("PatientHistoryFirstCard", userName);
        CardData cardData2 = RealmController.getInstance().getCardDataObject("PatientHistorySecondCard", userName);

        // With no first card, the editor opens at once and nothing is drawn here, not even the
        // second card.
        if(cardData==null || cardData.getCardItems().size()==0){
            startActivityForResult(new Intent(MedicalHistoryNoneBratetixActivity.this, EditMedicalHistoryNoneBratetixActivity.class), 100);
            return;
        }
        LinearLayout childLinearLayout = new LinearLayout(mContext);
        childLinearLayout.setOrientation(LinearLayout.VERTICAL);

        if(cardData!=null) {
            int i = 0;
            for (CardItem cardItem:cardData.getCardItems()) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.card_item, null);

                LinearLayout rootLayout = view.findViewById(R.id.item_root);
                // i++ tests the index before incrementing it, so rows 0, 2 and 4 are white and
                // rows 1, 3 and 5 are gray.
                if(i++%2 !=0)
                    rootLayout.setBackgroundColor(ContextCompat.getColor(mContext,R.color.card_item_gray));
                else
                    rootLayout.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));

                TitleTextView itemLabel = view.findViewById(R.id.item_label);
                TitleTextView itemValue = view.findViewById(R.id.item_value);
                ImageView itemArrow = view.findViewById(R.id.item_arrow);
                itemLabel.setText(cardItem.getLable());
                itemValue.setText(cardItem.getValue());
                // Only an item whose label equals the biography string shows the arrow and opens
                // PatientHistoryNoneBratetixActivity when its row is tapped.
                if(cardItem.getLable().equals(getString(R.string.biography))){
                    itemArrow.setVisibility(View.VISIBLE);
                    rootLayout.setOnClickListener(v -> startActivity(new Intent(MedicalHistoryNoneBratetixActivity.this,
                            PatientHistoryNoneBratetixActivity.class)));
                }

                childLinearLayout.addView(view);
            }
            // Clearing the card first keeps a later call to init from stacking a duplicate copy of
            // the rows.
            firstCard.removeAllViews();
            firstCard.addView(childLinearLayout);
        }

        if(cardData2!=null) {
            // Redrawn on each call to init from the stored second-card items.
            secondCard.drawItems(cardData2.getCardItems());
        }


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK means the edit screen saved, so the cards are redrawn. Otherwise this screen
        // closes when no first history card is stored.
        if(resultCode==RESULT_OK)
            init();
        else{
            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
            CardData cardDataObject = RealmController.getInstance().getCardDataObject("PatientHistoryFirstCard", userName);
            if(cardDataObject==null || cardDataObject.getCardItems().size()==0)
                finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()){

        }

        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
    }
}
