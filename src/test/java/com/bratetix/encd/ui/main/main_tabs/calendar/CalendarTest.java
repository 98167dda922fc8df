/*
 * Drives the appointments calendar tab: its month grid, the appointment details screen, the stored
 * appointments and their copies in the device calendar. DeviceCalendar, registered under the
 * com.android.calendar authority, keeps inserted events and reminders in static lists and counts
 * event queries, which tests wait on. cell finds a day's TextView in the grid and fling sends a
 * swipe as touch events. Tests log in as fixed accounts and check day marks (cell backgrounds),
 * taps that start AppointmentDetailsActivity, month paging, and that events are only future ones
 * and are not inserted twice.
 */
package com.bratetix.encd.ui.main.main_tabs.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.encd.R;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.bratetix.encd.ui.main.main_tabs.TabsTestSupport;
import com.bratetix.encd.ui.main.main_tabs.home.AppointmentDetailsActivity;
import com.bratetix.encd.util.ENCDUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The appointments calendar tab. */
public class CalendarTest extends TabsTestSupport {

    /**
     * Read once when the class loads and used to find today's cell in the shown month.
     */
    private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    /** The device's calendar, holding an e-mail-named calendar (id 3), events and reminders. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Static so tests can read what the app inserted; onCreate clears them, so each
         * setupContentProvider call starts empty.
         */
        static final List<ContentValues> events = new ArrayList<>(), reminders = new ArrayList<>();
        /**
         * Each query on the events table adds one, so a finished load of the device calendar shows
         * as a higher count.
         */
        static int eventReads;

        @Override
        public boolean onCreate() {
            events.clear();
            reminders.clear();
            eventReads = 0;
            return true;
        }

        private static List<ContentValues> table(Uri uri) {
            // The path picks the table: /events and /reminders get their lists, and any other path
            // gets one calendar row with _id 3 and an e-mail address as its name.
            if (uri.getPath().startsWith("/events")) return events;
            if (uri.getPath().startsWith("/reminders")) return reminders;
            ContentValues calendar = new ContentValues();
            calendar.put("_id", 3);
            calendar.put("name", "sara@example.com");
            return List.of(calendar);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (table(uri) == events) eventReads++;
            // Only the requested columns are filled, each looked up by name; a key the row lacks
            // gives null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues values : table(uri)) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) row[i] = values.get(projection[i]);
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            table(uri).add(values);
            // The returned id is the table size after the insert, so ids count up from 1 per
            // table.
            return ContentUris.withAppendedId(uri, table(uri).size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The grid's cell of this day of the shown month. */
    private static TextView cell(MainDrawerActivity main, int day) {
        // Searches the whole fragment container by exact text and fails unless exactly one
        // TextView shows that number.
        List<TextView> found = new ArrayList<>();
        for (TextView cell : textViews(main.findViewById(R.id.fragment_container)))
            if (cell.getText().toString().equals(String.valueOf(day))) found.add(cell);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** Flings the shown month's grid sideways as a finger does: to the left or to the right. */
    private static void fling(MainDrawerActivity main, boolean toLeft) {
        // Day 1's cell's grandparent is taken as the grid view that receives the swipe.
        View grid = (View) cell(main, 1).getParent().getParent();
        long start = SystemClock.uptimeMillis();
        float from = toLeft ? 600 : 100, to = toLeft ? 100 : 600;
        grid.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, 50, 0));
        // Four MOVE events at 10 ms steps, each a fifth further, then UP at 50 ms: a left fling
        // goes DOWN at x 600, MOVE through 500, 400, 300, 200, and UP at 100, all at y 50.
        for (int i = 1; i < 5; i++)
            grid.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 50, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, to, 50, 0));
    }

    private static boolean showsMonth(MainDrawerActivity main, Calendar month) {
        // The expected header uses the default locale's month name, so it matches only if the grid
        // formats its title the same way.
        return texts(main.findViewById(R.id.fragment_container)).contains(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
    }

    private static String text(AppointmentDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /**
     * This account has three stored appointments with one today; the test checks the title,
     * today's mark and details, and the device-calendar copies.
     */
    @Test
    public void appointmentsAreSavedMarkedOpenedAndAddedToDeviceCalendar() {
        // Registered before the tab opens, so the app's calendar queries and inserts reach it.
        Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        logIn(1, "2-10000002", "654321");
        MainDrawerActivity main = openTab(1);
        // One events read means the device-calendar load has run once.
        waitFor(() -> DeviceCalendar.eventReads == 1);
        assertEquals(3, RealmController.getInstance().getAllAppointmentObjects().size());
        Date now = new Date();
        assertEquals("يوم " + new SimpleDateFormat("EEEE").format(now) + " الموافق "
                        + new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(now),
                ((TextView) main.findViewById(R.id.calender_title_tv)).getText().toString());

        TextView today = cell(main, TODAY);
        // A marked day has a background; the later null checks rely on unmarked days having none.
        assertNotNull(today.getBackground());
        today.performClick();
        AppointmentDetailsActivity details = start(AppointmentDetailsActivity.class, nextStarted(main));
        assertEquals(ENCDUtil.convertDateToString(now) + " 10:30 تحليل دم مختبر الأمل",
                text(details, R.id.activityMotherAppointment_date_txt) + " " + text(details, R.id.activityMotherAppointment_time_text)
                        + " " + text(details, R.id.activityMotherAppointment_description_txt)
                        + " " + text(details, R.id.activityMotherAppointment_location_txt));

        // Only future appointments are in the device calendar, each with three reminders: the one
        // in 30 days at 9:00 is, in the e-mail-named calendar.
        Calendar in30 = Calendar.getInstance();
        in30.add(Calendar.DAY_OF_MONTH, 30);
        // Keeps the date 30 days ahead but sets 9:00:00.000, so dtstart can be compared for
        // equality.
        in30.set(in30.get(Calendar.YEAR), in30.get(Calendar.MONTH), in30.get(Calendar.DAY_OF_MONTH), 9, 0, 0);
        in30.set(Calendar.MILLISECOND, 0);
        int found = 0;
        for (ContentValues event : DeviceCalendar.events) {
            // Every inserted event starts after now, so past appointments are not written.
            assertTrue(event.getAsLong("dtstart") > now.getTime());
            if (event.getAsLong("dtstart") == in30.getTimeInMillis()) {
                assertEquals("فحص دوري مركز الأمل الصحي 3", event.getAsString("title") + " "
                        + event.getAsString("description") + " " + event.get("calendar_id"));
                found++;
            }
        }
        assertEquals(1, found);
        // Three reminders per event: for example 2 events require 6 reminder rows.
        assertEquals(3 * DeviceCalendar.events.size(), DeviceCalendar.reminders.size());
    }

    @Test
    public void swipingTheGridReachesLaterMonthsAndTheirAppointments() {
        logIn(1, "2-10000001", "123456");
        MainDrawerActivity main = openTab(1);
        Calendar in45 = Calendar.getInstance();
        // months is (year*12+month) 45 days ahead minus that of today: from 20 January, 45 days is
        // 6 March, giving 2 flings; from 1 January it is 15 February, giving 1; from 20 December
        // it is 3 February, giving 2.
        int months = -in45.get(Calendar.YEAR) * 12 - in45.get(Calendar.MONTH);
        in45.add(Calendar.DAY_OF_MONTH, 45);
        months += in45.get(Calendar.YEAR) * 12 + in45.get(Calendar.MONTH);
        // Each left fling advances the grid one month.
        for (int i = 0; i < months; i++) fling(main, true);
        assertTrue(showsMonth(main, in45));
        int day = in45.get(Calendar.DAY_OF_MONTH);
        // The appointment 45 days ahead is marked only after that month's data loads.
        waitFor(() -> cell(main, day).getBackground() != null);
        cell(main, day).performClick();
        Intent opened = nextStarted(main);
        assertEquals(AppointmentDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped day's appointment travels as the Parcelable extra appointmentResult.
        assertEquals("1092", ((AppointmentObject) opened.getParcelableExtra("appointmentResult")).getId());

        // A right fling goes back one month.
        fling(main, false);
        in45.add(Calendar.MONTH, -1);
        assertTrue(showsMonth(main, in45));
        // Null shows the swipes themselves started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * After today's appointment is removed from the server's data and the tab reloads, storage
     * holds 2 instead of 3 and today's mark is gone.
     */
    @Test
    public void aDateTheServerNoLongerListsIsNoLongerMarked() throws Exception {
        logIn(1, "2-10000002", "654321");
        MainDrawerActivity main = openTab(1);
        waitFor(() -> cell(main, TODAY).getBackground() != null);
        // today's appointment is dropped on the stand-in, then the calendar tab is shown again
        Field data = server.getClass().getDeclaredField("data");
        data.setAccessible(true);
        // Only the user whose cardNumber matches loses the entry at index 2 of
        // records.appointments.
        for (JsonElement user : ((JsonObject) data.get(server)).getAsJsonArray("users"))
            if (new JsonPrimitive("2-10000002").equals(user.getAsJsonObject().get("cardNumber")))
                user.getAsJsonObject().getAsJsonObject("records").getAsJsonArray("appointments").remove(2);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabLayout)).getChildAt(0);
        // Showing tab 0 and then tab 1 makes the calendar load again; idling 150 ms, as openTab
        // does, lets the delayed load run.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        waitFor(() -> RealmController.getInstance().getAllAppointmentObjects().size() == 2);
        assertNull(cell(main, TODAY).getBackground());
    }

    @Test
    public void noneOfflineSavedDateMatchingAndNoEventTwice() {
        Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        logIn(1, "2-10000004", "135790");
        openTab(1);
        // This account has no appointments, so the tab shows a message instead.
        waitFor(() -> messages().contains("لا توجد مواعيد"));

        logIn(1, "2-10000002", "654321");
        // Logging in stores the three appointments, so the tab can mark them while offline.
        waitFor(() -> RealmController.getInstance().getAllAppointmentObjects().size() == 3);
        setOnline(false);
        MainDrawerActivity main = openTab(1);
        assertNotNull(cell(main, TODAY).getBackground());
        // A date without an appointment opens nothing; today's opens its appointment.
        cell(main, TODAY == 1 ? 2 : TODAY - 1).performClick();
        cell(main, TODAY).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("2092", ((AppointmentObject) opened.getParcelableExtra("appointmentResult")).getId());
        // Nothing else was started, confirming the empty day's click opened nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Loading again online adds no event twice.
        setOnline(true);
        int[] added = new int[2];
        for (int i = 0; i < 2; i++) {
            // reads is fixed before the tab opens so the wait is for this pass's own events read.
            int reads = DeviceCalendar.eventReads + 1;
            openTab(1);
            waitFor(() -> DeviceCalendar.eventReads == reads);
            // Recording the event count after each of two loads lets equal counts show that events
            // already present are not inserted again.
            added[i] = DeviceCalendar.events.size();
        }
        // A count above zero keeps the equality check from passing on two empty loads.
        assertTrue(added[0] > 0);
        assertEquals(added[0], added[1]);
    }
}
