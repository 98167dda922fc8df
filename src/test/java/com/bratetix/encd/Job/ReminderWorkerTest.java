/*
 * Checks when the periodic reminder work posts medicine notifications and what tapping one opens.
 * Each test logs in through the login screen and gets treatments, either from the server or by
 * filling in the add-treatment screen. It then sets the device's local hour by replacing the
 * default time zone and runs the enqueued unique work directly, keeping only the notifications
 * that run posted. Runs within one test depend on their order: a run stamps each reminded
 * treatment's last reminder date, and that holds back repeats in the later runs. The saved zone is
 * put back after each test.
 */
package com.bratetix.encd.Job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.WorkForegroundUpdater;
import androidx.work.impl.utils.WorkProgressUpdater;

import com.bratetix.encd.R;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.Treatment;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.bratetix.encd.ui.main.NoneBratetix.AddTreatmentActivity;
import com.bratetix.encd.ui.main.NoneBratetix.TreatmentsActivity;
import com.bratetix.encd.ui.main.main_tabs.TabsTestSupport;
import com.bratetix.encd.ui.main.main_tabs.Treatments.MasterMedicineFragment;
import com.bratetix.encd.ui.main.main_tabs.Treatments.MedicineActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;

/** The medicine reminders of the periodic ReminderWorker. */
public class ReminderWorkerTest extends TabsTestSupport {

    /**
     * One day in milliseconds: the modulus for the time-of-day arithmetic in localTime.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Read when the test instance is made, before any localTime call replaces the default, so
     * restoreZone can put the real zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Makes the device's local time hour:30 now by choosing its time zone. */
    private static void localTime(int hour) {
        // The offset that moves now onto hour:30 of the day, taken mod one day. Example: at 10:00
        // UTC with hour 8, the target 8:30 gives -1.5 h, which floorMod turns into 22.5 h.
        long offset = Math.floorMod((hour * 60 + 30) * 60 * 1000L - System.currentTimeMillis(), DAY);
        // Offsets over half a day become negative, keeping the zone within plus or minus 12 h and
        // the int cast in range; 22.5 h becomes -1.5 h, which still gives 8:30 local. The zone has
        // no daylight saving, so the hour stays fixed.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "Local"));
    }

    private static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    /** Runs the reminder work the application enqueued, as WorkManager runs a due worker; the texts posted. */
    private static List<String> runReminders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Snapshot taken before the run, so only the notifications this run adds are returned.
        List<Notification> before = shadowOf(notifications()).getAllNotifications();
        WorkManagerImpl manager = WorkManagerImpl.getInstance(app);
        // The application enqueues the work under ReminderWorker's simple name; the first WorkInfo
        // of that unique work is the one run here.
        WorkInfo work = manager.getWorkInfosForUniqueWork(ReminderWorker.class.getSimpleName()).get().get(0);
        // The worker class name is read from the stored work spec on a common-pool thread rather
        // than the test thread, and joined with get.
        String workerClass = CompletableFuture.supplyAsync(() -> manager.getWorkDatabase().workSpecDao()
                .getWorkSpec(work.getId().toString()).workerClassName).get();
        // Parameters for a first attempt: empty input, the work's own id and tags, and the
        // manager's executors and updaters.
        WorkerParameters parameters = new WorkerParameters(work.getId(), Data.EMPTY, work.getTags(),
                new WorkerParameters.RuntimeExtras(), 0, manager.getConfiguration().getExecutor(),
                manager.getWorkTaskExecutor(), manager.getConfiguration().getWorkerFactory(),
                new WorkProgressUpdater(manager.getWorkDatabase(), manager.getWorkTaskExecutor()),
                new WorkForegroundUpdater(manager.getProcessor(), manager.getWorkTaskExecutor()));
        // Builds the worker through the configured factory, falling back to creating it by class
        // name, and blocks until its work ends, so its notifications are posted when this returns.
        manager.getConfiguration().getWorkerFactory().createWorkerWithDefaultFallback(app, workerClass, parameters)
                .startWork().get();
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        // Leaves only the notifications added by this run.
        posted.removeAll(before);
        List<String> texts = new ArrayList<>();
        for (Notification n : posted) {
            // Every reminder must carry the same fixed title; only the text, which holds the
            // medicine name, is returned.
            assertEquals("تذكير لتناول الدواء", shadowOf(n).getContentTitle().toString());
            texts.add(shadowOf(n).getContentText().toString());
        }
        return texts;
    }

    /** What tapping a posted reminder opens. */
    private static Intent tapped() {
        // The first notification the manager lists, and the intent its content PendingIntent was
        // made from.
        return shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    private static String logInAs(String user, String password) {
        // Logs in with login type 1, then waits until the user name is saved, because treatments
        // are read per that name.
        logIn(1, user, password);
        MySharedPreferences preferences = new MySharedPreferences(RuntimeEnvironment.getApplication());
        waitFor(() -> !preferences.GetStringPreferences("userName", "").isEmpty());
        return preferences.GetStringPreferences("userName", "");
    }

    @Test
    public void remindsNcdUserInMorningWindowAndOpensMedicinesOverTreatmentsTab() throws Exception {
        // This user's two treatments come from the server; the main screen is started, and the
        // test waits until both are stored.
        String user = logInAs("2-10000001", "123456");
        start(MainDrawerActivity.class, new Intent());
        waitFor(() -> RealmController.getInstance().getTreatmentsList(user).size() == 2);

        // At 3:30 no reminder may be posted.
        localTime(3);
        assertEquals(0, runReminders().size());
        localTime(8);
        // Times taken around the run bound the last reminder date that each reminded treatment
        // must get.
        long before = System.currentTimeMillis();
        List<String> posted = runReminders();
        assertEquals(2, posted.size());
        assertTrue(posted.contains("ميتفورمين") && posted.contains("أملوديبين"));
        for (Treatment treatment : RealmController.getInstance().getTreatmentsList(user))
            assertTrue(treatment.getLastReminderDate() >= before && treatment.getLastReminderDate() <= System.currentTimeMillis());

        // For this user a reminder opens the main screen. Started with that intent, the screen
        // selects tab 2 and then opens the medicine list itself.
        assertEquals(MainDrawerActivity.class.getName(), tapped().getComponent().getClassName());
        MainDrawerActivity main = start(MainDrawerActivity.class, tapped());
        assertEquals(2, ((TabLayout) main.findViewById(R.id.main_tabLayout)).getSelectedTabPosition());
        // The medicine list opens over the treatments tab, and back closes it.
        Intent opened = nextStarted(main);
        assertEquals(MedicineActivity.class.getName(), opened.getComponent().getClassName());
        MedicineActivity medicines = start(MedicineActivity.class, opened);
        // The medicine list must show both reminded names.
        waitFor(() -> texts(viewOf(medicines, MasterMedicineFragment.class)).containsAll(posted));
        medicines.onBackPressed();
        assertTrue(medicines.isFinishing());
        assertFalse(main.isFinishing());
    }

    /** Adds a treatment on the add-treatment screen as the user would. */
    private static void addTreatment(String name, int dosePosition, boolean reminder) {
        // Each call adds one treatment for the logged-in user with amount 1 and a fixed form; only
        // the dose spinner position and the reminder switch vary.
        AddTreatmentActivity add = start(AddTreatmentActivity.class, new Intent());
        ((EditText) add.findViewById(R.id.addTreatment_name_editText)).setText(name);
        ((EditText) add.findViewById(R.id.addTreatment_amount_editText)).setText("1");
        ((EditText) add.findViewById(R.id.addTreatment_form_editText)).setText("أقراص");
        ((Spinner) add.findViewById(R.id.addTreatment_dose_spinner)).setSelection(dosePosition);
        ((Switch) add.findViewById(R.id.addTreatment_reminder_switch)).setChecked(reminder);
        // Runs the main-looper work queued by filling in the fields before save is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.addTreatment_save_button).performClick();
        // The screen finishes on a save it accepted.
        assertTrue(add.isFinishing());
    }

    @Test
    public void windowsDailyDosesReminderSwitchAndHourRuleForOtherUsers() throws Exception {
        // A second user, whose treatments are only those added here.
        logInAs("2-10000002", "654321");
        // Dose position 3 with the reminder on, the same dose with the switch off, and dose
        // position 1 with the reminder on.
        addTreatment("فيتامين د", 3, true);
        addTreatment("حمض الفوليك", 3, false);
        addTreatment("كالسيوم", 1, true);

        // Each of these half-past hours is one hour beside 8, 13 or 20, the hours checked below,
        // and none of them posts anything.
        for (int hour : new int[]{7, 9, 12, 14, 19, 21}) {
            localTime(hour);
            assertEquals("at " + hour, 0, runReminders().size());
        }
        localTime(20);
        // At 20:30 only the position-3 medicine with the switch on is reminded. The switched-off
        // one is never reminded, and the position-1 one is not reminded at this hour. A second run
        // right away posts nothing, since the medicine was just stamped.
        assertEquals(List.of("فيتامين د"), runReminders());
        assertEquals(0, runReminders().size());
        // Within the hour the three-dose medicine is not reminded again; the one-dose one only
        // in the morning.
        localTime(13);
        assertEquals(0, runReminders().size());
        // At 8:30 the position-1 medicine is reminded, while the position-3 one, stamped moments
        // earlier, is still held back.
        localTime(8);
        assertEquals(List.of("كالسيوم"), runReminders());
        // For this user the first listed notification opens the treatments screen, not the main
        // one.
        assertEquals(TreatmentsActivity.class.getName(), tapped().getComponent().getClassName());
    }
}
