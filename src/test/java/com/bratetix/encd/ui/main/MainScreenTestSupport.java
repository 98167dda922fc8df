/*
 * Helpers for main-screen tests that start the activity straight from a login intent and turn the
 * network off and on. The active NetworkInfo is saved before each test, so setOnline can go
 * offline by clearing it and come back online by restoring that same object. The tab, search and
 * list helpers act through the views and wait for the main looper's work to finish.
 */
package com.bratetix.encd.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.AppTestSupport;
import com.bratetix.encd.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The main screen as a logged-in user sees it, with the network switched off and on. */
abstract class MainScreenTestSupport extends AppTestSupport {

    private ConnectivityManager connectivity;
    private NetworkInfo network;

    /**
     * Runs before each test, so the saved network is the one active at the start, before any test
     * changes it.
     */
    @Before
    public void keepNetwork() {
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
    }

    protected static MainDrawerActivity openMain(int loginType, String user, String password) {
        // Starts at once with the intent from logIn, without waiting for the login to store
        // anything.
        return start(MainDrawerActivity.class, logIn(loginType, user, password));
    }

    protected void setOnline(boolean online) {
        // Setting null makes getActiveNetworkInfo report that no network is active.
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    protected static void selectTab(MainDrawerActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.main_tabLayout)).getTabAt(position).select();
        waitFor(() -> true);
    }

    /** Opens a drawer page by its entry and returns the page's view. */
    protected static View openPage(MainDrawerActivity main, int entry) {
        main.findViewById(entry).performClick();
        // Waits for both the fragment in the drawer frame and its view, since the view is created
        // only after the fragment is added.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_drawer_framlayout) != null
                && main.getSupportFragmentManager().findFragmentById(R.id.main_drawer_framlayout).getView() != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_drawer_framlayout).getView();
    }

    protected static void search(EditText field, String keyword) {
        field.setText(keyword);
        // Sending IME_ACTION_SEARCH runs the field's editor action listener, as the keyboard's
        // search key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    protected static int count(RecyclerView recycler) {
        // Counts adapter items, including rows that are not laid out.
        return recycler.getAdapter().getItemCount();
    }

    protected static View row(RecyclerView recycler, int position) {
        // Only laid-out positions have holders, so a position off screen must be scrolled into
        // view first or this wait times out.
        waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the text views in the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only visible views count, and a hidden group hides all of its children.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected static List<String> latestDialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty when no dialog has been shown or the latest one is no longer showing.
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }
}
