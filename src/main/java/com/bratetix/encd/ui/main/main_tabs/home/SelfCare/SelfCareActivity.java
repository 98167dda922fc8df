/*
 * Hosts the two self-care tabs, foot care and fundoscopy, on a pager that is switched only by tab
 * clicks. The tabs are built first, then the pager and its adapter. A tab click moves the pager to
 * the page with the same index, so the tab order must match the order in which fragments are
 * added.
 */
package com.bratetix.encd.ui.main.main_tabs.home.SelfCare;

import android.os.Bundle;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.common.custome.CustomPagerAdapter;
import com.bratetix.encd.common.custome.CustomTabView;
import com.bratetix.encd.common.custome.NoSwipeViewPager;
import com.bratetix.encd.object.CustomTabItem;

import java.util.ArrayList;
import java.util.List;

public class SelfCareActivity extends BaseActivity implements CustomTabView.onTabClickListener {

    private CustomPagerAdapter mViewPagerAdapter;
    NoSwipeViewPager pager;
    CustomTabView tabsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_care);

        // initViews must run first, because setupViewPager uses the pager it looks up.
        initViews();
        setupViewPager();

        addToolbar(R.id.toolbar, getString(R.string.self_care_title), true);
    }

    private void initViews() {
        tabsView = findViewById(R.id.self_care_tabs);
        pager = findViewById(R.id.self_care_viewPager);
        List<CustomTabItem> customTabItems = new ArrayList<>();
// create tabs (labels must be sorted the same order as in fragments adapter)
        customTabItems.add(new CustomTabItem(0, "التقييم السنوي للقدمين", true));
        // Index 1 maps to the second fragment added below, FoundscopyFragment; index 0 maps to
        // FootCareFragment.
        customTabItems.add(new CustomTabItem(1, "فحص قاع العين", false));
        tabsView.initializeTabs(this, customTabItems, true, this);
    }

    private void setupViewPager() {
        mViewPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), mContext);
        mViewPagerAdapter.addFragment(new FootCareFragment());
        mViewPagerAdapter.addFragment(new FoundscopyFragment());

        pager.setAdapter(mViewPagerAdapter);
        // The limit equals the page count (2), so both fragments stay alive and the pager does not
        // recreate them when switching tabs.
        pager.setOffscreenPageLimit(mViewPagerAdapter.getCount());

    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of running the default back handling.
        finish();
    }

    @Override
    public void onTabClick(int index) {
        // The tab index is used as the pager position directly, so the two indexes line up only
        // while tab and fragment order match.
        pager.setCurrentItem(index, true);
    }

}
