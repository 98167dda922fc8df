/*
 * Reads the patient type once in onCreate, and that one value decides both whether the tab bar is
 * shown and whether ChartsFragment is added as a second pager page. Tab clicks move the pager, and
 * activity results are passed to the first page.
 */
package com.bratetix.encd.ui.main.main_tabs.home.self_evaluation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.common.custome.CustomPagerAdapter;
import com.bratetix.encd.common.custome.CustomTabView;
import com.bratetix.encd.common.custome.NoSwipeViewPager;
import com.bratetix.encd.object.CustomTabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the self assessment list and, for patients other than NON_BRATETIX, a charts page, with
 * custom tabs switching between them.
 */
public class SelfEvaluationActivity extends BaseActivity implements CustomTabView.onTabClickListener {

    CustomTabView tabsView;
    NoSwipeViewPager pager;
    private CustomPagerAdapter mViewPagerAdapter;
    PatientTypes patientType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initViews and setupViewPager, which both branch on it.
        patientType = PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 1));
        setContentView(R.layout.self_evaluation_activity);
        initViews();
        setupViewPager();
        addToolbar(R.id.toolbar, getString(R.string.self_evaluation), true);
    }

    private void initViews() {
        tabsView = findViewById(R.id.self_evaluation_tabs);
        pager = findViewById(R.id.self_evaluation_viewPager);
        // NON_BRATETIX users get only the list page, so the tab bar is hidden.
        if (patientType != PatientTypes.NON_BRATETIX) {

            List<CustomTabItem> tabItems = new ArrayList<>();
            // The tab ids 0 and 1 match the pager positions of the list and the charts page, and
            // the first tab starts selected.
            tabItems.add(new CustomTabItem(0, "القياسات", true));
            tabItems.add(new CustomTabItem(1, "المخططات", false));

            tabsView.initializeTabs(SelfEvaluationActivity.this, tabItems, true, this);
        } else
            tabsView.setVisibility(View.GONE);
    }

    private void setupViewPager() {
        mViewPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), mContext);
        // The list fragment is always added first, so it sits at position 0 for both patient
        // types.
        mViewPagerAdapter.addFragment(new SelfAssessmentListFragment());
        if (patientType != PatientTypes.NON_BRATETIX) {

            mViewPagerAdapter.addFragment(new ChartsFragment());
        }
        pager.setAdapter(mViewPagerAdapter);
        // The limit equals the page count, so every page stays alive while the user switches tabs.
        pager.setOffscreenPageLimit(mViewPagerAdapter.getCount());
    }


    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the page at position 0, the list fragment, without checking
        // the request code. That fragment reloads its list on RESULT_OK.
        mViewPagerAdapter.getItem(0).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onTabClick(int position) {
        // The tab position is used directly as the pager index, which relies on the tab ids
        // matching the order pages were added.
        pager.setCurrentItem(position, true);
    }
}
