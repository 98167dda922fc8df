/*
 * Application class that sets up process-wide services once, when the process starts. onCreate
 * configures the default Realm database and creates notification channels on Android 8 and later.
 * It then starts WorkManager and schedules ReminderWorker to repeat. Next it records the
 * singleton, loads two typefaces into static fields and starts OneSignal, with
 * MyNotificationOpenedHandler handling taps on notifications.
 */
package com.bratetix.encd.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.onesignal.OneSignal;
import com.bratetix.encd.Job.NotificationsUtili;
import com.bratetix.encd.Job.ReminderWorker;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.concurrent.TimeUnit;

public class ENCDApplication extends MultiDexApplication {

    public final static String TAG = ENCDApplication.class.getSimpleName();
    String REMINDER_WORK_NAME = "REMINDER_WORK_NAME";
    public static Typeface ArabicFont;
    public static Typeface EnglishFont;
    private WorkManager mWorkManager;
    /**
     * Assigned in onCreate, so getInstance returns null if called before the application has been
     * created.
     */
    private static ENCDApplication instance;

    public static synchronized ENCDApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        // With deleteRealmIfMigrationNeeded, any schema change deletes the local database file
        // instead of migrating it. Stored records are lost on such an upgrade.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name("default.realm")
                .schemaVersion(0)
                .deleteRealmIfMigrationNeeded()
                .build());

        // Notification channels exist only from API 26 (Android O), so older versions skip this
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationsUtili.createNotificationChannels(this);
        }

        // The manifest declares no WorkManager initializer, so the app sets it up itself.
        WorkManager.initialize(this, new Configuration.Builder().build());
        mWorkManager = WorkManager.getInstance();

        Constraints constraints = new Constraints.Builder()
                .build();

        // Fifteen minutes is the smallest repeat interval WorkManager accepts for periodic work.
        // The empty Constraints object means the work runs with no network or charging conditions.
        PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(ReminderWorker.class, 15, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .addTag(ReminderWorker.class.getSimpleName())
                .build();

        // KEEP leaves an already scheduled job with this unique name untouched, so each app start
        // does not restart the 15-minute cycle.
        WorkManager.getInstance().enqueueUniquePeriodicWork(
                ReminderWorker.class.getSimpleName(),
                ExistingPeriodicWorkPolicy.KEEP,
                workRequest);

        // Set before init and OneSignal start, so code reached from those calls can already use
        // getInstance.
        instance = this;
        init();

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler())
                .init();
    }

    private void init() {
        // Both fonts are read from the assets folder by exact file name, so renaming an asset
        // breaks startup.
        ArabicFont = Typeface.createFromAsset(getAssets(), "GE SS Two Medium_1.otf");
        EnglishFont = Typeface.createFromAsset(getAssets(), "simpo_0.ttf");
    }

}
