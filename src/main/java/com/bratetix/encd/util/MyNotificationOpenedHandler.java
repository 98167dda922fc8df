/*
 * Handles a tap on a push notification from OneSignal. It reads an optional "page" value from the
 * payload's extra data. It then opens MainDrawerActivity with a fixed position of 3, a flag
 * marking the launch as coming from a notification, and the page when present. ENCDApplication
 * registers it during startup.
 */
package com.bratetix.encd.util;

import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.bratetix.encd.ui.main.MainDrawerActivity;

import org.json.JSONObject;

class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    /**
     * Called when a notification is opened; opens the main screen with the page named in the payload.
     */

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        // If the extra data is missing or lacks a "page" key, the exception is caught and printed
        // and openPageTag stays null. The screen still opens without a page extra.
        JSONObject data = result.notification.payload.additionalData;
        String openPageTag = null;
        try {
            openPageTag = data.getString("page");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the application context because no activity is at hand, which is why
        // FLAG_ACTIVITY_NEW_TASK is added below.
        Intent intent = new Intent(
                ENCDApplication.getInstance().getApplicationContext(),
                MainDrawerActivity.class);
        intent.putExtra("position", 3);
        intent.putExtra("openNotification", true);
        if (openPageTag != null)
            intent.putExtra("page", openPageTag);
        // With SINGLE_TOP, an instance already at the top receives the intent through onNewIntent
        // instead of a second copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ENCDApplication.getInstance().getApplicationContext().startActivity(intent);
    }
}
