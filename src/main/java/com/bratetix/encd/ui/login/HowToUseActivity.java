/*
 * Shows the "how to use" screen by placing a ReadTextFragment in fragment_container and passing on
 * the launching intent's PatientType extra as the fragment's argument.
 */
package com.bratetix.encd.ui.login;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.ui.main.drawer_fragments.ReadTextFragment;

public class HowToUseActivity extends BaseActivity {

    private FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);

        addToolbar(R.id.toolbar, getString(R.string.how_to_use_the_application), true);

        // A missing extra yields null, which is forwarded unchanged to the fragment.
        PatientTypes patientTypes = (PatientTypes) getIntent().getSerializableExtra("PatientType");

        ReadTextFragment readTextFragment = new ReadTextFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PatientType", patientTypes);
        readTextFragment.setArguments(bundle);

        // Uses replace, so any fragment already in the container is swapped out.
        FragmentTransaction fragmentTransaction = oFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, readTextFragment);
        fragmentTransaction.commit();
    }
}
