/*
 * Shows one content screen chosen by a page key, which comes either from the launching intent or
 * from a tapped notification. The matching fragment is placed in the charts container. The patient
 * type, read from preferences at start, decides which medication screen is used. A tapped
 * notification without a page shows its message in a dialog instead, and when showDetailsOnly is
 * true a mark-as-read request is also sent.
 */
package com.bratetix.encd.ui.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.common.custome.NotificationsCardView;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.NotificationObject;
import com.bratetix.encd.ui.main.NoneBratetix.NonNCDTreatmentsFragment;
import com.bratetix.encd.ui.main.main_tabs.NotificationsFragment;
import com.bratetix.encd.ui.main.main_tabs.Treatments.MedicinesPrescribedFragment;
import com.bratetix.encd.ui.main.main_tabs.home.MedicalTests.AnnualLabHistoryFragment;
import com.bratetix.encd.ui.main.main_tabs.home.MedicalTests.LabHistoryFragment;
import com.bratetix.encd.ui.main.main_tabs.home.MedicalTests.LastEvaluationFragment;
import com.bratetix.encd.ui.main.main_tabs.home.RickFactors.EarlyComplicationsFragment;
import com.bratetix.encd.ui.main.main_tabs.home.RickFactors.LateComplicationsFragment;
import com.bratetix.encd.ui.main.main_tabs.home.RickFactors.RiskFactorsFragment;
import com.bratetix.encd.util.CustomDialog;

public class NotificationsHandlerActivity extends BaseActivity
        implements NotificationsCardView.NotificationClickListener {



    /**
     * Loaded once in initViews from preferences, defaulting to 1 when nothing is stored, and
     * mapped through PatientTypes.fromInt.
     */
    private PatientTypes patientType;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_charts);
        addToolbar(R.id.toolbar, getString(R.string.treatments_tab_title), true);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK and finishes without popping any stacked fragments.
        setResult(RESULT_OK);
        finish();
    }

    private void initViews() {
        patientType = PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 1));
        // The intent must carry a non-null "page" extra, because openTargetPage calls equals on it
        // directly.
        openTargetPage(getIntent().getStringExtra("page"));
    }

    /**
     * Maps a page key to a fragment, and any unknown key falls back to the notifications list.
     * "risk_factors" and "risk_scores" both open RiskFactorsFragment. The medication branch keeps
     * the toolbar title set in onCreate.
     */
    private void openTargetPage(String targetPage) {
        FragmentTransaction transaction = oFragmentManager.beginTransaction();
        BaseFragment fragment = null;
        if (targetPage.equals("medication")) {
            if (patientType == PatientTypes.NCD) {
                fragment = MedicinesPrescribedFragment.newInstance(true);
            } else {
                fragment = new NonNCDTreatmentsFragment();
            }
        } else if (targetPage.equals("risk_factors")) {
            setTitle("عوامل الخطورة");
            fragment = new RiskFactorsFragment();
        } else if (targetPage.equals("risk_scores")) {
            setTitle("عوامل الخطورة");
            fragment = new RiskFactorsFragment();
        } else if (targetPage.equals("lab_tests")) {
            setTitle("التحاليل السابقة");
            fragment = LabHistoryFragment.newInstance(true);
        } else if (targetPage.equals("annual_lab_tests")) {
            setTitle("التحاليل السنوية");
            fragment = AnnualLabHistoryFragment.newInstance(true);
        } else if (targetPage.equals("early_complication")) {
            setTitle("المضاعفات المبكرة");
            fragment = EarlyComplicationsFragment.newInstance(true);
        } else if (targetPage.equals("late_complication")) {
            setTitle("المضاعفات المتأخرة");
            fragment = LateComplicationsFragment.newInstance(true);
        } else if (targetPage.equals("control_status")) {
            setTitle("اخر تقييم");
            fragment = new LastEvaluationFragment();
        } else {
            setTitle("التنبيهات");
            fragment = new NotificationsFragment();
        }
        // Uses add rather than replace, so a page opened from a notification stacks on top of the
        // current fragment in the same container. Each page is recorded on the back stack.
        transaction.add(R.id.charts_container_frame, fragment);
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNotificationItemClick(NotificationObject notification, boolean showDetailsOnly) {
        // A page is used only when it is non-null and non-empty; otherwise the message is shown in
        // a dialog with one button.
        if (notification.getPage() != null && notification.getPage().length() > 0) {
            openTargetPage(notification.getPage());
        } else {
            CustomDialog dialog = CustomDialog.newInstance("", notification.getMessage(), "حسناَ");
            dialog.show(getSupportFragmentManager().beginTransaction(), "dialog");
        }

        // The read request is sent only when showDetailsOnly is true. Failure goes to the
        // listener's default handling and success does nothing.
        if (showDetailsOnly) {
            mServerManager.markNotificationAsReadRequest(notification.getId(), new ResponseListener() {
                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                }

                @Override
                public void onSuccessResponse(ServerResponse response) {

                }
            });
        }
    }

}
