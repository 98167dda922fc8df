/*
 * Hosts the app's main navigation. onCreate builds the toolbar, the drawer and the tabs, then
 * hands the launch intent to handleIntent, which picks a tab through selectTab. A selected tab
 * moves the pager and refreshes its page through updateView; if the page is not yet resumed, the
 * tab is recorded in pendingUpdateTab for the fragment lifecycle callback to finish. Drawer pages
 * share oFragmentManager with the pager, and the back stack listener shows their frame only while
 * one is stacked. The notifications tab title carries the unread count, fetched on every resume
 * and again after a notification is marked read.
 */
package com.bratetix.encd.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.common.custome.CustomPagerAdapter;
import com.bratetix.encd.common.custome.NoSwipeViewPager;
import com.bratetix.encd.common.custome.NotificationsCardView;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.NotificationObject;
import com.bratetix.encd.ui.login.ChangePasswordActivity;
import com.bratetix.encd.ui.main.drawer_fragments.HowToUseAppFragment;
import com.bratetix.encd.ui.main.drawer_fragments.ProfileFragment;
import com.bratetix.encd.ui.main.drawer_fragments.askAndAnswer.AskAndAnswerFragment;
import com.bratetix.encd.ui.main.drawer_fragments.contact_us.ContactUsFragment;
import com.bratetix.encd.ui.main.main_tabs.HealthTipsFragment;
import com.bratetix.encd.ui.main.main_tabs.NotificationsFragment;
import com.bratetix.encd.ui.main.main_tabs.Treatments.MedicineActivity;
import com.bratetix.encd.ui.main.main_tabs.Treatments.TreatmentsFragment;
import com.bratetix.encd.ui.main.main_tabs.calendar.CalendarFragment;
import com.bratetix.encd.ui.main.main_tabs.home.HomeFragment;
import com.bratetix.encd.util.CustomDialog;
import com.bratetix.encd.util.ENCDUtil;
import com.google.android.material.tabs.TabLayout;

/**
 * The main screen: five tabs (home, calendar, treatments, notifications, health tips) over a pager
 * that does not swipe, and a navigation drawer opened from the toolbar's menu icon. Drawer pages go
 * into main_drawer_framlayout on the back stack, each with its title; back pops them and returns
 * through the title stack. Extras: "position" selects the tab (3 is notifications),
 * "openNotification" with "page" opens that notification's page, "OpenTreatments" the treatments
 * tab with the medicine list (MedicineActivity) over it.
 */
public class MainDrawerActivity extends BaseActivity implements NotificationsCardView.NotificationClickListener {

    /**
     * Indexes into the tab order built in setupTabs; they must follow the order of the addFragment
     * calls and of the titles array.
     */
    private static final int TAB_TREATMENTS = 2;
    private static final int TAB_NOTIFICATIONS = 3;

    private DrawerLayout drawerLayout;
    private View drawerFrame;
    private TabLayout tabLayout;
    private NoSwipeViewPager pager;
    private CustomPagerAdapter mPagerAdapter;
    /**
     * A tab shown before its page is resumed; its updateView runs once the page is resumed.
     */
    private int pendingUpdateTab = -1;

    /**
     * Moves the pager without animation to the chosen tab and refreshes that page. Reselection is
     * left empty here; selectTab covers it by calling onTabSelected itself.
     */
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            pager.setCurrentItem(tab.getPosition(), false);
            showTab(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * setupTabs must run before handleIntent, which reads mPagerAdapter and tabLayout.
     * drawerLayout must be set before initDrawerItems and the menu icon listener use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        addToolbar(R.id.toolbar, getString(R.string.app_name), false);
        // The centred toolbar_textView shows the title, not the action bar's own.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setTitle(getString(R.string.app_name));

        drawerLayout = findViewById(R.id.main_drawer_layout);
        drawerFrame = findViewById(R.id.main_drawer_framlayout);
        findViewById(R.id.toolbar_image).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        initDrawerItems();
        // Whenever the back stack changes, the drawer frame is shown while at least one drawer
        // page is stacked: a count of 1 gives VISIBLE, and popping the last page back to 0 gives
        // GONE.
        oFragmentManager.addOnBackStackChangedListener(() ->
                drawerFrame.setVisibility(oFragmentManager.getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE));

        setupTabs();
        handleIntent(getIntent());
        // An NCD user's medicines, with their daily doses, are kept for the medicine reminders.
        if (PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 1)) == PatientTypes.NCD)
            mServerManager.getMasterMedicinesListRequest(null);
    }

    /**
     * The new intent replaces the stored one, so later getIntent calls see it. It is then handled
     * like the launch intent: a tab is selected again and any notification page opens.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume, so the count stays current after returning from another
        // screen.
        getNotificationsCount();
    }

    /**
     * Four items open drawer pages. Change password and logout only close the drawer first and
     * leave the back stack as it is.
     */
    private void initDrawerItems() {
        findViewById(R.id.main_drawer_profile).setOnClickListener(v ->
                openDrawerPage(new ProfileFragment(), getString(R.string.main_drawer_profile)));
        findViewById(R.id.main_drawer_how_to_use).setOnClickListener(v ->
                openDrawerPage(new HowToUseAppFragment(), getString(R.string.how_to_use_app)));
        findViewById(R.id.main_drawer_questions).setOnClickListener(v ->
                openDrawerPage(new AskAndAnswerFragment(), getString(R.string.main_drawer_questions)));
        findViewById(R.id.main_drawer_contact_us).setOnClickListener(v ->
                openDrawerPage(new ContactUsFragment(), getString(R.string.main_drawer_contact_us)));
        findViewById(R.id.main_drawer_change_password).setOnClickListener(v -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(mContext, ChangePasswordActivity.class));
        });
        findViewById(R.id.main_drawer_logout).setOnClickListener(v -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            logout();
        });
    }

    /**
     * Replaces any open drawer page with this one; the title stack keeps only the main title
     * under it.
     */
    private void openDrawerPage(Fragment fragment, String title) {
        drawerLayout.closeDrawer(GravityCompat.START);
        // Popping synchronously from the bottom entry (null name, inclusive) empties the back
        // stack before the replace, so drawer pages never stack on each other. The title list is
        // then cut back to its first entry: with three titles, subList(1, 3) is cleared and one
        // title stays.
        oFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (lastTitle.size() > 1)
            lastTitle.subList(1, lastTitle.size()).clear();
        setTitle(title);
        oFragmentManager.beginTransaction()
                .replace(R.id.main_drawer_framlayout, fragment)
                .addToBackStack(title)
                .commit();
    }

    /**
     * Adds the five pages and the five titles in the same order, so tab i shows pager page i.
     */
    private void setupTabs() {
        tabLayout = findViewById(R.id.main_tabLayout);
        pager = findViewById(R.id.main_viewPager);
        mPagerAdapter = new CustomPagerAdapter(oFragmentManager, mContext);
        mPagerAdapter.addFragment(new HomeFragment());
        mPagerAdapter.addFragment(new CalendarFragment());
        mPagerAdapter.addFragment(new TreatmentsFragment());
        mPagerAdapter.addFragment(new NotificationsFragment());
        mPagerAdapter.addFragment(new HealthTipsFragment());
        pager.setAdapter(mPagerAdapter);
        // Every page stays alive, so switching tabs keeps their state.
        pager.setOffscreenPageLimit(mPagerAdapter.getCount());

        int[] titles = {R.string.main_tab_home, R.string.main_tab_calendar, R.string.main_tab_treatments,
                R.string.main_tab_notifications, R.string.main_tab_health_tips};
        for (int title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // Registered non-recursively, so only fragments added directly to oFragmentManager report
        // resumes. The identity test then lets only the pending page trigger its update.
        oFragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (pendingUpdateTab >= 0 && f == mPagerAdapter.getItem(pendingUpdateTab)) {
                    // Cleared before posting, so a later resume of the same page does not run
                    // updateView a second time.
                    pendingUpdateTab = -1;
                    // Posted, so what the page committed while making its view (e.g. the calendar
                    // grid) is in place first.
                    new Handler().post(() -> updateTabView(f));
                }
            }
        }, false);
    }

    private void handleIntent(Intent intent) {
        // OpenTreatments overrides position, and any index outside the adapter's count falls back
        // to home, so position -1 gives 0. MedicineActivity is started before the tab is selected,
        // so the treatments tab lies under it.
        int position = intent.getIntExtra("position", 0);
        if (intent.getBooleanExtra("OpenTreatments", false)) {
            position = TAB_TREATMENTS;
            startActivity(new Intent(this, MedicineActivity.class));
        }
        if (position < 0 || position >= mPagerAdapter.getCount())
            position = 0;
        selectTab(position);
        // The tab is selected first, then the notification page opens over it; a missing or empty
        // page opens nothing.
        String page = intent.getStringExtra("page");
        if (intent.getBooleanExtra("openNotification", false) && page != null && page.length() > 0)
            openNotificationPage(page);
    }

    /**
     * TabLayout does not report a select of the already-selected tab as a selection, so
     * onTabSelected is called directly. Otherwise a new intent for the tab already shown, such as
     * position 0 while on home, would skip its refresh.
     */
    private void selectTab(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab.isSelected())
            tabSelectedListener.onTabSelected(tab);
        else
            tab.select();
    }

    /**
     * Only the latest pending tab is kept: a second call before the first page resumes overwrites
     * the index.
     */
    private void showTab(int position) {
        Fragment fragment = mPagerAdapter.getItem(position);
        if (fragment.isResumed())
            updateTabView(fragment);
        else
            pendingUpdateTab = position;
    }

    private void updateTabView(Fragment fragment) {
        // NotificationsFragment has no branch, so selecting the notifications tab refreshes
        // nothing here.
        if (fragment instanceof HomeFragment)
            ((HomeFragment) fragment).updateView();
        else if (fragment instanceof CalendarFragment)
            ((CalendarFragment) fragment).updateView();
        else if (fragment instanceof TreatmentsFragment)
            ((TreatmentsFragment) fragment).updateView();
        else if (fragment instanceof HealthTipsFragment)
            ((HealthTipsFragment) fragment).updateView();
    }

    /**
     * The notification's page opens as NotificationsHandlerActivity routes it.
     */
    private void openNotificationPage(String page) {
        Intent intent = new Intent(mContext, NotificationsHandlerActivity.class);
        intent.putExtra("page", page);
        startActivity(intent);
    }

    /**
     * Offline, the request is not sent and the tab title keeps its last text. Only an Integer
     * payload updates the title; any other data is ignored, and a failure leaves the title
     * unchanged.
     */
    private void getNotificationsCount() {
        if (!ENCDUtil.isNetworkAvailable(mContext))
            return;
        mServerManager.getNotificationsCountRequest(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                if (response.getData() instanceof Integer)
                    setNotificationsCount((Integer) response.getData());
            }
        });
    }

    /**
     * Shows the unread count on the notifications tab's title.
     */
    private void setNotificationsCount(int count) {
        TabLayout.Tab tab = tabLayout.getTabAt(TAB_NOTIFICATIONS);
        // A count of 0 or below restores the plain title, so reading the last notification clears
        // the number.
        if (count > 0)
            tab.setText(getString(R.string.main_tab_notifications_count, count));
        else
            tab.setText(R.string.main_tab_notifications);
    }

    /**
     * Opens the page when the notification names one, otherwise shows its message in a dialog with
     * an empty title. When showDetailsOnly is true the notification is then marked read, and the
     * count is fetched again only after a successful reply.
     */
    @Override
    public void onNotificationItemClick(NotificationObject notification, boolean showDetailsOnly) {
        // As NotificationsHandlerActivity does: a page opens, otherwise the message is shown.
        if (notification.getPage() != null && notification.getPage().length() > 0) {
            openNotificationPage(notification.getPage());
        } else {
            CustomDialog dialog = CustomDialog.newInstance("", notification.getMessage(), "حسناَ");
            dialog.show(getSupportFragmentManager().beginTransaction(), "dialog");
        }

        if (showDetailsOnly) {
            mServerManager.markNotificationAsReadRequest(notification.getId(), new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    getNotificationsCount();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then pops the top drawer page, and only then leaves the
        // activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (oFragmentManager.getBackStackEntryCount() > 0) {
            oFragmentManager.popBackStack();
            // The title is updated at once from the list, while the pop itself runs later. With
            // titles [main, Profile], the last is removed and the main title is shown. The size
            // check never removes the first title.
            if (lastTitle.size() > 1)
                lastTitle.remove(lastTitle.size() - 1);
            setTitleWithoutBackStack(lastTitle.get(lastTitle.size() - 1));
        } else {
            super.onBackPressed();
        }
    }
}
