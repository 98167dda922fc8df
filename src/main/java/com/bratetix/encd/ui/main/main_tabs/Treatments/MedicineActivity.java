/*
 * Screen that holds one MasterMedicineFragment inside the activity_charts layout, under a toolbar
 * with the treatments title. The fragment is added in onCreate and is created to load its data as
 * soon as its view exists. Back closes the whole activity straight away.
 */
package com.bratetix.encd.ui.main.main_tabs.Treatments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;

public class MedicineActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_charts);

    addToolbar(R.id.toolbar, getString(R.string.treatments_tab_title), true);

    initViews();

  }

  @Override
  public void onBackPressed() {
    // The default back handling would first pop the fragment's back-stack entry and leave the
    // container empty. Calling finish closes the screen in one press.
    finish();
  }

  private void initViews() {
    FragmentTransaction fragTransaction =  oFragmentManager.beginTransaction();
    // The value true is needed because this fragment has no visibility callback. Without it,
    // nothing would load until updateData was called.
    MasterMedicineFragment mMasterMedicineFragment = MasterMedicineFragment.newInstance(true);
    fragTransaction.add(R.id.charts_container_frame, mMasterMedicineFragment);
    fragTransaction.addToBackStack(mMasterMedicineFragment.getClass().getSimpleName());
    fragTransaction.commit();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }


}
