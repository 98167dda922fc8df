/*
 * Hosts the risk-factor screens in a pager, with tabs chosen by the patient type stored under the
 * PatientType preference (default 1). For NCD patients it builds three tab items and three
 * fragments: risk factors, early complications and late complications. onTabClick keeps the tab
 * view and the pager in step. For other patient types only the risk-factors fragment is added and
 * the tab bar is hidden. initViews must run before setupViewPager, because it finds the pager that
 * setupViewPager gives the adapter.
 */
package com.bratetix.encd.ui.main.main_tabs.home.RickFactors;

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

public class RiskFactorsActivity extends BaseActivity implements CustomTabView.onTabClickListener{
    CustomTabView tabsView;
    NoSwipeViewPager pager;
    private CustomPagerAdapter mViewPagerAdapter;
    /**
     * Read once in onCreate, before initViews and setupViewPager, which both branch on it.
     */
    PatientTypes patientType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        patientType = PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 1));
        setContentView(R.layout.self_evaluation_activity);
        initViews();
        setupViewPager();

        // The preference is read again here, with the same NCD test, to pick the toolbar title.
        if(PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 1)) == PatientTypes.NCD) {
            addToolbar(R.id.toolbar, getString(R.string.risk_factors_title), true);
        }else{
            addToolbar(R.id.toolbar, getString(R.string.risk_factors_title_non_ncd), true);
        }

    }


    private void initViews(){
        tabsView = findViewById(R.id.self_evaluation_tabs);
        pager = findViewById(R.id.self_evaluation_viewPager);
        if(patientType == PatientTypes.NCD) {

            List<CustomTabItem> tabItems = new ArrayList<>();
            // Tab ids 0 to 2 follow the order in which setupViewPager adds the three fragments.
            // Only the first tab starts selected.
            tabItems.add(new CustomTabItem(0, "عوامل الخطورة", true));
            tabItems.add(new CustomTabItem(1, "المضاعفات المبكرة", false));
            tabItems.add(new CustomTabItem(2, "المضاعفات المتأخرة", false));

            tabsView.initializeTabs(this, tabItems, true, this);
        }else {
            tabsView.setVisibility(View.GONE);
        }

    }

    private void setupViewPager() {
        mViewPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), mContext);

        // The fragments are built with their no-argument constructors, so loadDataOnCreate keeps
        // whatever default GeneralListFragment gives it.
        mViewPagerAdapter.addFragment(new RiskFactorsFragment());
        if(patientType == PatientTypes.NCD) {
            mViewPagerAdapter.addFragment(new EarlyComplicationsFragment());
            mViewPagerAdapter.addFragment(new LateComplicationsFragment());
        }

        pager.setAdapter(mViewPagerAdapter);
        // The limit equals the page count (3 for NCD, otherwise 1), so every page stays within the
        // offscreen range and is kept alive when tabs change.
        pager.setOffscreenPageLimit(mViewPagerAdapter.getCount());


    }

    @Override
    public void onTabClick(int position) {
        // The tapped position is used directly as the pager index, with a smooth scroll.
        pager.setCurrentItem(position,true);
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
