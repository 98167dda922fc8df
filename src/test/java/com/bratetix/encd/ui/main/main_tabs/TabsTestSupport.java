/*
 * Base class for the main tabs' tests, adding network switching, tab opening and view readers to
 * AppTestSupport. keepNetwork saves the active network before each test so that setOnline(true)
 * can bring back what setOnline(false) removed. The remaining helpers are static and read an
 * activity's view tree, its attached fragments, and the SweetAlertDialog messages shown so far.
 */
package com.bratetix.encd.ui.main.main_tabs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bratetix.encd.AppTestSupport;
import com.bratetix.encd.R;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Steps shared by the main tabs' tests. */
public abstract class TabsTestSupport extends AppTestSupport {


    /**
     * The active network as it was when the test began; if there was none, setOnline(true) also
     * sets null.
     */
    private NetworkInfo network;

    @Before
    public void keepNetwork() {
        // Runs before every test, so each test restores the network it started with.
        network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
    }

    /** Turns the device's network off or back on. */
    protected void setOnline(boolean online) {
        // Setting null makes the shadow ConnectivityManager report no active network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(online ? network : null);
    }

    /** Opens the main screen and taps the tab at this position. */
    protected static MainDrawerActivity openTab(int position) {
        MainDrawerActivity main = start(MainDrawerActivity.class, new Intent());
        // The TabLayout's first child holds the tab views, so clicking its child at position taps
        // that tab as a user would.
        TabLayout tabs = main.findViewById(R.id.main_tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        // The calendar loads 100 ms after it is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return main;
    }

    /** The text views under the view, in order. */
    protected static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<>();
        // Children are searched depth first with each parent before its children, so the list
        // follows tree order, which the tests compare against.
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(textViews(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    /**
     * Same order as textViews, so tests can compare the whole list as a string or search it with
     * contains.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView textView : textViews(view)) texts.add(textView.getText().toString());
        return texts;
    }

    /** The view of the activity's fragment of this class. */
    protected static View viewOf(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment that is an instance of type, subclasses
        // included, and fails the test when there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment)) return fragment.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The messages shown to the user so far. */
    protected static List<String> messages() {
        List<String> messages = new ArrayList<>();
        // Every dialog Robolectric recorded as shown is scanned, so a message appears once per
        // showing, as the frequency check in TreatmentsTest relies on; other dialog types are
        // skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof SweetAlertDialog) messages.add(((SweetAlertDialog) dialog).getContentText());
        return messages;
    }
}
