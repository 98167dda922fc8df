/*
 * Stand-in for com.roomorama.caldroid.CaldroidListener (the Caldroid calendar library). The
 * served Caldroid is built on the retired support library and cannot be added through the
 * AndroidX FragmentManager that CalendarFragment uses, so this project carries a small AndroidX
 * stand-in holding only what the app calls: CalendarFragment implements onSelectDate and overrides
 * onChangeMonth, calling super.
 */
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {

    /**
     * A day cell was tapped: its date (midnight, local time) and the cell.
     */
    public abstract void onSelectDate(Date date, View view);

    /**
     * The grid now shows this month (1-12) of this year.
     */
    public void onChangeMonth(int month, int year) {
    }
}
