/*
 * Edits a user's medical history through eight dropdowns and stores the choices as two Realm card
 * records keyed by the saved user name. onCreate builds the views through init, then preselects
 * each dropdown from any stored "PatientHistoryFirstCard" and "PatientHistorySecondCard" records
 * by matching the stored text against the adapter entries. The toolbar action runs
 * checkMandatoryFields. Only when every dropdown has moved past position 0 does saveMedicalHistory
 * write both cards, return RESULT_OK and close the screen. Row containers pass taps to their
 * dropdowns, and the biography title opens PatientHistoryNoneBratetixActivity.
 */
package com.bratetix.encd.ui.main.NoneBratetix;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.common.custome.TitleTextView;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.object.CardItem;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The listener interfaces have empty or pass-through bodies, so selections are not tracked as they
 * change; they are read from the dropdowns only at save time.
 */
public class EditMedicalHistoryNoneBratetixActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, View.OnTouchListener {

    /**
     * Row containers that wrap each dropdown. Tapping a row opens its dropdown, and
     * checkMandatoryFields recolors the row's border red or green.
     */
    LinearLayout diseaseTypeParent, bloodTypeParent, piographyParent, hypertensionParent, diabetesParent, cancerParent,
            psychologicalParent, cardioParent;
    RelativeLayout geneticParent;
    /**
     * These are assigned in initDiseiesSpinner, initBloodTypeSpinner and initOtherSpinners. Every
     * other method assumes init has already run.
     */
    private AppCompatSpinner diseaseType_spinner, bloodType_spinner, hypertension_spinner, diabetes_spinner,
            cancer_spinner, psychological_spinner, cardiovascular_spinner, genetic_spinner;

    int selectedSex=0;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden whenever this window gains input focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_edit_medical_history_none_bratetix);
        // Nothing is written unless all eight dropdowns pass checkMandatoryFields.
        addToolbarWithAction(R.id.toolbar, getString(R.string.medical_history), true, R.drawable.ic_cancel, "حفظ",  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkMandatoryFields())
                    saveMedicalHistory();
            }
        });

        // This must run before the restore below, which reads each dropdown's adapter.
        init();

        // The stored user name, or "1" when none is saved, chooses which records are read here and
        // written on save.
        String userName = mSharedPreferences.GetStringPreferences("userName", "1");
        CardData cardData = RealmController.getInstance().getCardDataObject("PatientHistoryFirstCard", userName);
        // Stored items are read by index in the order saveMedicalHistory writes them: 0 is disease
        // type and 1 is blood type. Each stored value's text is looked up in the adapter to find
        // the position to select.
        if (cardData != null && cardData.getCardItems().size()>0) {
            ArrayAdapter myAdap = (ArrayAdapter) diseaseType_spinner.getAdapter(); //cast to an ArrayAdapter
            int spinnerPosition = myAdap.getPosition(cardData.getCardItems().get(0).getValue());

            //set the default according to value
            diseaseType_spinner.setSelection(spinnerPosition);

            ArrayAdapter myAdap2 = (ArrayAdapter) bloodType_spinner.getAdapter(); //cast to an ArrayAdapter
            int spinnerPosition2 = myAdap2.getPosition(cardData.getCardItems().get(1).getValue());
            bloodType_spinner.setSelection(spinnerPosition2);
        }

        CardData cardData2 = RealmController.getInstance().getCardDataObject("PatientHistorySecondCard", userName);
        // Second-card items 0 to 5 map to hypertension, diabetes, cardiovascular, cancer,
        // psychological and genetic. This is the same order used when saving, so changing one
        // order means changing the other.
        if (cardData2 != null && cardData2.getCardItems().size()>0) {
            ArrayAdapter myAdap = (ArrayAdapter) hypertension_spinner.getAdapter(); //cast to an ArrayAdapter
            int spinnerPosition = myAdap.getPosition(cardData2.getCardItems().get(0).getValue());

            //set the default according to value
            hypertension_spinner.setSelection(spinnerPosition);

            ArrayAdapter myAdap2 = (ArrayAdapter) diabetes_spinner.getAdapter(); //cast to an ArrayAdapter
            int spinnerPosition2 = myAdap2.getPosition(cardData2.getCardItems().get(1).getValue());
            diabetes_spinner.setSelection(spinnerPosition2);

            ArrayAdapter myAdap3 = (ArrayAdapter) cardiovascular_spinner.getAdapter(); //cast to an ArrayAdapter
            int spinnerPosition3 = myAdap3.getPosition(cardData2.getCardItems().get(2).getValue());
            cardiovascular_spinner.setSelection(spinnerPosition3);

            ArrayAdapter myAdap4 = (ArrayAdapter) cancer_spinner.getAdapter(); //cast to an ArrayAdapter
            int spinnerPosition4 = myAdap4.getPosition(cardData2.getCardItems().get(3).getValue());
            cancer_spinner.setSelection(spinnerPosition4);

            ArrayAdapter myAdap5 = (ArrayAdapter) psychological_spinner.getAdapter(); //cast to an ArrayAdapter
            int spinnerPosition5 = myAdap5.getPosition(cardData2.getCardItems().get(4).getValue());
            psychological_spinner.setSelection(spinnerPosition5);

            ArrayAdapter myAdap6 = (ArrayAdapter) genetic_spinner.getAdapter(); //cast to an ArrayAdapter
            int spinnerPosition6 = myAdap6.getPosition(cardData2.getCardItems().get(5).getValue());
            genetic_spinner.setSelection(spinnerPosition6);
        }

    }

    /**
     * Builds both cards from scratch on every save and hands them to saveCardDataObject under the
     * same keys that onCreate reads. Item ids run from 0 to 8 across the two cards.
     */
    private void saveMedicalHistory() {

        String userName = mSharedPreferences.GetStringPreferences("userName", "1");
        CardData cardData1 = new CardData();
        RealmList<CardItem> cardItems1 = new RealmList<>();

        cardItems1.add(new CardItem(0,getString(R.string.diseas_type), diseaseType_spinner.getSelectedItem().toString()));
        cardItems1.add(new CardItem(1,"فصيلة الدم", bloodType_spinner.getSelectedItem().toString()));
        // This third first-card item carries a fixed label and an empty value, and no dropdown
        // feeds it.
        cardItems1.add(new CardItem(2,"السيرة المرضية", ""));
        cardData1.setCardItems(cardItems1);
        RealmController.getInstance().saveCardDataObject(cardData1, "PatientHistoryFirstCard", userName);

        CardData cardData2 = new CardData();
        RealmList<CardItem> cardItems2 = new RealmList<>();
        // Each value is the selected entry's display text. The stored text must match an adapter
        // entry exactly for onCreate to reselect it later.
        cardItems2.add(new CardItem(3,getString(R.string.hypertension), hypertension_spinner.getSelectedItem().toString()));
        cardItems2.add(new CardItem(4,getString(R.string.diabetes), diabetes_spinner.getSelectedItem().toString()));
        cardItems2.add(new CardItem(5,getString(R.string.cardiovascular_diseases), cardiovascular_spinner.getSelectedItem().toString()));
        cardItems2.add(new CardItem(6,getString(R.string.cancer), cancer_spinner.getSelectedItem().toString()));
        cardItems2.add(new CardItem(7,getString(R.string.psychological), psychological_spinner.getSelectedItem().toString()));
        cardItems2.add(new CardItem(8,getString(R.string.genetic_deseases), genetic_spinner.getSelectedItem().toString()));

        cardData2.setCardItems(cardItems2);
        RealmController.getInstance().saveCardDataObject(cardData2, "PatientHistorySecondCard", userName);
        // RESULT_OK makes MedicalHistoryNoneBratetixActivity rebuild its cards. Any other result
        // there leads to a stored-data check instead.
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Finds the row containers, wires each one to open its dropdown, then builds the three
     * dropdown groups. The lambdas read the spinner fields only when tapped, so those fields can
     * be assigned after the listeners are set.
     */
    private void init() {

        diseaseTypeParent = findViewById(R.id.medical_history_diseaseType_parent);
        bloodTypeParent = findViewById(R.id.medical_history_blood_parent);
        piographyParent = findViewById(R.id.medical_history_biography_parent);
        hypertensionParent = findViewById(R.id.medical_history_hypertension_parent);
        diabetesParent = findViewById(R.id.medical_history_diabetes_parent);
        cancerParent = findViewById(R.id.medical_history_cancer_parent);
        psychologicalParent = findViewById(R.id.medical_history_psychological_parent);
        geneticParent = findViewById(R.id.medical_history_genetic_parent);
        cardioParent = findViewById(R.id.medical_history_cardio_parent);

        diseaseTypeParent.setOnClickListener(view -> diseaseType_spinner.performClick());
        bloodTypeParent.setOnClickListener(view -> bloodType_spinner.performClick());
        hypertensionParent.setOnClickListener(view -> hypertension_spinner.performClick());
        diabetesParent.setOnClickListener(view -> diabetes_spinner.performClick());
        cancerParent.setOnClickListener(view -> cancer_spinner.performClick());
        psychologicalParent.setOnClickListener(view -> psychological_spinner.performClick());
        geneticParent.setOnClickListener(view -> genetic_spinner.performClick());
        cardioParent.setOnClickListener(view -> cardiovascular_spinner.performClick());


        initDiseiesSpinner();
        initBloodTypeSpinner();
        initOtherSpinners();

        // Tapping the biography title opens the history screen without validating or saving the
        // form.
        TitleTextView biographyTitle = findViewById(R.id.title_biography);
        biographyTitle.setOnClickListener(view -> {
            Intent intent = new Intent(EditMedicalHistoryNoneBratetixActivity.this,
                    PatientHistoryNoneBratetixActivity.class);
            startActivity(intent);
        });

    }



    /**
     * All six dropdowns share one adapter over the same string array. They always offer identical
     * entries, and position 0 means the same thing for each in checkMandatoryFields.
     */
    private void initOtherSpinners() {

        genetic_spinner = findViewById(R.id.medical_history_genetic_spinner);
        hypertension_spinner = findViewById(R.id.medical_history_hypertension_spinner);
        diabetes_spinner = findViewById(R.id.medical_history_diabetes_spinner);
        cardiovascular_spinner = findViewById(R.id.medical_history_cardiovascular_spinner);
        cancer_spinner = findViewById(R.id.medical_history_cancer_spinner);
        psychological_spinner = findViewById(R.id.medical_history_psychological_spinner);


        String[] tampSpinnerList = getResources().getStringArray(R.array.exist_not_exist);

        // row_spinner2 supplies each row's layout, and spinner_title is the TextView inside it
        // that receives the entry text.
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this, R.layout.row_spinner2,R.id.spinner_title, tampSpinnerList);

        hypertension_spinner.setAdapter(dataAdapter1);
        diabetes_spinner.setAdapter(dataAdapter1);
        cardiovascular_spinner.setAdapter(dataAdapter1);
        cancer_spinner.setAdapter(dataAdapter1);
        psychological_spinner.setAdapter(dataAdapter1);
        genetic_spinner.setAdapter(dataAdapter1);

        hypertension_spinner.setOnItemSelectedListener(this);
        diabetes_spinner.setOnItemSelectedListener(this);
        cardiovascular_spinner.setOnItemSelectedListener(this);
        cancer_spinner.setOnItemSelectedListener(this);
        psychological_spinner.setOnItemSelectedListener(this);
        genetic_spinner.setOnItemSelectedListener(this);
    }

    private void initDiseiesSpinner() {
        diseaseType_spinner = findViewById(R.id.medical_history_disease_spinner);

        // Arrays.asList alone gives a fixed-size list, so copying into an ArrayList is what allows
        // the insertion below. For an array A, B, C the list becomes A, the inserted entry, B, C,
        // which leaves index 0 unchanged for the mandatory-field check.
        List<String> spinnerList = new ArrayList<>();
        spinnerList.addAll(Arrays.asList(getResources().getStringArray(R.array.diseases)));
        spinnerList.add(1,"لا يوجد");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.row_spinner2,R.id.spinner_title, spinnerList);

        diseaseType_spinner.setAdapter(dataAdapter);

        diseaseType_spinner.setOnItemSelectedListener(this);
        // Only the disease and blood dropdowns get the touch listener. Its onTouch returns false,
        // so it does not stop the dropdown from opening.
        diseaseType_spinner.setOnTouchListener(this);
    }

    private void initBloodTypeSpinner() {
        bloodType_spinner = findViewById(R.id.medical_history_blood_type_spinner);
        String[] tampSpinnerList = getResources().getStringArray(R.array.blood_types);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.row_spinner2,R.id.spinner_title, tampSpinnerList);

        bloodType_spinner.setAdapter(dataAdapter);

        bloodType_spinner.setOnItemSelectedListener(this);
        bloodType_spinner.setOnTouchListener(this);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Checks the dropdowns in a fixed order and stops at the first one still at position 0,
     * painting its row red and showing that field's message. Rows checked before it turn green,
     * and rows after it keep their previous border. Example: disease and blood chosen with
     * hypertension at 0 gives green, green, red, one toast and false, and leaves diabetes onward
     * untouched.
     */
    public boolean checkMandatoryFields() {

        if (diseaseType_spinner.getSelectedItemPosition() == 0) {
            diseaseTypeParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.fill_disease_type));
            return false;
        }
        else
            diseaseTypeParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);

        if (bloodType_spinner.getSelectedItemPosition() == 0) {
            bloodTypeParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.fill_blood_type));
            return false;
        }
        else
            bloodTypeParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);

        if (hypertension_spinner.getSelectedItemPosition() == 0) {
            hypertensionParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.fill_hypertension));
            return false;
        }
        else
            hypertensionParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);

        if (diabetes_spinner.getSelectedItemPosition() == 0) {
            diabetesParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.fill_diabates));
            return false;
        }
        else
            diabetesParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);

        if (cardiovascular_spinner.getSelectedItemPosition() == 0) {
            cardioParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.fill_cardiovascular));
            return false;
        }
        else
            cardioParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);

        if (cancer_spinner.getSelectedItemPosition() == 0) {
            cancerParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.fill_cancer));
            return false;
        }
        else
            cancerParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);

        if (psychological_spinner.getSelectedItemPosition() == 0) {
            psychologicalParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.fill_psychological));
            return false;
        }
        else
            psychologicalParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);

        if (genetic_spinner.getSelectedItemPosition() == 0) {
            geneticParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.fill_genetic_diseases));
            return false;
        }
        else
            geneticParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);

        // Reached only when all eight dropdowns are past position 0.
        return true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Returning false leaves the event unconsumed, so the dropdown still handles the touch
     * normally.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()){

        }

        return false;
    }

    /**
     * Selections are not acted on here; saveMedicalHistory reads getSelectedItem directly.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
    }
}
