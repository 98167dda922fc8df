/*
 * Shows one appointment's date, time, service type and location, all taken from the
 * AppointmentObject passed in the starting intent. The stored date string is parsed once and then
 * shown as separate date and time texts.
 */
package com.bratetix.encd.ui.main.main_tabs.home;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.ui.main.main_tabs.calendar.AppointmentObject;
import com.bratetix.encd.util.ENCDUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppointmentDetailsActivity extends BaseActivity {

    private ImageView activityMotherAppointmentIconImageview;
    private TextView activityMotherAppointment_time_text;
    private TextView activityMotherAppointment_date_txt;
    private TextView activityMotherAppointment_description_txt;
    private TextView activityMotherAppointment_location_txt;
    private AppointmentObject appointmentObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mother_appointment);

        addToolbar(R.id.toolbar, "",true);

        // The object arrives as a Parcelable under appointmentResult. The lines below use it
        // without a check, so the starting intent must carry that key.
        Bundle data = getIntent().getExtras();
        if (data != null && data.containsKey("appointmentResult")) {
            appointmentObject = data.getParcelable("appointmentResult");
        }

        activityMotherAppointmentIconImageview = findViewById(R.id.activityMotherAppointment_icon_imageview);
        activityMotherAppointment_time_text = findViewById(R.id.activityMotherAppointment_time_text);
        activityMotherAppointment_date_txt = findViewById(R.id.activityMotherAppointment_date_txt);
        activityMotherAppointment_description_txt = findViewById(R.id.activityMotherAppointment_description_txt);
        activityMotherAppointment_location_txt = findViewById(R.id.activityMotherAppointment_location_txt);

        // Both formats use Locale.ENGLISH, so digits stay Latin on any device, and HH gives a
        // 24-hour clock. For example, the fifth day of the third month at half past two in the
        // afternoon shows as 05/03 followed by the year, and as 14:30.
        Date appointmentDate = ENCDUtil.convertAppointmentStringToDate(appointmentObject.getAppDate());
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(appointmentDate);
        activityMotherAppointment_date_txt.setText(date);
        String time = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(appointmentDate);
        activityMotherAppointment_time_text.setText(time);
        activityMotherAppointment_description_txt.setText(appointmentObject.getVisitServiceType());
        activityMotherAppointment_location_txt.setText(appointmentObject.getLocation());
    }
}
