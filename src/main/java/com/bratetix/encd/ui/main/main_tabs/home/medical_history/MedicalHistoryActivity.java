/*
 * Hosts the medical-history screen as a tab strip over a non-swiping pager whose pages depend on
 * the stored patient type. The tabs and the pager fragments are built in the same order, so the
 * position of a clicked tab selects the matching page directly. NCD patients get patient history,
 * family profile and visit history pages, and other patients get only the non-NCD history and
 * family profile pages. patientType is read before initViews and setupViewPager because both
 * branch on it.
 */
package com.bratetix.encd.ui.main.main_tabs.home.medical_history;

import android.net.Uri;
import android.os.Bundle;

import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.common.custome.CustomPagerAdapter;
import com.bratetix.encd.common.custome.CustomTabView;
import com.bratetix.encd.common.custome.NoSwipeViewPager;
import com.bratetix.encd.object.CustomTabItem;

import java.util.ArrayList;
import java.util.List;

public class MedicalHistoryActivity extends BaseActivity implements CustomTabView.onTabClickListener {
    CustomTabView tabsView;
    NoSwipeViewPager pager;
    private CustomPagerAdapter mViewPagerAdapter;
    PatientTypes patientType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_evaluation_activity);
        // When the PatientType preference is missing, the default here is 1.
        patientType = PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 1));
        initViews();
        setupViewPager();
        // The toolbar title reads PatientType from preferences again. NCD picks the NCD title, and
        // any other value picks the non-NCD title.
        if (PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 0)) == PatientTypes.NCD) {
            addToolbar(R.id.toolbar, getString(R.string.medical_history_title), true);
        } else addToolbar(R.id.toolbar, getString(R.string.medical_history_title_non_ncd), true);
    }

    private void initViews() {

        tabsView = findViewById(R.id.self_evaluation_tabs);
        pager = findViewById(R.id.self_evaluation_viewPager);

        List<CustomTabItem> tabs = new ArrayList<>();
        // Tab ids 0, 1 and 2 match the pager positions of the fragments added in setupViewPager.
        // Only this first tab is constructed with true.
        CustomTabItem patientHistory = new CustomTabItem(0, "السيرة المرضية", true);

        CustomTabItem familyProfile = new CustomTabItem(1, "الأمراض الوراثية", false);
        tabs.add(patientHistory);

        tabs.add(familyProfile);
        // The third tab exists only for NCD patients, which matches the third page that
        // setupViewPager adds only for NCD patients.
        if (patientType == PatientTypes.NCD) {
            CustomTabItem visitsHistory = new CustomTabItem(2, "سجل الزيارات", false);
            tabs.add(visitsHistory);

        }
        tabsView.initializeTabs(this, tabs, true, this);

    }

    private void setupViewPager() {

        mViewPagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), mContext);
        // The first page is the card-based PatientHistoryFragment for NCD patients and the
        // list-based NonNCDPatientHistoryFragment for everyone else.
        if (patientType == PatientTypes.NCD) {
            mViewPagerAdapter.addFragment(new PatientHistoryFragment());
        } else mViewPagerAdapter.addFragment(new NonNCDPatientHistoryFragment());
        mViewPagerAdapter.addFragment(new FamilyProfileFragment());
        if (patientType == PatientTypes.NCD) {
            // Passing false makes the visits page fetch on first visibility instead of when its
            // view is created.
            mViewPagerAdapter.addFragment(VisitsHistoryFragment.newInstance(false));
        }

        pager.setAdapter(mViewPagerAdapter);
        // An offscreen limit equal to the page count keeps every page's fragment alive. Pages that
        // load in onViewCreated therefore fetch as soon as the pager builds them, while lazy pages
        // wait until they are visible.
        pager.setOffscreenPageLimit(mViewPagerAdapter.getCount());
    }


    @Override
    public void onTabClick(int position) {
        // The tab position is used unchanged as the page index, which depends on tab order
        // matching fragment order.
        pager.setCurrentItem(position, true);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
