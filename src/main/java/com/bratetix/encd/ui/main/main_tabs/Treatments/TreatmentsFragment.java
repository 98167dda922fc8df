/*
 * Treatments screen with a custom bar of three tabs and a ViewPager of three list fragments. The
 * page order is master medicines, last prescription and prescribed medicines. A tab click moves
 * the pager to the same index, so the order of tabsList must match the order of the addFragment
 * calls. The offscreen limit equals the page count, so the pager keeps all three pages. updateView
 * reloads the first page.
 */
package com.bratetix.encd.ui.main.main_tabs.Treatments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.common.custome.CustomPagerAdapter;
import com.bratetix.encd.common.custome.CustomTabView;
import com.bratetix.encd.common.custome.NoSwipeViewPager;
import com.bratetix.encd.object.CustomTabItem;

import java.util.ArrayList;
import java.util.List;

public class TreatmentsFragment extends BaseFragment implements CustomTabView.onTabClickListener {

  private OnFragmentInteractionListener mListener;
  CustomTabView tabsView;
  NoSwipeViewPager pager;
  private CustomPagerAdapter mViewPagerAdapter;

  public TreatmentsFragment() {
    // Required empty public constructor
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_treatments, container, false);
    initViews(view);
    setupViewPager();
    return view;
  }

  private void initViews(View view) {
    tabsView = view.findViewById(R.id.treatments_tabs);
    List<CustomTabItem> tabsList = new ArrayList<>();
    // The ids 0 to 2 match the pager positions. Only the first tab starts selected, which matches
    // the pager's first page.
    tabsList.add(new CustomTabItem(0, "الأدوية الأساسية", true));
    tabsList.add(new CustomTabItem(1, "أخر وصفة طبية", false));
    tabsList.add(new CustomTabItem(2, "الأدوية المصروفة", false));

    // Passing this as the listener sends tab clicks to onTabClick.
    tabsView.initializeTabs(getActivity(), tabsList, true, this);

    pager = view.findViewById(R.id.treatments_viewPager);

  }

  private void setupViewPager() {

    // The adapter uses the activity's fragment manager, not this fragment's child manager.
    mViewPagerAdapter = new CustomPagerAdapter(getActivity().getSupportFragmentManager(), mContext);
    mViewPagerAdapter.addFragment(new MasterMedicineFragment());
    mViewPagerAdapter.addFragment(new LastMedicineFragment());
    mViewPagerAdapter.addFragment(new MedicinesPrescribedFragment());
    pager.setAdapter(mViewPagerAdapter);

    // The limit equals the page count, three here, so no page is destroyed when the user moves
    // between tabs. The pages then reload through their visibility hooks, not through view
    // recreation.
    pager.setOffscreenPageLimit(mViewPagerAdapter.getCount());
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  public interface OnFragmentInteractionListener {
    void onFragmentInteraction();
  }

  /**
   * Does nothing if called before onCreateView has set up the adapter.
   */
  public void updateView() {
    if (mViewPagerAdapter != null) {
      // Index 0 must still be the MasterMedicineFragment added first in setupViewPager, or this
      // cast fails.
      MasterMedicineFragment masterMedicineFragment = (MasterMedicineFragment) mViewPagerAdapter.getItem(0);
      masterMedicineFragment.updateData();
    }
  }

  @Override
  public void onTabClick(int position) {
    // Moves with a smooth scroll to the page at the same index as the clicked tab.
    pager.setCurrentItem(position, true);
  }
}
