/*
 * Collects a new treatment from a form, checks its required fields and saves it to the Realm
 * store, then returns RESULT_OK to the caller and closes. The dose spinner is filled from a string
 * array, and each selection is copied into the shared dose field by onItemSelected. Both
 * checkMandatoryFields and saveNewTreatment read that field. A save tap runs validation first and
 * saves only when every required field passes.
 */
package com.bratetix.encd.ui.main.NoneBratetix;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatEditText;

import com.rey.material.widget.TextView;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.Treatment;
import com.bratetix.encd.util.ENCDUtil;

import java.util.Calendar;

public class AddTreatmentActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Holds the text of the selected spinner item. It stays empty until onItemSelected fires, and
     * validation treats empty as a missing dose.
     */
    String dose = "";

    RelativeLayout treatmentNameParent;
    AppCompatEditText treatmentNameEditText;
    RelativeLayout treatmentFormParent;
    AppCompatEditText treatmentFormEditText;
    RelativeLayout treatmentAmountParent;
    AppCompatEditText treatmentAmountEditText;
    RelativeLayout treatmentDoseParent;
    AppCompatEditText treatmentDoseEditText;
    Spinner treatmentDoseSpinner;
    Switch reminderSwitch;
    RelativeLayout treatmentNotesParent;
    AppCompatEditText treatmentNotesEditText;
    TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_treatment);
        addToolbar(R.id.toolbar, getString(R.string.add_treatments_tab_title), true);
        initiView();
    }

    private void initiView() {
        saveButton = findViewById(R.id.addTreatment_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On failure nothing is saved; the failing field's border is red and the screen
                // stays open.
                if (checkMandatoryFields())
                    saveNewTreatment();
            }
        });

        treatmentNameParent = findViewById(R.id.addTreatment_name_parent);
        treatmentNameEditText = findViewById(R.id.addTreatment_name_editText);

        treatmentAmountParent = findViewById(R.id.addTreatment_amount_parent);
        treatmentAmountEditText = findViewById(R.id.addTreatment_amount_editText);

        treatmentDoseParent = findViewById(R.id.addTreatment_dose_parent);
        treatmentDoseEditText = findViewById(R.id.addTreatment_dose_editText);

        treatmentFormParent = findViewById(R.id.addTreatment_form_parent);
        treatmentFormEditText = findViewById(R.id.addTreatment_form_editText);

        treatmentNotesParent = findViewById(R.id.addTreatment_notes_parent);
        treatmentNotesEditText = findViewById(R.id.addTreatment_notes_editText);

        reminderSwitch = findViewById(R.id.addTreatment_reminder_switch);

        treatmentDoseSpinner = findViewById(R.id.addTreatment_dose_spinner);
        // Must run after the spinner is looked up, because initAmountSpinner sets its adapter and
        // listener on it.
        initAmountSpinner();
    }

    private void saveNewTreatment() {
        Treatment treatment = new Treatment();
        treatment.setName(treatmentNameEditText.getText().toString().trim());
        treatment.setMedicineForm(treatmentFormEditText.getText().toString().trim());
        // The daily dose comes from the spinner text captured in dose, not from the dose edit
        // text.
        treatment.setDailyDose(dose);
        treatment.setAmount(treatmentAmountEditText.getText().toString().trim());
        treatment.setReminder(reminderSwitch.isChecked());
        if (ENCDUtil.isNullOrEmpty(treatmentNotesEditText.getText().toString())) {
            treatment.setNotes(treatmentNotesEditText.getText().toString().trim());
        }
        treatment.setNotes(treatmentNotesEditText.getText().toString());
        // Stamps the record with the current time, formatted to a string by ENCDUtil.
        treatment.setLastModificationDate(ENCDUtil.convertDateToString(Calendar.getInstance().getTime()));
        // The reminder count follows the spinner index for positions 1 to 3; for example, position
        // 2 gives 2 reminders. Position 0 or any position above 3 leaves reminderCount unset here.
        if (treatmentDoseSpinner.getSelectedItemPosition() == 1) {
            treatment.setReminderCount(1);
        } else if (treatmentDoseSpinner.getSelectedItemPosition() == 2) {
            treatment.setReminderCount(2);
        } else if (treatmentDoseSpinner.getSelectedItemPosition() == 3) {
            treatment.setReminderCount(3);
        }

        // Tags the treatment with the stored user name, or "1" when none is stored.
        treatment.setUserName(mSharedPreferences.GetStringPreferences("userName", "1"));
        RealmController.getInstance().saveTreatmentObject(treatment);
        setResult(RESULT_OK);
        finish();
    }

    private void initAmountSpinner() {
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.row_spinner2, R.id.spinner_title, getResources().getStringArray(R.array.treatment_amount));
        // Set The Adapter
        treatmentDoseSpinner.setAdapter(adapter);
        // The activity itself is the listener, so each selection updates dose.
        treatmentDoseSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Checks name, amount, form and dose in that order and stops at the first empty one. Fields
     * that passed turn green, the failing one turns red, and later fields keep their previous
     * border. For example, if the name is filled and the amount is empty, the name turns green,
     * the amount turns red and the result is false.
     */
    public boolean checkMandatoryFields() {
        if (ENCDUtil.isNullOrEmpty(treatmentNameEditText.getText().toString())) {
            treatmentNameParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        }
        treatmentNameParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);

        if (ENCDUtil.isNullOrEmpty(treatmentAmountEditText.getText().toString())) {
            treatmentAmountParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        }
        treatmentAmountParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);

        if (ENCDUtil.isNullOrEmpty(treatmentFormEditText.getText().toString())) {
            treatmentFormParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        }
        treatmentFormParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);

        if (ENCDUtil.isNullOrEmpty(dose)) {
            treatmentDoseParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        }
        treatmentDoseParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);

        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads the item from the spinner instead of using the position argument. A Spinner
        // normally reports its initial selection as well, so dose can hold the first entry without
        // any user action.
        dose = treatmentDoseSpinner.getSelectedItem().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
