/*
 * Stand-in for com.roomorama.caldroid.CaldroidFragment (the Caldroid calendar library). The
 * served Caldroid extends the support library's DialogFragment and cannot be added through the
 * AndroidX FragmentManager that CalendarFragment uses, so this is an AndroidX DialogFragment with
 * only the members the app calls: the MONTH (1-12) and YEAR arguments, setCaldroidListener,
 * set/clearBackgroundDrawableForDate, set/clearTextColorForDate (a colour resource), refreshView,
 * setShowNavigationArrows, getLeftArrowButton/getRightArrowButton and setCalendarDate.
 * It shows a plain month grid built in code: a header with the two arrows (previous and next
 * month by default) and the month's title, the weekday names from Sunday, and one cell per day.
 * Tapping a day calls onSelectDate(date, cell); a horizontal fling on the grid shows the next month
 * (to the left) or the previous one (to the right); every change of month calls onChangeMonth.
 * The arrow buttons exist once the fragment's view has been created.
 */
package com.roomorama.caldroid;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CaldroidFragment extends DialogFragment {

    public static final String MONTH = "month";
    public static final String YEAR = "year";

    private CaldroidListener caldroidListener;
    private final Map<String, Drawable> backgroundForDate = new HashMap<>();
    private final Map<String, Integer> textColorForDate = new HashMap<>();
    private int month = -1;
    private int year;
    private boolean showNavigationArrows = true;
    private Button leftArrowButton, rightArrowButton;
    private TextView monthTitleTextView;
    private LinearLayout daysLayout;

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public void setBackgroundDrawableForDate(Drawable drawable, Date date) {
        if (date == null) return;
        backgroundForDate.put(key(date), drawable);
        // Redraws at once, so each set or clear of a date's background or text colour shows
        // without another call; Caldroid itself only stores such changes until refreshView() is
        // called.
        refreshView();
    }

    public void clearBackgroundDrawableForDate(Date date) {
        if (date == null) return;
        backgroundForDate.remove(key(date));
        refreshView();
    }

    public void setTextColorForDate(int textColorRes, Date date) {
        if (date == null) return;
        textColorForDate.put(key(date), textColorRes);
        refreshView();
    }

    public void clearTextColorForDate(Date date) {
        if (date == null) return;
        textColorForDate.remove(key(date));
        refreshView();
    }

    public void setShowNavigationArrows(boolean showNavigationArrows) {
        this.showNavigationArrows = showNavigationArrows;
        if (leftArrowButton != null) {
            leftArrowButton.setVisibility(showNavigationArrows ? View.VISIBLE : View.INVISIBLE);
            rightArrowButton.setVisibility(showNavigationArrows ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public Button getLeftArrowButton() {
        return leftArrowButton;
    }

    public Button getRightArrowButton() {
        return rightArrowButton;
    }

    /**
     * Shows the month of the given date.
     */
    public void setCalendarDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        moveTo(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (month == -1) {
            Calendar today = Calendar.getInstance();
            Bundle args = getArguments() != null ? getArguments() : new Bundle();
            month = args.getInt(MONTH, today.get(Calendar.MONTH) + 1);
            year = args.getInt(YEAR, today.get(Calendar.YEAR));
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        leftArrowButton = new Button(getContext());
        leftArrowButton.setText("<");
        leftArrowButton.setOnClickListener(v -> showPreviousMonth());
        rightArrowButton = new Button(getContext());
        rightArrowButton.setText(">");
        rightArrowButton.setOnClickListener(v -> showNextMonth());
        monthTitleTextView = new TextView(getContext());
        monthTitleTextView.setGravity(Gravity.CENTER);
        header.addView(leftArrowButton);
        header.addView(monthTitleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(rightArrowButton);
        root.addView(header);

        Calendar weekday = Calendar.getInstance();
        weekday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        LinearLayout weekdays = newRow();
        for (int i = 0; i < 7; i++) {
            weekdays.addView(newCell(new SimpleDateFormat("EEE").format(weekday.getTime())), cellParams());
            weekday.add(Calendar.DAY_OF_MONTH, 1);
        }
        root.addView(weekdays);

        GestureDetector swipe = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                if (velocityX < 0) showNextMonth();
                else showPreviousMonth();
                return true;
            }
        });
        daysLayout = new LinearLayout(getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // The grid watches every touch; a fling's lifting is not a tap on the day under it.
                if (swipe.onTouchEvent(event)) event.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(event);
                return true;
            }
        };
        daysLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(daysLayout);
        setShowNavigationArrows(showNavigationArrows);
        refreshView();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        leftArrowButton = rightArrowButton = null;
        monthTitleTextView = null;
        daysLayout = null;
    }

    /**
     * Redraws the shown month with the backgrounds and text colours set for its dates.
     */
    public void refreshView() {
        if (daysLayout == null) return;
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        monthTitleTextView.setText(new SimpleDateFormat("MMMM yyyy").format(day.getTime()));
        daysLayout.removeAllViews();
        LinearLayout row = newRow();
        // Days before the first of the month are empty cells here, and the last row is padded with
        // empty cells; Caldroid instead fills these places with the dates of the previous and next
        // months.
        for (int i = Calendar.SUNDAY; i < day.get(Calendar.DAY_OF_WEEK); i++) {
            row.addView(newCell(""), cellParams());
        }
        while (day.get(Calendar.MONTH) == month - 1) {
            final Date date = day.getTime();
            TextView cell = newCell(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            Drawable background = backgroundForDate.get(key(date));
            if (background != null) cell.setBackground(background);
            Integer textColorRes = textColorForDate.get(key(date));
            if (textColorRes != null) cell.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
            cell.setOnClickListener(v -> {
                if (caldroidListener != null) caldroidListener.onSelectDate(date, v);
            });
            row.addView(cell, cellParams());
            if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                daysLayout.addView(row);
                row = newRow();
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (row.getChildCount() > 0) {
            while (row.getChildCount() < 7) row.addView(newCell(""), cellParams());
            daysLayout.addView(row);
        }
    }

    private void showPreviousMonth() {
        moveTo(month == 1 ? 12 : month - 1, month == 1 ? year - 1 : year);
    }

    private void showNextMonth() {
        moveTo(month == 12 ? 1 : month + 1, month == 12 ? year + 1 : year);
    }

    private void moveTo(int newMonth, int newYear) {
        month = newMonth;
        year = newYear;
        refreshView();
        if (caldroidListener != null) caldroidListener.onChangeMonth(month, year);
    }

    private static String key(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private TextView newCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        return cell;
    }

    private static LinearLayout.LayoutParams cellParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }
}
