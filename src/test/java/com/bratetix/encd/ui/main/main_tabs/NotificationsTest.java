/*
 * Drives the notifications tab and NotificationsHandlerActivity under Robolectric for fixed
 * logged-in accounts. The static helpers read the unread count in the fourth tab's title, find
 * group rows in the NotificationsFragment list of whichever activity hosts it, and tap a group's
 * first notification. The tests combine them to check that groups open one at a time, that a tap
 * marks a notification read and either starts the handler or shows a dialog, that a page name and
 * patient pick the handler's fragment, and that an opened push selects tab 3 and forwards its
 * page.
 */
package com.bratetix.encd.ui.main.main_tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.bratetix.encd.ui.main.NoneBratetix.NonNCDTreatmentsFragment;
import com.bratetix.encd.ui.main.NotificationsHandlerActivity;
import com.bratetix.encd.ui.main.main_tabs.Treatments.MedicinesPrescribedFragment;
import com.bratetix.encd.ui.main.main_tabs.home.MedicalTests.AnnualLabHistoryFragment;
import com.bratetix.encd.ui.main.main_tabs.home.MedicalTests.LabHistoryFragment;
import com.bratetix.encd.ui.main.main_tabs.home.MedicalTests.LastEvaluationFragment;
import com.bratetix.encd.ui.main.main_tabs.home.RickFactors.EarlyComplicationsFragment;
import com.bratetix.encd.ui.main.main_tabs.home.RickFactors.LateComplicationsFragment;
import com.bratetix.encd.ui.main.main_tabs.home.RickFactors.RiskFactorsFragment;
import com.google.android.material.tabs.TabLayout;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The notifications tab, its groups, and the pages notifications open. */
public class NotificationsTest extends TabsTestSupport {

    /** Whether the notifications tab's title shows this unread count. */
    private static boolean unread(MainDrawerActivity main, int count) {
        // Compares the title with the plain label when count is 0 and with the formatted count
        // string otherwise, so unread(main, 2) holds only while the title carries exactly 2.
        return ((TabLayout) main.findViewById(R.id.main_tabLayout)).getTabAt(3).getText().toString().equals(count == 0
                ? main.getString(R.string.main_tab_notifications) : main.getString(R.string.main_tab_notifications_count, count));
    }

    /**
     * Tests expect 3 here, the notifications tab whose title unread reads.
     */
    private static int selectedTab(MainDrawerActivity main) {
        return ((TabLayout) main.findViewById(R.id.main_tabLayout)).getSelectedTabPosition();
    }

    /** The group row at this position of the notifications list in the activity. */
    private static View group(FragmentActivity activity, int position) {
        // The list is taken from the fragment rather than the activity layout, so the same helpers
        // work in MainDrawerActivity and in the handler.
        RecyclerView groups = viewOf(activity, NotificationsFragment.class).findViewById(R.id.notifications_list_recycler);
        // findViewByPosition gives null for a row not laid out yet, which is why tests wait for
        // group(..., n) to be non-null before reading rows.
        return groups.getLayoutManager().findViewByPosition(position);
    }

    private static boolean open(FragmentActivity activity, int position) {
        // Callers must only ask about laid-out rows; a null row makes this throw a
        // NullPointerException.
        return group(activity, position).findViewById(R.id.row_card_data).getVisibility() == View.VISIBLE;
    }

    /** Taps the group's header, then its first notification. */
    private static void tapNotification(FragmentActivity activity, int position) {
        group(activity, position).findViewById(R.id.item_root).performClick();
        // The wait lets the expansion take effect; the notification is then the first child of the
        // first child inside the card data container.
        waitFor(() -> open(activity, position));
        ((ViewGroup) ((ViewGroup) group(activity, position).findViewById(R.id.row_card_data)).getChildAt(0))
                .getChildAt(0).performClick();
    }

    private static String dialogText(FragmentActivity activity) {
        // Idling the main looper runs pending work so the fragment tagged "dialog" is attached
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return ((TextView) dialog.getView().findViewById(R.id.dialog_text_textview)).getText().toString();
    }

    private static Fragment shownPage(FragmentActivity activity) {
        // The handler puts the page it opens into charts_container_frame, so the fragment class
        // there tells which page a name routed to.
        return activity.getSupportFragmentManager().findFragmentById(R.id.charts_container_frame);
    }

    /**
     * Starting from two unread in three groups, tapping group 1's notification switches the open
     * group from 0 to 1, starts the handler with the medicines page and drops the count to 1;
     * tapping group 0's shows its message in a dialog and drops it to 0.
     */
    @Test
    public void groupsOpenOneAtATimeAndTapMarksReadAndOpens() {
        logIn(1, "2-10000001", "123456");
        MainDrawerActivity main = openTab(3);
        // Waiting on both the count and the third row ensures all groups are loaded and laid out
        // before their texts are read.
        waitFor(() -> unread(main, 2) && group(main, 2) != null);
        assertEquals("[ غير مقروءة 1, اليوم, موعد المتابعة القادم بعد أسبوعين]", texts(group(main, 0)).toString());
        assertEquals("[ غير مقروءة 1, هذا الأسبوع, تم تحديث الأدوية الموصوفة لك]", texts(group(main, 1)).toString());
        assertEquals("[ غير مقروءة 0, أقدم, نتائج التحاليل السنوية متاحة]", texts(group(main, 2)).toString());
        assertEquals("true false false", open(main, 0) + " " + open(main, 1) + " " + open(main, 2));

        tapNotification(main, 1);
        assertEquals("false true false", open(main, 0) + " " + open(main, 1) + " " + open(main, 2));
        Intent page = nextStarted(main);
        assertEquals(NotificationsHandlerActivity.class.getName(), page.getComponent().getClassName());
        // The count falls from 2 to 1 once the tap has marked that notification read.
        waitFor(() -> unread(main, 1));
        assertEquals(" غير مقروءة 0", texts(group(main, 1)).get(0));
        // The intent the tap started is replayed into a fresh handler to see which fragment it
        // shows.
        assertEquals(MedicinesPrescribedFragment.class, shownPage(start(NotificationsHandlerActivity.class, page)).getClass());

        tapNotification(main, 0);
        assertEquals("موعد المتابعة القادم بعد أسبوعين", dialogText(main));
        waitFor(() -> unread(main, 0));
    }

    /**
     * Each call starts a new handler with only the page extra set.
     */
    private static Class<?> pageOpened(String page) {
        return shownPage(start(NotificationsHandlerActivity.class, new Intent().putExtra("page", page))).getClass();
    }

    @Test
    public void pagesRouteByNameAndPatientTypeAndTheHandlerListMarksRead() {
        logIn(1, "2-10000001", "123456");
        String[] pages = {"medication", "risk_factors", "risk_scores", "lab_tests", "annual_lab_tests",
                "early_complication", "late_complication", "control_status", "news"};
        Class<?>[] opened = {MedicinesPrescribedFragment.class, RiskFactorsFragment.class, RiskFactorsFragment.class,
                LabHistoryFragment.class, AnnualLabHistoryFragment.class, EarlyComplicationsFragment.class,
                LateComplicationsFragment.class, LastEvaluationFragment.class, NotificationsFragment.class};
        // The page name is the assertion message, so a failure names the route that broke;
        // risk_factors and risk_scores both land on RiskFactorsFragment, and news on the
        // notifications list.
        for (int i = 0; i < pages.length; i++) assertEquals(pages[i], opened[i], pageOpened(pages[i]));

        // Another patient's medication page is their own treatments list. On the handler's list a
        // notification without a page shows its message and is marked read.
        logIn(1, "2-10000002", "654321");
        assertEquals(NonNCDTreatmentsFragment.class, pageOpened("medication"));
        // The news page hosts NotificationsFragment in the handler, so group and tapNotification
        // work there as on the main screen.
        NotificationsHandlerActivity handler = start(NotificationsHandlerActivity.class, new Intent().putExtra("page", "news"));
        waitFor(() -> group(handler, 1) != null);
        tapNotification(handler, 1);
        assertEquals("نصائح للوقاية من فقر الدم", dialogText(handler));
        tapNotification(handler, 0);
        assertEquals("تذكير: موعد الفحص الدوري", dialogText(handler));
        // A fresh main screen reads the count again; reaching 0 shows both taps in the handler
        // marked their notifications read.
        MainDrawerActivity main = start(MainDrawerActivity.class, new Intent());
        waitFor(() -> unread(main, 0));
    }

    /**
     * Hands the handler ENCDApplication registered with OneSignal a pushed notification opened by
     * the user, as OneSignal's handleNotificationOpen does once its push service has reported it.
     */
    private static Intent openPush(JSONObject additionalData) throws Exception {
        // The custom object holds the id under "i" and, when given, the extra data under "a"; it
        // is stored as a string inside the single array entry.
        JSONObject custom = new JSONObject().put("i", "6f1c2a52-0d7e-4b55-9a55-3f0c0c6f3b11");
        // A null argument leaves "a" out, giving a push that carries no page.
        if (additionalData != null) custom.put("a", additionalData);
        JSONArray data = new JSONArray().put(new JSONObject().put("alert", "لديك تنبيه جديد").put("custom", custom.toString()));
        // The callback method is private, so it is reached by reflection and invoked statically
        // with the payload and two flags.
        Method callback = OneSignal.class.getDeclaredMethod("runNotificationOpenedCallback", JSONArray.class, boolean.class, boolean.class);
        callback.setAccessible(true);
        callback.invoke(null, data, true, false);
        // Returns the next activity the application started, or null if the callback started none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A push with page lab_tests starts MainDrawerActivity; started with that intent, the main
     * screen selects tab 3 and then starts the handler, which shows LabHistoryFragment.
     */
    @Test
    public void pushedNotificationOpensNotificationsTabAndItsPage() throws Exception {
        logIn(1, "2-10000001", "123456");
        Intent opened = openPush(new JSONObject().put("page", "lab_tests"));
        assertEquals(MainDrawerActivity.class.getName(), opened.getComponent().getClassName());
        MainDrawerActivity main = start(MainDrawerActivity.class, opened);
        assertEquals(3, selectedTab(main));
        Intent page = nextStarted(main);
        assertEquals(LabHistoryFragment.class, shownPage(start(NotificationsHandlerActivity.class, page)).getClass());

        // Without a page only the notifications tab opens.
        MainDrawerActivity tab = start(MainDrawerActivity.class, openPush(null));
        assertEquals(3, selectedTab(tab));
        // Idling first lets any queued start run, so the null check proves no handler was started
        // rather than not started yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(tab).getNextStartedActivity());
    }
}
