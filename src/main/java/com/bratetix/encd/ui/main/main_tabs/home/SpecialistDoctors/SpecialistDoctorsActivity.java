/*
 * Hosts the cardiologist and ophthalmologist tabs on a pager that moves only when a tab is
 * clicked. It reuses the self-evaluation layout and its view ids. The tabs are created before the
 * pager, and each tab's index equals the position of the fragment added in the same order.
 */
package com.bratetix.encd.ui.main.main_tabs.home.SpecialistDoctors;

import android.net.Uri;
import android.os.Bundle;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.common.custome.CustomPagerAdapter;
import com.bratetix.encd.common.custome.CustomTabView;
import com.bratetix.encd.common.custome.NoSwipeViewPager;
import com.bratetix.encd.object.CustomTabItem;

import java.util.ArrayList;
import java.util.List;

public class SpecialistDoctorsActivity extends BaseActivity implements CustomTabView.onTabClickListener{

    CustomTabView tabsView;
    private CustomPagerAdapter mViewPagerAdapter;
    NoSwipeViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_evaluation_activity);
        // initViews runs before setupViewPager because the pager it finds is needed there.
        initViews();
        setupViewPager();
        addToolbar(R.id.toolbar, getString(R.string.specialist_doctors_title), true);
    }

    private void initViews() {
        tabsView = findViewById(R.id.self_evaluation_tabs);
        pager = findViewById(R.id.self_evaluation_viewPager);
        List<CustomTabItem> customTabItems = new ArrayList<>();
// create tabs (labels must be sorted the same order as in fragments adapter)
        customTabItems.add(new CustomTabItem(0, "القلب", true));
        // Index 1 pairs with OphthalmologistFragment, the second fragment added below; index 0
        // pairs with CardioLogistFragment.
        customTabItems.add(new CustomTabItem(1, "العيون", false));
        tabsView.initializeTabs(this, customTabItems, true, this);
    }

    private void setupViewPager() {
        mViewPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), mContext);
        mViewPagerAdapter.addFragment(new CardioLogistFragment());
        mViewPagerAdapter.addFragment(new OphthalmologistFragment());

        pager.setAdapter(mViewPagerAdapter);
        // The limit equals the page count (2), so both fragments are kept alive across tab
        // switches instead of being recreated.
        pager.setOffscreenPageLimit(mViewPagerAdapter.getCount());

    }
    @Override
    public void onTabClick(int index) {
        // The clicked tab's index is used as the pager position as is, so tab order and fragment
        // order must stay in step.
        pager.setCurrentItem(index, true);
    }

/**
 * Declares a callback that receives a Uri; this activity does not implement it.
 */
public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
    }
}
