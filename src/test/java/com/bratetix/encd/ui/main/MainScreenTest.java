/*
 * Checks the main screen after login: each of its 5 tabs shows the matching fragment, drawer
 * entries open their pages under their own titles, and back returns to the tabs. The drawer's
 * password and logout entries must start the right activities. A second test follows
 * notifications: the unread count in the tab label, marking one read by tapping it, and the extras
 * that choose a tab when the activity gets a new intent or is started. Both tests log in through
 * MainTestSupport.openMain, which waits for the stored patient type before starting the screen.
 * settle steps the drawer's slide, because no frames are drawn here.
 */
package com.bratetix.encd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.encd.R;
import com.bratetix.encd.ui.login.ChangePasswordActivity;
import com.bratetix.encd.ui.main.drawer_fragments.HowToUseAppFragment;
import com.bratetix.encd.ui.main.drawer_fragments.ProfileFragment;
import com.bratetix.encd.ui.main.drawer_fragments.askAndAnswer.AskAndAnswerFragment;
import com.bratetix.encd.ui.main.drawer_fragments.contact_us.ContactUsFragment;
import com.bratetix.encd.ui.main.main_tabs.HealthTipsFragment;
import com.bratetix.encd.ui.main.main_tabs.NotificationsFragment;
import com.bratetix.encd.ui.main.main_tabs.Treatments.TreatmentsFragment;
import com.bratetix.encd.ui.main.main_tabs.calendar.CalendarFragment;
import com.bratetix.encd.ui.main.main_tabs.home.HomeFragment;
import com.bratetix.encd.ui.splash.SplashActivity;
import com.bratetix.encd.util.CustomDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Job 1 of issue 5: the main screen after login, its tabs and its drawer. */
public class MainScreenTest extends MainTestSupport {

    @Test
    public void mainScreenShowsTabsAndDrawerPages() {
        // NCD logs in as patient type 1.
        MainDrawerActivity main = openMain(NCD, NCD_PASS, 1);
        TabLayout tabs = main.findViewById(R.id.main_tabLayout);
        ViewPager pager = main.findViewById(R.id.main_viewPager);
        // Two of the user's notifications are unread.
        waitFor(() -> main.getString(R.string.main_tab_notifications_count, 2).equals(tabs.getTabAt(3).getText().toString()));
        // Expected fragment class for each tab position, 0 to 4.
        Class<?>[] pages = {HomeFragment.class, CalendarFragment.class, TreatmentsFragment.class,
                NotificationsFragment.class, HealthTipsFragment.class};
        // Going from the last tab back to the first makes every select after the first one move
        // off the tab just checked.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            waitFor(() -> true);
            assertEquals(i, pager.getCurrentItem());
            // isResumed can only hold if getItem returns the instance the pager shows, so this
            // relies on the adapter handing back the fragments it keeps.
            Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertTrue(pages[i].isInstance(shown) && shown.isResumed());
        }

        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        // items and drawerPages are parallel arrays: entry i must open drawerPages[i].
        int[] items = {R.id.main_drawer_profile, R.id.main_drawer_how_to_use, R.id.main_drawer_questions, R.id.main_drawer_contact_us};
        Class<?>[] drawerPages = {ProfileFragment.class, HowToUseAppFragment.class, AskAndAnswerFragment.class, ContactUsFragment.class};
        Supplier<String> title = () -> ((TextView) main.findViewById(R.id.toolbar_textView)).getText().toString();
        for (int i = 0; i < items.length; i++) {
            // The toolbar image opens the drawer; settle then steps the slide until the drawer is
            // open.
            main.findViewById(R.id.toolbar_image).performClick();
            settle(drawer, () -> drawer.isDrawerOpen(GravityCompat.START));
            main.findViewById(items[i]).performClick();
            // Tapping an entry closes the drawer and puts the page into the frame that is shown
            // over the tabs.
            settle(drawer, () -> !drawer.isDrawerOpen(GravityCompat.START));
            assertTrue(drawerPages[i].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.main_drawer_framlayout)));
            // Titled as the item reads.
            assertEquals(((TextView) main.findViewById(items[i])).getText().toString(), title.get());
            assertEquals(View.VISIBLE, main.findViewById(R.id.main_drawer_framlayout).getVisibility());
        }
        // Back from a drawer page hides the frame and restores the app name as the title.
        main.onBackPressed();
        waitFor(() -> true);
        assertEquals(main.getString(R.string.app_name), title.get());
        assertEquals(View.GONE, main.findViewById(R.id.main_drawer_framlayout).getVisibility());

        // These two entries start activities rather than drawer pages.
        main.findViewById(R.id.main_drawer_change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.main_drawer_logout).performClick();
        Intent logout = nextStarted(main);
        assertEquals(SplashActivity.class.getName(), logout.getComponent().getClassName());
        // The "logout" extra tells the splash screen that this start is a logout.
        assertTrue(logout.getBooleanExtra("logout", false));
    }

    @Test
    public void extrasChooseTabAndNotificationTapMarksRead() {
        // NON_NCD logs in as patient type 2 and has one unread notification.
        MainDrawerActivity main = openMain(NON_NCD, NON_NCD_PASS, 2);
        TabLayout tabs = main.findViewById(R.id.main_tabLayout);
        // One unread; tapping it shows its message and marks it read.
        waitFor(() -> main.getString(R.string.main_tab_notifications_count, 1).equals(tabs.getTabAt(3).getText().toString()));
        tabs.getTabAt(3).select();
        // getItem(3) has to be the NotificationsFragment on screen for its view to hold the loaded
        // list.
        NotificationsFragment notifications = (NotificationsFragment) ((FragmentPagerAdapter)
                ((ViewPager) main.findViewById(R.id.main_viewPager)).getAdapter()).getItem(3);
        // Text of the unread notification; the parent of its text view is the row that takes the
        // tap.
        String message = "تذكير: موعد الفحص الدوري";
        waitFor(() -> texts(notifications.getView()).contains(message));
        ((View) find(notifications.getView(), message).getParent()).performClick();
        // With none unread, the tab label drops its count and reads the plain title.
        waitFor(() -> main.getString(R.string.main_tab_notifications).equals(tabs.getTabAt(3).getText().toString()));
        // The message opens in a CustomDialog added under the tag "dialog".
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof CustomDialog);

        // As a tapped push notification opens it: the notifications tab and the page it names.
        main.onNewIntent(new Intent(main, MainDrawerActivity.class).putExtra("position", 3)
                .putExtra("openNotification", true).putExtra("page", "annual_lab_tests"));
        waitFor(() -> true);
        // The "position" extra of 3 must select the notifications tab.
        assertEquals(3, tabs.getSelectedTabPosition());
        // The page named in the extras opens through NotificationsHandlerActivity, which receives
        // the name as its "page" extra.
        Intent page = nextStarted(main);
        assertEquals(NotificationsHandlerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("annual_lab_tests", page.getStringExtra("page"));

        // A new activity started with OpenTreatments opens on index 2 in both the TabLayout and
        // the pager.
        MainDrawerActivity treatments = start(MainDrawerActivity.class,
                new Intent().putExtra("OpenTreatments", true));
        assertEquals(2, ((TabLayout) treatments.findViewById(R.id.main_tabLayout)).getSelectedTabPosition());
        assertEquals(2, ((ViewPager) treatments.findViewById(R.id.main_viewPager)).getCurrentItem());
    }

    /** Lets the drawer's slide run: time passes and each frame scrolls it on, as drawing does on a device. */
    private static void settle(DrawerLayout drawer, BooleanSupplier done) {
        // Each poll moves the clock on 50 ms and lets the drawer apply its scroll, so the slide
        // ends after a few polls; done is checked only after that step.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
            return done.getAsBoolean();
        });
    }
}
