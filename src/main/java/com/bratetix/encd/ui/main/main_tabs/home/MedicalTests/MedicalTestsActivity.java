/*
 * Hosts the medical-test tabs, choosing them from the patient type stored in shared preferences.
 * NCD patients get three pages (last evaluation, earlier lab results, annual lab results), and
 * other patients get two (visit history, earlier lab results). initViews builds the tab headers
 * and setupViewPager adds pages in the same order. Tab clicks reach onTabClick, which moves the
 * pager to the clicked position.
 */
package com.bratetix.encd.ui.main.main_tabs.home.MedicalTests;

import android.net.Uri;
import android.os.Bundle;

import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.common.custome.CustomPagerAdapter;
import com.bratetix.encd.common.custome.CustomTabView;
import com.bratetix.encd.common.custome.NoSwipeViewPager;
import com.bratetix.encd.object.CustomTabItem;
import com.bratetix.encd.ui.main.main_tabs.home.medical_history.VisitsHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class MedicalTestsActivity extends BaseActivity implements CustomTabView.onTabClickListener {


    CustomTabView tabsView;
    private CustomPagerAdapter mViewPagerAdapter;

    NoSwipeViewPager pager;
    PatientTypes patientType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type is read before initViews and setupViewPager because both choose their content
        // from it; the preference defaults to 1.
        patientType = PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 1));
        setContentView(R.layout.self_evaluation_activity);
        initViews();
        setupViewPager();
        addToolbar(R.id.toolbar, getString(R.string.medical_tests_title), true);
    }

    private void initViews() {
        tabsView = findViewById(R.id.self_evaluation_tabs);
        pager = findViewById(R.id.self_evaluation_viewPager);
        List<CustomTabItem> tabsList = new ArrayList<>();
        // Tab ids here must follow the page order added in setupViewPager, since onTabClick uses
        // the clicked position as the pager index.
        if (patientType == PatientTypes.NCD) {
            tabsList.add(new CustomTabItem(0, "أخر تقييم", true));
            tabsList.add(new CustomTabItem(1, "التحاليل السابقة", false));
            tabsList.add(new CustomTabItem(2, "التحاليل السنوية", false));
        } else {
            tabsList.add(new CustomTabItem(0, "سجل الزيارات", true));
            tabsList.add(new CustomTabItem(1, "التحاليل السابقة", false));
        }
        tabsView.initializeTabs(this, tabsList, true, this);

    }

    private void setupViewPager() {
        mViewPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), mContext);
        if (patientType == PatientTypes.NCD) {
            mViewPagerAdapter.addFragment(new LastEvaluationFragment());
            mViewPagerAdapter.addFragment(new LabHistoryFragment());

            mViewPagerAdapter.addFragment(new AnnualLabHistoryFragment());
        } else {
            mViewPagerAdapter.addFragment(VisitsHistoryFragment.newInstance(true));
            mViewPagerAdapter.addFragment(new LabHistoryFragment());

        }

        pager.setAdapter(mViewPagerAdapter);
        // Setting the limit to the page count keeps every page alive, so switching tabs does not
        // rebuild views and repeat loads in fragments that load on view creation.
        pager.setOffscreenPageLimit(mViewPagerAdapter.getCount());
    }

    @Override
    public void onTabClick(int position) {
        // The position comes straight from the tab view and indexes the adapter's pages, which
        // relies on both lists being built in the same order.
        pager.setCurrentItem(position, true);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
