/*
 * Hosts a ChartsFragment in the charts container, under a toolbar whose back arrow is enabled.
 */
package com.bratetix.encd.ui.main.NoneBratetix;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.ui.main.main_tabs.home.self_evaluation.ChartsFragment;

public class ChartsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charts);
        addToolbar(R.id.toolbar, getString(R.string.chart), true);
        // A recreated screen keeps the chart fragment it restored.
        if (savedInstanceState == null)
            initViews();
    }

    @Override
    public void onBackPressed() {
        // Calling finish first means back closes the whole activity, rather than only popping the
        // fragment that initViews placed on the back stack.
        finish();
        super.onBackPressed();
    }

    private void initViews() {
        FragmentTransaction transaction = oFragmentManager.beginTransaction();
        ChartsFragment fragment = new ChartsFragment();
        transaction.replace(R.id.charts_container_frame, fragment);
        // The back stack entry is named with the fragment's simple class name.
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
