/*
 * Shows the stored user's treatments in a vertical list and opens AddTreatmentActivity to add one.
 * If no user name is stored, it starts PreLoginActivity as a new cleared task and finishes before
 * any view is set up. When the add screen returns RESULT_OK, the list is rebuilt from the store
 * with a fresh adapter.
 */
package com.bratetix.encd.ui.main.NoneBratetix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.Treatment;
import com.bratetix.encd.ui.login.PreLoginActivity;

import java.util.List;

public class TreatmentsActivity extends BaseActivity {
    private RecyclerView recyclerTreatments;
    private TextView tvAddNewTreatment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatments);
        addToolbar(R.id.toolbar, getString(R.string.treatments_tab_title), true);
        // no stored user: send to the login screen
        String userName = mSharedPreferences.GetStringPreferences("userName", null);
        if (userName == null) {
            Intent intent = new Intent(this, PreLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Together these flags start the login screen as the root of a new task and clear the
            // existing back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            // Returning here skips initViews and the recycler setup, whose views would never be
            // shown.
            return;
        }

        initViews();
        tvAddNewTreatment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is passed, but onActivityResult checks only the result code.
                startActivityForResult(new Intent(TreatmentsActivity.this,AddTreatmentActivity.class), 100);
            }
        });
        initiRecycler();
    }

  private void initiRecycler() {
    // On the onCreate path a stored name has already been found, so the "1" default is not used
    // there.
    final String userName = mSharedPreferences.GetStringPreferences("userName", "1");
    List<Treatment> treatmentList=RealmController.getInstance().getTreatmentsList(userName);
    TreatmentListAdapter adapter=new TreatmentListAdapter(this,treatmentList);
    recyclerTreatments.setLayoutManager(new LinearLayoutManager(this));
    recyclerTreatments.setAdapter(adapter);

  }

    private void initViews() {
        tvAddNewTreatment=findViewById(R.id.treatments_add_button);
        recyclerTreatments=findViewById(R.id.treatments_recycler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Builds a new adapter over a freshly read list instead of updating the old one.
            initiRecycler();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
