/*
 * Runs as a WorkManager job that checks the clock and acts only inside the 8, 13 or 20 o'clock
 * hour. In those hours it loads the current user's treatments from Realm that have reminders on
 * and a daily reminderCount of at least 1, 2 or 3. Each treatment not reminded within the last
 * hour gets its lastReminderDate stamped in a transaction and a notification on channel "1". The
 * Realm instance is opened and closed within a single doWork call.
 */
package com.bratetix.encd.Job;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.object.Treatment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.Random;

public class ReminderWorker extends Worker {
    private Random rand;
    Context context ;

    public ReminderWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context ;
    }

    @NonNull
    @Override
    public Result doWork() {
        RealmResults<Treatment> treatments = null;
        Realm defaultRealm = Realm.getDefaultInstance();
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // When no user name is saved the lookup falls back to "1", and only treatments saved under
        // the same name match.
        String userName = new MySharedPreferences(context).GetStringPreferences("userName","1");

        // Morning, noon and evening reminder windows, by number of daily doses
        if (hour >= 8 && hour < 9) {
            // reminderCount acts as doses per day: a count of 1 gets only the morning reminder, 2
            // adds noon, and 3 or more adds evening. For example, a count of 2 matches the 8 and
            // 13 o'clock queries but not the 20 o'clock one.
            treatments = defaultRealm.where(Treatment.class).equalTo("reminder",true).and().equalTo("userName",userName).greaterThanOrEqualTo("reminderCount",1).findAll();

        } else if (hour >= 13 && hour < 14) {
            treatments = defaultRealm.where(Treatment.class).equalTo("reminder",true).and().equalTo("userName",userName).greaterThanOrEqualTo("reminderCount",2).findAll();
        } else if (hour >= 20 && hour < 21) {
            treatments = defaultRealm.where(Treatment.class).equalTo("reminder",true).and().equalTo("userName",userName).greaterThanOrEqualTo("reminderCount",3).findAll();
        }
        // Outside the three windows treatments stays null and nothing is sent.
        if (treatments != null) {
            if (treatments.size() > 0) {
                for(int i=0 ; i<treatments.size();i++){
                    // Notify at most once per hour for each treatment
                    if((treatments.get(i).getLastReminderDate()+1 * 60 * 60 * 1000)<Calendar.getInstance().getTimeInMillis()) {
                        int id = treatments.get(i).getId();
                        // The treatment is looked up again by id inside the transaction, so a row
                        // deleted in the meantime gives null and is skipped.
                        defaultRealm.executeTransaction(realm -> {
                            Treatment copy = realm.where(Treatment.class).equalTo("id", id).findFirst();
                            if (copy != null) {
                                copy.setLastReminderDate(Calendar.getInstance().getTimeInMillis());
                            }
                        });
                        rand = new Random();
                        // A random notification ID keeps each reminder as a separate notification
                        // rather than replacing an earlier one; the treatment name becomes the
                        // body text.
                        NotificationsUtili.sendNotification(treatments.get(i).getName(), "تذكير لتناول الدواء", rand.nextInt(), "1", context);
                    }
                }
            }
        }
        defaultRealm.close();
        // Result.failure() is returned on every path, including after notifications are sent, and
        // WorkManager does not retry a failed run.
        return Result.failure();
    }
}
