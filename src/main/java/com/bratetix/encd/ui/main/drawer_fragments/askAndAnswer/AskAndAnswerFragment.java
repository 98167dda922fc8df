/*
 * Builds the question screen from a custom tab bar and a pager whose page order matches the tab
 * ids. The patient type is read from preferences in onCreate, before onCreateView, because both
 * initViews and setupViewPager branch on it. A tab click reaches onTabClick, which moves the pager
 * to the same index, so each tab id must equal the position of its page in the adapter.
 */
package com.bratetix.encd.ui.main.drawer_fragments.askAndAnswer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.common.custome.CustomPagerAdapter;
import com.bratetix.encd.common.custome.CustomTabView;
import com.bratetix.encd.common.custome.NoSwipeViewPager;
import com.bratetix.encd.object.CustomTabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the FAQ page and the ask-a-question page in a pager with swiping turned off, so the tab
 * bar is the way to switch pages. NON_BRATETIX users get only the FAQ page, and the tab bar is
 * hidden.
 */
public class AskAndAnswerFragment extends BaseFragment implements CustomTabView.onTabClickListener {

    /**
     * Views
     */
    CustomTabView tabsView;
    NoSwipeViewPager pager;

    PatientTypes patientType;


    /**
     * Listeners
     */
    private OnFragmentInteractionListener mListener;


    public AskAndAnswerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 1 when no type was stored; PatientTypes.fromInt turns the stored int into
        // the enum.
        patientType = PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ask_and_answer, container, false);


        // initViews must run first because setupViewPager uses the pager that it finds.
        initViews(view);
        setupViewPager();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View v) {
        tabsView = v.findViewById(R.id.ask_and_answer_tabs);
        if (patientType != PatientTypes.NON_BRATETIX) {
            List<CustomTabItem> items = new ArrayList<>();
            // Ids 0 and 1 match the order of the pages added in setupViewPager, and the first tab
            // starts selected like the pager's first page.
            items.add(new CustomTabItem(0, "الأسئلة الشائعة", true));
            items.add(new CustomTabItem(1, "هل لديك سؤال؟", false));
            tabsView.initializeTabs(getActivity(), items, true, this);
        } else {
            tabsView.setVisibility(View.GONE);
        }
        pager = v.findViewById(R.id.ask_and_answer_viewPager);
    }

    private void setupViewPager() {

        CustomPagerAdapter adapter = new CustomPagerAdapter(getChildFragmentManager(), mContext);
        adapter.addFragment(new CommonQuestionsFragment());
        // The FAQ page is always added at position 0; the ask page is added at position 1 only
        // when tabs exist to reach it.
        if (patientType != PatientTypes.NON_BRATETIX)
            adapter.addFragment(new AskQuestionsFragment());

        pager.setAdapter(adapter);
        // The limit equals the page count, 1 or 2, so every page is kept in memory once made and
        // is not rebuilt on tab switches.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setCurrentItem(0, true);
    }

    public void updateView() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onTabClick(int index) {
        // The tab index is used directly as the page index, relying on the order set up in
        // initViews and setupViewPager.
        pager.setCurrentItem(index, true);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
