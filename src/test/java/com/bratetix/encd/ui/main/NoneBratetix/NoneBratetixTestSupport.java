package com.bratetix.encd.ui.main.NoneBratetix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.encd.AppTestSupport;
import com.bratetix.encd.R;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.ui.main.MainDrawerActivity;

import org.robolectric.RuntimeEnvironment;

/** The non-Bratetix user's way in: e-mail login, then the home tab's circular menu. */
abstract class NoneBratetixTestSupport extends AppTestSupport {

    /** The stored user name the pages keep their data under, known after the login. */
    protected String user;

    /** Logs layla in by e-mail and taps the circular menu item; returns the intent it started. */
    protected Intent openFromHome(int position) {
        Intent main = logIn(2, "layla@example.com", "layla123");
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        user = prefs.GetStringPreferences("userName", null);
        MainDrawerActivity drawer = start(MainDrawerActivity.class, main);
        ((ViewGroup) drawer.findViewById(R.id.circular_layout)).getChildAt(position).performClick();
        return nextStarted(drawer);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
