/*
 * Shared steps for main-screen and record tests: logging in, opening the main screen and the
 * screens reached from the home menu, and reading what fragments and alerts show. openMain waits
 * for the login to store the patient type before starting the activity, so later steps see a
 * stored login. Text helpers walk view trees depth-first and join the visible texts into one
 * string that tests search with contains. alert() dismisses each alert it reads, so the next call
 * waits for a new one.
 */
package com.bratetix.encd.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bratetix.encd.AppTestSupport;
import com.bratetix.encd.R;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.common.custome.CircularLayout;
import com.bratetix.encd.ui.main.main_tabs.home.HomeFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Shared steps of the main screen and record tests: log in, open screens, read what they show. */
abstract class MainTestSupport extends AppTestSupport {

    /**
     * Two test accounts and their passwords; the tests log NCD in as patient type 1 and NON_NCD as
     * type 2.
     */
    static final String NCD = "2-10000001", NCD_PASS = "123456", NON_NCD = "2-10000002", NON_NCD_PASS = "654321";

    /** Logs in as the user would and opens the main screen the login started. */
    protected MainDrawerActivity openMain(String user, String password, int patientType) {
        // Always uses login type 1; the intent it returns is the one that starts the main screen.
        Intent main = logIn(1, user, password);
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        // The stored PatientType shows that the login reply has arrived; 0 is the default read
        // when nothing is stored.
        waitFor(() -> prefs.GetIntPreferences("PatientType", 0) == patientType);
        return start(MainDrawerActivity.class, main);
    }

    protected static HomeFragment home(MainDrawerActivity main) {
        // Searches all of the activity's fragments and returns the first HomeFragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment) return (HomeFragment) f;
        throw new AssertionError("no home tab");
    }

    protected static CircularLayout circle(MainDrawerActivity main) {
        return home(main).getView().findViewById(R.id.circular_layout);
    }

    /** Taps the home menu's item and opens the screen it started. */
    @SuppressWarnings("unchecked")
    protected static FragmentActivity openFromHome(MainDrawerActivity main, int item) throws Exception {
        // The tap must start an activity: getNextStartedActivity takes that intent off the queue,
        // and with no intent the next line fails on getComponent.
        circle(main).getChildAt(item).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The class is loaded by the name in the intent, and the same intent is passed on so the
        // screen gets its extras.
        return (FragmentActivity) start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Taps a record screen's tab. */
    protected static void tab(Activity screen, int index) {
        View tabs = screen.findViewById(R.id.self_evaluation_tabs);
        // Uses self_evaluation_tabs when the screen has it, otherwise self_care_tabs.
        if (tabs == null) tabs = screen.findViewById(R.id.self_care_tabs);
        ((ViewGroup) tabs).getChildAt(index).performClick();
        waitFor(() -> true);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(FragmentActivity screen, Class<T> type) {
        // Returns the first attached fragment of the type, or throws AssertionError when there is
        // none.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits until the page shows the text, and gives all it shows. */
    protected static String shown(FragmentActivity screen, Class<? extends Fragment> type, String text) {
        // page() is called in each poll, so a fragment attached later is still found.
        waitFor(() -> texts(page(screen, type).getView()).contains(text));
        return texts(page(screen, type).getView());
    }

    /** The visible texts under the view, in order, joined by "|". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A null or hidden view ends the walk for its whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        // A '|' follows each text, so "a" and "b" give "a|b|"; contains on the result also matches
        // text that runs across that boundary.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** The text view under the view that shows exactly the text, or null. */
    protected static View find(View view, String text) {
        // contentEquals compares characters only, so styled text still matches; unlike texts, this
        // walk does not check visibility.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The message of the alert shown last, once one shows. */
    protected static String alert() {
        // Both checks are needed, because the latest dialog can be an earlier alert that has
        // already been dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dismissing the alert means the next call waits for a new one instead of reading this one
        // again.
        dialog.dismiss();
        return ((SweetAlertDialog) dialog).getContentText();
    }

    protected static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike MainScreenTestSupport.setOnline, no copy of the old network is kept, so this
        // helper cannot restore it.
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
