/*
 * Shows a Caldroid month calendar that marks days with appointments and opens a details screen
 * when a marked day is tapped. onCreateView builds the calendar on the current month and embeds
 * it. updateView must be called afterwards, because it uses the cal and date values set there; it
 * wires the year-step arrows and then, 100 ms later, loads appointments. With network, the server
 * list replaces everything stored in Realm and is painted. Without network, the stored Realm list
 * is painted. Taps are always answered from Realm, never from the server.
 */
package com.bratetix.encd.ui.main.main_tabs.calendar;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.common.custome.TitleTextView;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.ui.main.main_tabs.home.AppointmentDetailsActivity;
import com.bratetix.encd.util.CalendarUtil;
import com.bratetix.encd.util.ENCDUtil;

import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarFragment extends BaseFragment implements  View.OnClickListener {

    private CalendarUtil calendarUtil;
    /**
     * cal and date both start at the moment onCreateView runs; the year arrows later shift date.
     */
    private Calendar cal;
    TitleTextView titleTextview;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_CALENER = 5000;
    private CaldroidFragment caldroidFragment;
    /**
     * Dates painted by the last fillCalendar, kept so the next fill can unpaint them first.
     */
    private ArrayList<AppointmentObject> allSetDateList;
    boolean isDataLoaded = false;

    private int selectedYear = 2019;
    private Date date;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View frameLayout = inflater.inflate(R.layout.fragment_calendar, container, false);
        findViews(frameLayout);
        caldroidFragment = new CaldroidFragment();
        allSetDateList = new ArrayList<>();

        calendarUtil = new CalendarUtil();
        Bundle args = new Bundle();
        cal = Calendar.getInstance();
        date = cal.getTime();
        // This replaces the field's initial year, so the calendar and the arrows start from the
        // current year.
        selectedYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0 but Caldroid counts from 1; March gives 2 + 1 = 3.
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, selectedYear);
        caldroidFragment.setArguments(args);

        caldroidFragment.setCaldroidListener(new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // Looks up the tapped day in Realm. An empty day does nothing; with several
                // appointments only the first is sent, as a Parcelable extra.
                RealmResults<AppointmentObject> appointmentResult = RealmController.getInstance().getAppointmentsByDate(date);
                if (appointmentResult.size() == 0)
                    return;
                if (appointmentResult.size() >= 1) {
                    // pass the data to activity
                    Intent intent = new Intent(mContext, AppointmentDetailsActivity.class);
                    intent.putExtra("appointmentResult", appointmentResult.get(0));
                    startActivity(intent);
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {
                super.onChangeMonth(month, year);
            }

        });

        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, caldroidFragment);
        // Unlike commit, this does not throw if the host has already saved its state; in that case
        // the change can be lost.
        fragmentTransaction.commitAllowingStateLoss();

        return frameLayout;
    }

    private void findViews(View view) {
        titleTextview = view.findViewById(R.id.calender_title_tv);
        final Date todayDate = Calendar.getInstance().getTime();
        // Gives the full weekday name in the device's default locale, which goes into the title
        // with the formatted date.
        String currentDay = new SimpleDateFormat("EEEE").format(todayDate);
        titleTextview.setText("يوم " + currentDay + " الموافق " + ENCDUtil.convertDateToString(todayDate));
    }

    /**
     * Clears every stored appointment before saving, so Realm, the offline source, matches the
     * latest server list and no deleted appointments linger.
     */
    private void saveAppointment(ArrayList<AppointmentObject> appointmentList) {
        RealmController.getInstance().clearAllDates();
        for (AppointmentObject appointment : appointmentList) {
            RealmController.getInstance().saveDate(appointment);
        }
    }

    /**
     * Unpaints the previous set of dates, paints each new date with the circle drawable and white
     * text, then refreshes. The same list is also handed to calendarUtil.addEventCalendar.
     */
    private void fillCalendar(ArrayList<AppointmentObject> appointmentList) {

        for (AppointmentObject appointment : allSetDateList) {
            caldroidFragment.clearBackgroundDrawableForDate(ENCDUtil.convertAppointmentStringToDate(appointment.getAppDate()));
            caldroidFragment.clearTextColorForDate(ENCDUtil.convertAppointmentStringToDate(appointment.getAppDate()));
        }

        ColorDrawable unselectedColor = new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
        caldroidFragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);

        for (AppointmentObject appointment : appointmentList) {
            caldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(mContext, R.drawable.appointment_circle), ENCDUtil.convertAppointmentStringToDate(appointment.getAppDate()));
            caldroidFragment.setTextColorForDate(R.color.white, ENCDUtil.convertAppointmentStringToDate(appointment.getAppDate()));
        }
        // The dates painted now are the ones the next fill clears.
        allSetDateList = appointmentList;
        caldroidFragment.refreshView();
        calendarUtil.addEventCalendar(mContext, appointmentList);
    }

    /**
     * With network, the server answers through the listener below; without it, the list comes
     * straight from Realm. Either path ends in fillCalendar or a "no appointments" message.
     */
    private void getAppointmentRequest() {
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            mServerManager.getAppointmentRequest(new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse response) {
                    // The fragment may be detached when the answer arrives; then nothing is saved,
                    // painted or dismissed.
                    if (getActivity() != null) {
                        ((BaseActivity) mContext).vRemoveProgressDialog();

                        if (response.getData() != null) {
                            Log.d("getKidsRequest", "Success:: " + response.getData());
                            // The cast assumes the server response data is an ArrayList of
                            // AppointmentObject.
                            ArrayList<AppointmentObject> appointmentList = (ArrayList<AppointmentObject>) response.getData();
                            // An empty server list is neither saved nor painted, so the Realm data
                            // and the calendar marks stay as they were.
                            if (appointmentList.size() > 0) {
                                saveAppointment(appointmentList);
                                fillCalendar(appointmentList);
                            } else {
                                showMessageDialog(getString(R.string.no_appointment_found));
                            }
                        }
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    if (getActivity() != null) {
                        ((BaseActivity) mContext).vRemoveProgressDialog();
                        showDialog(response);
                        Log.i("getKidsRequest", "Failed: " + response.toString());
                    }
                }
            });
        } else {
            // The RealmResults are copied into an ArrayList because fillCalendar takes an
            // ArrayList and keeps it in allSetDateList.
            RealmResults<AppointmentObject> appointmentList = RealmController.getInstance().getAllAppointmentObjects();
            ArrayList<AppointmentObject> allAppointmentList = new ArrayList<AppointmentObject>();
            allAppointmentList.addAll(appointmentList);

            if (appointmentList.size() > 0) {
                fillCalendar(allAppointmentList);
            } else {
                showMessageDialog(getString(R.string.no_appointment_found));
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void updateView() {

        if (caldroidFragment != null) {
            // The arrow buttons are set to step a whole year instead of a month. For example, a
            // left tap turns year Y into Y − 1 and jumps the calendar to the same day in that
            // year.
            caldroidFragment.setShowNavigationArrows(false);
            caldroidFragment.getLeftArrowButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedYear--;
                    cal.set(Calendar.YEAR, selectedYear);
                    date.setYear(date.getYear() - 1);
                    caldroidFragment.setCalendarDate(date);
                }
            });
            caldroidFragment.getRightArrowButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedYear++;
                    date.setYear(date.getYear() + 1);
                    caldroidFragment.setCalendarDate(date);
                }
            });
        }
        // Runs the load 100 ms later on the thread that calls updateView, through a Handler bound
        // to that thread's looper.
        new Handler().postDelayed(() -> getAppointmentRequest(), 100);
    }
}
