/*
 * Posts treatment-reminder notifications whose tap target depends on the patient type saved in
 * shared preferences. createNotificationChannels registers a high-importance channel with ID "1",
 * lights and vibration on Android O and later. On those versions sendNotification must be given
 * that same channel ID, or the notification is not shown. The channel must exist before the first
 * notification is sent.
 */
package com.bratetix.encd.Job;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.bratetix.encd.ui.main.NoneBratetix.TreatmentsActivity;

public class NotificationsUtili
{
    /**
     * Create the Notification Channel, note that the channel is only available since Android Oreo so must
     * be compatible with the earlier versions of Android
     */
    @RequiresApi (api = Build.VERSION_CODES.O)
    public static void createNotificationChannels ( Context context )
    {

        // The channel ID must match the CHANNEL_ID string passed to sendNotification;
        // ReminderWorker passes "1".
        final String CHANNEL_ID = "1";
        String CHANNEL_NAME = "تذكير العلاج";
        NotificationManager notificationManager = ( NotificationManager ) context.getSystemService ( Context.NOTIFICATION_SERVICE );
        NotificationChannel channel = new NotificationChannel ( CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH );

        channel.enableLights ( true );
        channel.setLightColor ( Color.GREEN );

        channel.enableVibration ( true );

        notificationManager.createNotificationChannel ( channel );

    }

    public static void sendNotification ( String textBody, String title, int notificationID, String CHANNEL_ID, Context context )
    {

        Intent intent ;
        PendingIntent contentIntent;
        // A missing PatientType preference defaults to 1, which fromInt maps to NCD. NCD patients
        // open the drawer activity with the OpenTreatments extra. Every other type, and an unknown
        // code that gives null, opens TreatmentsActivity.
        if ( PatientTypes.fromInt ( new MySharedPreferences ( context ).GetIntPreferences ( "PatientType", 1 ) ) == PatientTypes.NCD )
        {
            intent = new Intent(context, MainDrawerActivity.class);
            intent.putExtra("OpenTreatments", true);
        } else
        {
            intent = new Intent(context, TreatmentsActivity.class);
        }


        // With request code 0 and no flags, a matching PendingIntent the system already holds is
        // returned as it is rather than rebuilt.
        contentIntent = PendingIntent.getActivity ( context, 0, intent, 0 );
        NotificationManager notificationManager = ( NotificationManager ) context.getSystemService ( Context.NOTIFICATION_SERVICE );

        Uri defaultSoundUri = RingtoneManager.getDefaultUri ( RingtoneManager.TYPE_NOTIFICATION );

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder ( context, CHANNEL_ID )
                .setContentTitle ( title )
                .setContentText ( textBody )
                .setAutoCancel ( true )
                .setContentIntent ( contentIntent )
                .setSound ( defaultSoundUri );

        // Below Lollipop the launcher mipmap is used as the small icon and no accent colour is
        // set.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            mBuilder.setSmallIcon ( R.drawable.ic_bratetix_prelogin );
            mBuilder.setColor ( Color.argb ( 1,255,72,20) );
        } else
        {
            mBuilder.setSmallIcon ( R.mipmap.ic_launcher );
        }
        // The ID decides replacement: posting again with an ID that is already showing updates
        // that notification instead of adding a new one.
        notificationManager.notify ( notificationID, mBuilder.build () );


    }
}
