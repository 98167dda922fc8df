/*
 * Renders patient history questions as a card of yes/no rows, each row showing the item's name
 * with alternating white and gray backgrounds. Each row's radio buttons write the answer back into
 * its PatientHistoryItem. After the user edits, the caller therefore reads the answers from the
 * same list it passed to drawItems.
 */
package com.bratetix.encd.common.custome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bratetix.encd.R;
import com.bratetix.encd.object.PatientHistoryItem;

import java.util.List;

public class CustomPatientHistoryView  extends CardView {

    Context context;

    public CustomPatientHistoryView(Context context) {
        super(context);
        setRadius(2f);
        setUseCompatPadding(true);
        this.context = context;
    }

    public CustomPatientHistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void drawItems(List<PatientHistoryItem> items) {
        int i = 0;
        LinearLayout mainView = new LinearLayout(context);
        mainView.setOrientation(LinearLayout.VERTICAL);

        for (final PatientHistoryItem item : items) {
            View childView = LayoutInflater.from(context).inflate(R.layout.patient_history_item, null);
            LinearLayout itemRoot = childView.findViewById(R.id.item_root);
            // The index is read before it is incremented, so the first row is white, the second
            // gray, and so on.
            if (i++ % 2 != 0) {
                itemRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.card_item_gray));
            } else {
                itemRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            TitleTextView titleTextview = childView.findViewById(R.id.item_label);
            RadioButton radioButtonNo = childView.findViewById(R.id.radio_no);
            RadioButton radioButtonYes = childView.findViewById(R.id.radio_yes);
            // The starting button is checked before the listeners are attached, so this setup does
            // not trigger a write-back to the item.
            if (item.isPatient()) {
                radioButtonYes.setChecked(true);
            } else {
                radioButtonNo.setChecked(true);
            }
            // Only the checked event writes to the item, so its flag follows whichever button was
            // turned on last and ignores uncheck events.
            radioButtonNo.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked) {
                    item.setPatient(false);
                }
            });
            radioButtonYes.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked) {
                    item.setPatient(true);
                }
            });

            titleTextview.setText(item.getName());

            mainView.addView(childView);
        }
        addView(mainView);
    }
}
