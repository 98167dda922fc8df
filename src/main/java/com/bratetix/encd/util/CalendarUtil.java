/*
 * Copies app appointments and treatments into the device calendar. Each add method first calls
 * readCalendarEvent to refill the three static lists, then calls getCalendars to pick the target
 * calendar. For each item it builds a two-hour event, compares it with the lists through
 * isEventSaved, and on no match inserts the event plus its reminders. The static lists are shared
 * by every instance and every call, and each read replaces their contents. An exception in an add
 * method ends the loop over the remaining items and is only printed.
 */
package com.bratetix.encd.util;

import android.Manifest.permission;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.bratetix.encd.object.Treatment;
import com.bratetix.encd.ui.main.main_tabs.calendar.AppointmentObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads device calendar events into static lists and inserts appointment and treatment events with
 * reminders. It skips an event when one read event already has its title and formatted start.
 */
public class CalendarUtil {

    /**
     * The three lists run in parallel: index i in each comes from the same calendar event.
     */
    public static ArrayList<String> nameOfEvent = new ArrayList<>();
    public static ArrayList<String> startDates = new ArrayList<>();
    public static ArrayList<String> descriptions = new ArrayList<>();

    public static void readCalendarEvent(Context context) {

        Uri eventUri;
        // From FROYO (API 8) onward the com.android.calendar authority is used for events.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            eventUri = Uri.parse("content://com.android.calendar/events");
        } else {
            eventUri = Uri.parse("content://calendar/events");
        }

        ContentResolver cr = context.getContentResolver();
        // Only title, description and dtstart (indexes 1, 2 and 3) are read below.
        String[] projection = new String[]{"calendar_id", "title",
                "description", "dtstart", "dtend", "eventLocation"};

        Cursor eventCursor = cr.query(eventUri, projection, null, null, null);
        eventCursor.moveToFirst();
        // The array's length equals the row count, so the loop visits each row once.
        String[] eventSummaryArr = new String[eventCursor.getCount()];
        String date;
        nameOfEvent.clear();
        startDates.clear();
        descriptions.clear();

        for (int i = 0; i < eventSummaryArr.length; i++) {
            nameOfEvent.add(eventCursor.getString(1));
            // dtstart holds epoch milliseconds and is turned into getDate's format, the same
            // format isEventSaved compares against.
            date = getDate(Long.parseLong(eventCursor.getString(3)));
            startDates.add(date);
            descriptions.add(eventCursor.getString(2));
            eventSummaryArr[i] = eventCursor.getString(1);
            eventCursor.moveToNext();

        }
        eventCursor.close();
    }

    public static String getDate(long milliSeconds) {
        // Gives day/month/year plus a 12-hour clock with seconds and an AM/PM marker, in the
        // device's default time zone. Milliseconds are dropped, so two starts within the same
        // second give the same string.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    public ArrayList<String> getNameOfEvent() {
        return nameOfEvent;
    }

    public ArrayList<String> getStartDates() {
        return startDates;
    }

    public ArrayList<String> getDescriptions() {
        return descriptions;
    }

    public List<CalendarItem> getCalendars(Context context) {
        // Without WRITE_CALENDAR this returns null, and the add methods then fall back to calendar
        // ID 1.
        if (ActivityCompat.checkSelfPermission(context, permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return null;

        }
        List<CalendarItem> calendarItems = new ArrayList<>();
        String[] projection = new String[]{
                CalendarContract.Calendars._ID, CalendarContract.Calendars.NAME};

        Cursor calendarCursor = context.getContentResolver().
                query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);

        while (calendarCursor.moveToNext()) {
            CalendarItem item = new CalendarItem();
            item.setId(calendarCursor.getInt(calendarCursor.getColumnIndex(projection[0])));
            item.setName(calendarCursor.getString(calendarCursor.getColumnIndex(projection[1])));
            if (isEmailValid(item.getName()))
                calendarItems.add(item);
        }
        calendarCursor.close();

        return calendarItems;

    }

    private boolean isEmailValid(final String name) {

        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Allows word characters, dots and hyphens before the @, then one or more labels each
        // ending in a dot, then 2 to 4 letters. The case-insensitive flag makes a lowercase ending
        // match [A-Z].
        String emailPattern = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern pattern = Pattern.compile(emailPattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    private boolean isEventSaved(String title, String startDate) {
        for (int i = 0; i < nameOfEvent.size(); i++) {
            // Both values must match exactly. TextUtils.equals also counts two null titles as
            // equal.
            if (TextUtils.equals(nameOfEvent.get(i), title) && startDate.equals(startDates.get(i)))
                return true;
        }
        return false;
    }

    public void addEventCalendar(Context context, ArrayList<AppointmentObject> appointmentObjects) {
        try {
            readCalendarEvent(context);
            List<CalendarItem> calendarItems = getCalendars(context);
            for (AppointmentObject appointmentObject : appointmentObjects) {
                // If this conversion throws or returns null, the exception is caught below and the
                // remaining appointments are skipped.
                Date dateTime = ENCDUtil.convertAppointmentStringToDate(appointmentObject.getAppDate());
                long startTime;
                long endTime;
                // Only appointments in the future get an event. Past ones and ones at the current
                // moment are skipped.
                if (dateTime.getTime() > System.currentTimeMillis()) {
                    Calendar startCal = Calendar.getInstance();
                    startCal.setTime(dateTime);
                    // Setting the time zone after setTime keeps the same instant, so startTime
                    // equals dateTime.getTime().
                    startCal.setTimeZone(TimeZone.getTimeZone("UTC"));
                    startTime = startCal.getTimeInMillis();

                    Calendar endCal = Calendar.getInstance();
                    endCal.setTime(dateTime);
                    endCal.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Adding 2 hours in UTC adds exactly 7,200,000 ms. For example, a start of
                    // 1,000,000 ms gives an end of 8,200,000 ms.
                    endCal.add(Calendar.HOUR_OF_DAY, 2);
                    endTime = endCal.getTimeInMillis();
                    ContentValues values = new ContentValues();
                    // Uses the first calendar with an email-like name, or calendar ID 1 when there
                    // is none or permission is missing.
                    if (calendarItems != null && calendarItems.size() > 0)
                        values.put(CalendarContract.Events.CALENDAR_ID, calendarItems.get(0).getId());
                    else
                        values.put(CalendarContract.Events.CALENDAR_ID, 1);
                    values.put(CalendarContract.Events.TITLE, appointmentObject.getVisitServiceType());
                    values.put(CalendarContract.Events.DESCRIPTION, appointmentObject.getLocation());
                    values.put(CalendarContract.Events.DTSTART, startTime);
                    values.put(CalendarContract.Events.DTEND, endTime);
                    values.put(CalendarContract.Events.ALL_DAY, 0); // 0 for false, 1 for true
                    values.put(CalendarContract.Events.HAS_ALARM, 1); // 0 for false, 1 for true
                    // DTSTART and DTEND are absolute milliseconds. The event time zone only sets
                    // how the calendar displays them.
                    values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                    Uri eventUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        eventUri = Uri.parse("content://com.android.calendar/events");
                    } else {
                        eventUri = Uri.parse("content://calendar/events");
                    }

                    // An event counts as existing only when one read event has both the title and
                    // the start.
                    if (isEventSaved(appointmentObject.getVisitServiceType(), getDate(startTime))) {
                        Log.d("calendar/events", "The event already exists");
                    } else {
                        ContentResolver cr = context.getContentResolver();
                        // insert returns the new event's URI. Its last path segment is the row ID
                        // that the reminders attach to.
                        Uri uri = cr.insert(eventUri, values);
                        long eventID = Long.parseLong(uri.getLastPathSegment());
                        // Adds three alerts: 5 minutes, 1 hour and 24 × 60 = 1440 minutes (one
                        // day) before the start.
                        setReminder(cr, eventID, 5);
                        setReminder(cr, eventID, 60);
                        setReminder(cr, eventID, 24 * 60);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addTreatmentsEventCalendar(Context context, ArrayList<Treatment> treatments) {
        try {
            readCalendarEvent(context);
            List<CalendarItem> calendarItems = getCalendars(context);
            for (Treatment treatmentObject : treatments) {
                // Each treatment's event starts at the moment its loop step runs and lasts two
                // hours. Its title is the treatment name and its description the daily dose.
                Calendar calendarTimeNow = Calendar.getInstance();
                Date dateTime = calendarTimeNow.getTime();
                long startTime;
                long endTime;
                // A treatment's event starts now, which the clock has reached by this check.
                if (dateTime.getTime() <= System.currentTimeMillis()) {
                    Calendar startCal = Calendar.getInstance();
                    startCal.setTime(dateTime);
                    startCal.setTimeZone(TimeZone.getTimeZone("UTC"));
                    startTime = startCal.getTimeInMillis();

                    Calendar endCal = Calendar.getInstance();
                    endCal.setTime(dateTime);
                    endCal.setTimeZone(TimeZone.getTimeZone("UTC"));
                    endCal.add(Calendar.HOUR_OF_DAY, 2);
                    endTime = endCal.getTimeInMillis();
                    ContentValues values = new ContentValues();
                    if (calendarItems != null && calendarItems.size() > 0)
                        values.put(CalendarContract.Events.CALENDAR_ID, calendarItems.get(0).getId());
                    else
                        values.put(CalendarContract.Events.CALENDAR_ID, 1);
                    values.put(CalendarContract.Events.TITLE, treatmentObject.getName());
                    values.put(CalendarContract.Events.DESCRIPTION, treatmentObject.getDailyDose());
                    values.put(CalendarContract.Events.DTSTART, startTime);
                    values.put(CalendarContract.Events.DTEND, endTime);
                    values.put(CalendarContract.Events.ALL_DAY, 0); // 0 for false, 1 for true
                    values.put(CalendarContract.Events.HAS_ALARM, 1); // 0 for false, 1 for true
                    values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                    Uri eventUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        eventUri = Uri.parse("content://com.android.calendar/events");
                    } else {
                        eventUri = Uri.parse("content://calendar/events");
                    }

                    if (isEventSaved(treatmentObject.getName(), getDate(startTime))) {
                        Log.d("calendar/events", "The event already exists");
                    } else {
                        ContentResolver cr = context.getContentResolver();
                        Uri uri = cr.insert(eventUri, values);
                        long eventID = Long.parseLong(uri.getLastPathSegment());
                        // Treatments get a single 5-minute alert, unlike the three alerts for
                        // appointments.
                        setReminder(cr, eventID, 5);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inserts an on-screen alert timeBefore minutes before the event. It then queries that event's
     * reminders and prints the minutes of the first row returned. Any exception is printed here,
     * so a failed reminder does not stop the caller's loop.
     */
    private void setReminder(ContentResolver cr, long eventID, int timeBefore) {
        try {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.MINUTES, timeBefore);
            values.put(CalendarContract.Reminders.EVENT_ID, eventID);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
            Cursor c = CalendarContract.Reminders.query(cr, eventID, new String[]{ CalendarContract.Reminders.MINUTES });
            if (c.moveToFirst()) {
                System.out.println("calendar" + c.getInt(c.getColumnIndex(CalendarContract.Reminders.MINUTES)));
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
