/*
 * Loads the patient history checklist stored under the user name kept in shared preferences and
 * hands it to a custom view that draws it. When that list is empty, ten fixed items are added and
 * stored first. onCreate must call initItems before init, because init passes the list field to
 * the view. The save button writes that same list object back under the same user name, then
 * closes the screen. The user name is read with an empty default both when loading and when
 * saving, so both always use the same key.
 */
package com.bratetix.encd.ui.main.NoneBratetix;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.common.custome.CustomPatientHistoryView;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.PatientHistoryItem;

import java.util.List;

/**
 * Screen for a non-BRATETIX patient's history checklist. The list is kept per stored user name and
 * saved back to the store on the save button.
 */
public class PatientHistoryNoneBratetixActivity extends BaseActivity implements View.OnClickListener{
  /**
   * One list reference is shared by initItems, the drawn view and onClick, so the save button
   * stores whatever state these item objects hold at that moment.
   */
  private List<PatientHistoryItem> patientHistoryItems;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the soft keyboard hidden when the screen first opens.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setContentView(R.layout.activity_patient_history_none_bratetix);
    addToolbar(R.id.toolbar, "\u0627\u0644\u0633\u064a\u0631\u0629 \u0627\u0644\u0645\u0631\u0636\u064a\u0629", true);
    // Order matters: initItems fills the list that init then draws.
    initItems();
    init();
  }

  private void initItems() {
    patientHistoryItems = RealmController.getInstance()
        .getPatientHistory(mSharedPreferences.GetStringPreferences("userName", ""));
    // first use: fill and store the default history items
    if (patientHistoryItems.isEmpty()) {
      // Ten items are added in this fixed order, each built with false as its second argument.
      patientHistoryItems.add(new PatientHistoryItem("\u0627\u0644\u0633\u0631\u0637\u0627\u0646", false));
      patientHistoryItems.add(new PatientHistoryItem("\u0627\u0644\u0623\u0645\u0631\u0627\u0636 \u0627\u0644\u0642\u0644\u0628\u064a\u0629 \u0627\u0644\u0648\u0639\u0627\u0626\u064a\u0629", false));
      patientHistoryItems.add(new PatientHistoryItem("\u0627\u0644\u0625\u0639\u0627\u0642\u0629", false));
      patientHistoryItems.add(new PatientHistoryItem("\u0623\u0645\u0631\u0627\u0636 \u0627\u0644\u063a\u062f\u062f \u0627\u0644\u0635\u0645\u0627\u0621", false));
      patientHistoryItems.add(new PatientHistoryItem("\u0623\u0645\u0631\u0627\u0636 \u0627\u0644\u0639\u064a\u0648\u0646", false));
      patientHistoryItems.add(new PatientHistoryItem("\u0623\u0645\u0631\u0627\u0636 \u0627\u0644\u062c\u0647\u0627\u0632 \u0627\u0644\u0647\u0636\u0645\u064a\n(\u0627\u0644\u0645\u0639\u062f\u064a,\u0627\u0644\u0645\u0639\u0648\u064a \u0648 \u0627\u0644\u0643\u0628\u062f)", false));
      patientHistoryItems.add(new PatientHistoryItem("\u0627\u0636\u0637\u0631\u0627\u0628 \u0639\u0642\u0644\u064a \u0646\u0641\u0633\u064a", false));
      patientHistoryItems.add(new PatientHistoryItem("\u0627\u0644\u0623\u0645\u0631\u0627\u0636 \u0627\u0644\u0639\u0635\u0628\u064a\u0629", false));
      patientHistoryItems.add(new PatientHistoryItem("\u0627\u0644\u0623\u062c\u0647\u0632\u0629 \u0627\u0644\u062a\u0639\u0648\u064a\u0636\u064a\u0629/ \u0627\u0644\u0623\u062c\u0647\u0632\u0629-\u0627\u0644\u0623\u0637\u0631\u0627\u0641 \u0627\u0644\u0635\u0646\u0627\u0639\u064a\u0629", false));
      patientHistoryItems.add(new PatientHistoryItem("\u0623\u0645\u0631\u0627\u0636 \u0627\u0644\u062c\u0647\u0627\u0632 \u0627\u0644\u0628\u0648\u0644\u064a", false));
      // Stores the seeded list at once, so the next opening finds a non-empty list and skips this
      // block.
      RealmController.getInstance()
          .savePatientHistory(patientHistoryItems, mSharedPreferences.GetStringPreferences("userName", ""));
    }
   }

  private void init() {
    CustomPatientHistoryView customPatientHistoryView = findViewById(R.id.customPatientHistoryView);
    // The view receives the activity's own list, not a copy made here.
    customPatientHistoryView.drawItems(patientHistoryItems);
    findViewById(R.id.patientHistory_save_button).setOnClickListener(this);

  }

  private void savePatientHistory() {
  }

  @Override public void onClick(View v) {
    switch (v.getId()){
      case R.id.patientHistory_save_button:
        // Saves under the same preference key and default used in initItems, and only then
        // finishes the activity.
        RealmController.getInstance()
            .savePatientHistory(patientHistoryItems,
                mSharedPreferences.GetStringPreferences("userName", ""));
        finish();

        break;
    }
  }
}
