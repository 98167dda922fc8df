/*
 * Drives the self-evaluation screens under Robolectric: each test logs in through home, opens the
 * screen with open, acts on its views and then checks three places, namely the on-screen lists,
 * the local Realm rows read by stored, and the ids the remote API returns to serverIds.
 * Connectivity is switched by online, which swaps the NetworkInfo saved in keepNetwork for null
 * and back, so offline paths run in the same test as online ones: the local list, deletion marks,
 * and the later sync by broadcast or splash. The helpers row, alert and addMeasurement wrap the
 * view lookups, dialog confirms and form round trips that the tests repeat.
 */
package com.bratetix.encd.ui.main.main_tabs.home.self_evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.encd.AppTestSupport;
import com.bratetix.encd.R;
import com.bratetix.encd.common.GeneralListCollapseAdapter;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.SelfAssessmentObject;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.bratetix.encd.ui.main.WebViewActivity;
import com.bratetix.encd.ui.splash.SplashActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Self-evaluation: measurements (list, add, delete, offline sync), charts and the yes/no check. */
public class SelfEvaluationTest extends AppTestSupport {

    /**
     * Application context shared by the helpers for system services, preferences and string
     * lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadowed in online to change which network the app sees as active.
     */
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Active network as it was before the test body, kept so online(true) can put it back after
     * online(false) cleared it.
     */
    private NetworkInfo network;

    @Before
    public void keepNetwork() {
        // Read before any test body runs, so it holds the starting network rather than a null left
        // by online(false).
        network = connectivity.getActiveNetworkInfo();
    }

    private void online(boolean on) {
        // A null active NetworkInfo is what the app reads as no connection; true restores the
        // value captured in keepNetwork, so this relies on that capture having run first.
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    private static MainDrawerActivity home(int loginType, String user, String password) {
        // The tests pass login type 1 with id-style user names and type 2 with an email account.
        return start(MainDrawerActivity.class, logIn(loginType, user, password));
    }

    /** Opens the self-evaluation screen from the home tab's button. */
    private static SelfEvaluationActivity open(MainDrawerActivity home) {
        // The click only records an intent, because Robolectric launches nothing by itself;
        // nextStarted takes that intent and start builds the activity from it.
        home.findViewById(R.id.home_selfEvaluation_button).performClick();
        return start(SelfEvaluationActivity.class, nextStarted(home));
    }

    private static RecyclerView.ViewHolder row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // Scrolling first makes the RecyclerView bind the row, since a row outside the laid-out
        // range has no ViewHolder yet.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The holder is looked up again only after the condition passed to waitFor holds, so a
        // null is not returned.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static int count(Activity screen, int listId) {
        // Counts adapter items, not bound rows, so rows off screen still count.
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Content of the latest SweetAlert dialog; confirm clicks its confirm button. */
    private static String alert(boolean confirm) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Defaults to the newest dialog; an empty list makes get(-1) throw, so a dialog must have
        // been shown.
        Dialog dialog = shown.get(shown.size() - 1);
        // Replaces the default with the last SweetAlertDialog in the list, so a later dialog of
        // another kind is skipped.
        for (Dialog d : shown) if (d instanceof SweetAlertDialog) dialog = d;
        // The text is read before the confirm click, which may dismiss the dialog.
        String content = text(dialog.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text);
        if (confirm) dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Runs what the click posted to the main thread, such as a list refresh after a delete,
        // before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return content;
    }

    /** Fills the new-measurement form as given (field id, value pairs) and saves. */
    private static NewSelfAssessmentActivity addMeasurement(SelfEvaluationActivity screen, Object... fields) {
        screen.findViewById(R.id.measurements_new_evaluation_button).performClick();
        // peek leaves the request queued, so the same request can be taken again once the form has
        // finished.
        Intent form = shadowOf(screen).peekNextStartedActivityForResult().intent;
        NewSelfAssessmentActivity add = start(NewSelfAssessmentActivity.class, form);
        // Fields come in pairs of an Integer view id and a String value; an odd count throws
        // ArrayIndexOutOfBoundsException and other types throw ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) add.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        add.findViewById(R.id.self_assessment_save_button).performClick();
        // A valid save makes the form finish itself, and RESULT_OK is the result the list screen
        // acts on.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Now takes the request peeked above off the queue and delivers RESULT_OK with it to the
        // list screen, as Android would when the form returns.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        return add;
    }

    private static List<SelfAssessmentObject> stored() {
        RealmController realm = RealmController.getInstance();
        // copyFromRealm gives detached copies of every stored assessment, whatever its user, so
        // later Realm changes do not alter the returned list.
        return realm.getRealm().copyFromRealm(realm.getRealm().where(SelfAssessmentObject.class).findAll());
    }

    private String userName() {
        // Falls back to "1" when no user name is saved; store writes rows under this name and the
        // yes/no checks read them back by it.
        return new MySharedPreferences(app).GetStringPreferences("userName", "1");
    }

    /** Ids of the logged-in user's assessments on the stand-in. */
    private List<Integer> serverIds() throws Exception {
        MySharedPreferences prefs = new MySharedPreferences(app);
        // Calls the remote API directly, at the base URL taken from the encd.server.url system
        // property, so a test can see what actually reached the server.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("encd.server.url")
                + "eNCD.API/api/SelfMonitoring/Assessment").openConnection();
        // Builds the header from the token saved at login: token type, a space, then the access
        // token.
        c.setRequestProperty("Authorization", prefs.GetStringPreferences("token_type", "") + " "
                + prefs.GetStringPreferences("access_token", ""));
        // getInputStream throws IOException on an HTTP error status, so a refused request fails
        // the test here instead of yielding an empty list.
        try (InputStream in = c.getInputStream()) {
            // Expects a JSON object whose result array holds objects with an integer id.
            JSONArray result = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("result");
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < result.length(); i++) ids.add(result.getJSONObject(i).getInt("id"));
            return ids;
        }
    }

    @Test
    public void serverMeasurementsShowInCollapsibleCards() {
        SelfEvaluationActivity screen = open(home(1, "2-10000001", "123456"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.self_evaluation_tabs).getVisibility());
        // This account starts with two assessments on the server; once both are counted, the
        // download has been shown.
        waitFor(() -> count(screen, R.id.measurements_recycler) == 2);
        // Downloaded data uses the collapsible card adapter, whereas the local list in a later
        // test uses SelfAssessmentAdapter.
        assertTrue(((RecyclerView) screen.findViewById(R.id.measurements_recycler)).getAdapter() instanceof GeneralListCollapseAdapter);
        View card = row(screen, R.id.measurements_recycler, 0).itemView;
        assertTrue(text(card, R.id.row_collapse_header_label).contains("2025-01-05"));
        // Cards start folded; a header click unfolds them, checked on a fresh row lookup because
        // the list may rebind the view.
        assertEquals(View.GONE, card.findViewById(R.id.row_collapse_card).getVisibility());
        card.findViewById(R.id.row_collapse_header).performClick();
        waitFor(() -> row(screen, R.id.measurements_recycler, 0).itemView.findViewById(R.id.row_collapse_card).getVisibility() == View.VISIBLE);
    }

    @Test
    public void newMeasurementIsStoredSentAndListed() throws Exception {
        SelfEvaluationActivity screen = open(home(1, "2-10000001", "123456"));
        waitFor(() -> count(screen, R.id.measurements_recycler) == 2);
        addMeasurement(screen, R.id.self_assessment_wight_editText, "70", R.id.self_assessment_height_editText, "1.75",
                R.id.self_assessment_pressure_high_editText, "125", R.id.self_assessment_pressure_low_editText, "85");
        // Index 0 is the measurement just added, because the downloaded cards are not kept in
        // Realm, as the stored() sizes in the sync tests also show.
        SelfAssessmentObject saved = stored().get(0);
        assertEquals(70, saved.getWeight(), 0);
        assertEquals(125, saved.getPressureHigh());
        // Synchronised, with a server id that the API lists, shows that the save was sent while
        // online.
        assertTrue(saved.isSynchronised());
        assertTrue(serverIds().contains(saved.getServerID()));
        // Two downloaded plus one added gives three cards once the screen has handled the result.
        waitFor(() -> count(screen, R.id.measurements_recycler) == 3);
    }

    @Test
    public void measurementsAreDeletedFromServerAndLocalLists() throws Exception {
        MainDrawerActivity home = home(1, "2-10000001", "123456");
        SelfEvaluationActivity screen = open(home);
        waitFor(() -> count(screen, R.id.measurements_recycler) == 2);
        addMeasurement(screen, R.id.self_assessment_wight_editText, "70", R.id.self_assessment_height_editText, "1.75");
        waitFor(() -> count(screen, R.id.measurements_recycler) == 3);
        // Kept to check later that the offline deletion leaves this assessment on the server.
        int serverId = stored().get(0).getServerID();

        // online: the first server card is deleted there
        row(screen, R.id.measurements_recycler, 0).itemView.findViewById(R.id.row_collapse_delete).performClick();
        waitFor(() -> count(screen, R.id.measurements_recycler) == 2);
        // Three server assessments minus the deleted one leaves two, so the online delete reached
        // the server at once.
        assertEquals(2, serverIds().size());

        // offline: the card added here is marked for deletion, the server keeps it until the sync
        online(false);
        // Position 1 is the card added above; the count is checked right after the tap, so offline
        // removal from the list needs no confirm.
        row(screen, R.id.measurements_recycler, 1).itemView.findViewById(R.id.row_collapse_delete).performClick();
        assertEquals(1, count(screen, R.id.measurements_recycler));
        // Status 2 with the synchronised flag cleared marks the row for a later sync instead of
        // removing it.
        assertEquals(2, stored().get(0).getStatus());
        assertFalse(stored().get(0).isSynchronised());
        online(true);
        // Back online, the server still lists it, because marking sends nothing by itself.
        assertTrue(serverIds().contains(serverId));

        // the local list: deleted after the confirm dialog
        online(false);
        // Opened offline, the screen shows the local list, and its only stored row is the marked
        // one, so the empty-list alert appears.
        SelfEvaluationActivity offline = open(home);
        assertEquals(getString(R.string.no_assessments), alert(true));
        addMeasurement(offline, R.id.self_assessment_wight_editText, "80", R.id.self_assessment_height_editText, "1.8");
        // One card: the new row, while the marked row stays hidden.
        assertEquals(1, count(offline, R.id.measurements_recycler));
        View delete = row(offline, R.id.measurements_recycler, 0).itemView.findViewById(R.id.row_self_assessment_delete);
        // Two taps on the same delete button open two confirm dialogs.
        delete.performClick();
        delete.performClick();
        // The second-newest dialog comes from the first tap; alert confirms the newest one.
        Dialog first = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertEquals("هل تريد حذف هذا التقييم؟", alert(true));
        // the other dialog of the tapped row, confirmed after it is gone, deletes nothing more
        first.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(0, count(offline, R.id.measurements_recycler));
        // Stored rows drop from two to one, so confirming the second dialog removed nothing more.
        assertEquals(1, stored().size());
    }

    @Test
    public void connectivityRegainedSendsMeasurementsSavedOffline() throws Exception {
        SelfEvaluationActivity screen = open(home(1, "2-10000001", "123456"));
        // The screen is opened online, and the network drops only before the save.
        online(false);
        addMeasurement(screen, R.id.self_assessment_wight_editText, "90", R.id.self_assessment_height_editText, "1.7");
        // Saved offline, the row is stored but not synchronised.
        assertFalse(stored().get(0).isSynchronised());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling lets the connectivity receiver run; while offline it must leave the row unsent.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(stored().get(0).isSynchronised());

        // Once online, a connectivity broadcast is expected to send the unsent row.
        online(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A second change before the reply does not send the measurement again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // waitForRequests then lets any outstanding requests finish, so a duplicate send would
        // show up as a fourth id.
        waitFor(() -> stored().get(0).isSynchronised());
        waitForRequests();
        // Three ids are the two initial assessments plus the one sent.
        assertEquals(3, serverIds().size());
        assertTrue(serverIds().contains(stored().get(0).getServerID()));
    }

    @Test
    public void splashSyncSendsAddedAndDeletesMarkedRows() throws Exception {
        MainDrawerActivity home = home(1, "2-10000001", "123456");
        SelfEvaluationActivity screen = open(home);
        addMeasurement(screen, R.id.self_assessment_wight_editText, "70", R.id.self_assessment_height_editText, "1.75");
        // Sent online, so this server id should be gone after the splash sync.
        int sent = stored().get(0).getServerID();
        online(false);
        SelfEvaluationActivity offline = open(home);
        // Offline, the local list shows the added row; deleting it with a confirm keeps it stored
        // with status 2, as the next asserts show.
        row(offline, R.id.measurements_recycler, 0).itemView.findViewById(R.id.row_self_assessment_delete).performClick();
        alert(true);
        addMeasurement(offline, R.id.self_assessment_wight_editText, "60", R.id.self_assessment_height_editText, "1.6");
        // Two rows: the marked one at index 0 and the new unsent one.
        assertEquals(2, stored().size());
        assertEquals(2, stored().get(0).getStatus());

        online(true);
        // Setting up the splash runs its sync, which is expected to delete marked rows on the
        // server and locally and to post unsent ones.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // One row left and synchronised means both parts of the sync finished.
        waitFor(() -> stored().size() == 1 && stored().get(0).isSynchronised());
        List<Integer> ids = serverIds();
        assertFalse(ids.contains(sent));
        assertTrue(ids.contains(stored().get(0).getServerID()));
        // Three ids: the two initial ones plus the new one, with the sent one removed.
        assertEquals(3, ids.size());
    }

    @Test
    public void chartsOpenTheirPageInWebView() {
        MainDrawerActivity home = home(1, "2-10000001", "123456");
        SelfEvaluationActivity screen = open(home);
        ((ViewGroup) screen.findViewById(R.id.self_evaluation_tabs)).getChildAt(1).performClick();
        // The charts page is the second fragment; bmiChartURL becomes non-null once its chart
        // addresses have arrived.
        ChartsFragment charts = (ChartsFragment) screen.getSupportFragmentManager().getFragments().get(1);
        waitFor(() -> charts.bmiChartURL != null);
        screen.findViewById(R.id.charts_body_mass_linearLayout).performClick();
        // The title and url travel as intent extras; the web view activity shows that title and
        // loads exactly that url.
        Intent page = nextStarted(screen);
        assertEquals("مؤشر كتلة الجسم", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").contains("/charts/bmi/"));
        WebViewActivity web = start(WebViewActivity.class, page);
        assertEquals("مؤشر كتلة الجسم", text(web.getWindow().getDecorView(), R.id.toolbar_textView));
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());

        // Offline, a chart tap shows the no-internet alert and starts no activity.
        online(false);
        screen.findViewById(R.id.charts_pressure_linearLayout).performClick();
        assertEquals(getString(R.string.error_message_no_internet), alert(true));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // charts that never arrived (server unreachable) open no empty page
        online(true);
        // Stopping the server makes the chart request fail; waitForRequests lets the failure be
        // handled before the tap.
        server.stop();
        SelfEvaluationActivity failed = open(home);
        waitForRequests();
        failed.findViewById(R.id.charts_sugar_linearLayout).performClick();
        // With no address loaded, the tap opens nothing.
        assertEquals(null, shadowOf(failed).getNextStartedActivity());
    }

    /** Stores a reading for the logged-in user: weight, height, waist, pressure, fasting, HbA1c, random, 2h. */
    private void store(double... v) {
        // At least nine values are needed, read by position; the two pressures are cast to int, so
        // fractions are dropped. The row goes straight to Realm under the current user name, with
        // no server call.
        SelfAssessmentObject o = new SelfAssessmentObject();
        o.setUserName(userName());
        o.setWeight(v[0]);
        o.setHeight(v[1]);
        o.setWaist(v[2]);
        o.setPressureHigh((int) v[3]);
        o.setPressureLow((int) v[4]);
        o.setSugerFasting(v[5]);
        o.setSugerTotal(v[6]);
        o.setSugerRandom(v[7]);
        o.setSugerAfterTwoHours(v[8]);
        RealmController.getInstance().saveSelfAssessmentQuestions(o);
    }

    /** The row's BMI and band titles: BMI value, BMI, waist, pressure, fasting, HbA1c, random, 2h. */
    private static String bands(Activity screen, int position) {
        View row = row(screen, R.id.measurements_recycler, position).itemView;
        int[] ids = {R.id.row_self_assessment_body_mass, R.id.row_self_assessment_body_mass_progress_title,
                R.id.row_self_assessment_waist_progress_title, R.id.row_self_assessment_hypertension_progress_title,
                R.id.row_self_assessment_sugar_fasting_progress_title, R.id.row_self_assessment_sugar_total_progress_title,
                R.id.row_self_assessment_sugar_random_progress_title, R.id.row_self_assessment_sugar_2h_progress_title};
        // Trims each label and ends each one with '|', so a blank final label shows as "||" at the
        // end.
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(text(row, id).trim()).append('|');
        return b.toString();
    }

    @Test
    public void localListComputesBmiAndBandsByPatientType() {
        // non-Bratetix: only the measurements page, always the local list
        MainDrawerActivity home = home(2, "layla@example.com", "layla123");
        SelfEvaluationActivity empty = open(home);
        // Login type 2 hides the tabs and the pager holds a single page.
        assertEquals(View.GONE, empty.findViewById(R.id.self_evaluation_tabs).getVisibility());
        assertEquals(1, ((ViewPager) empty.findViewById(R.id.self_evaluation_viewPager)).getAdapter().getCount());
        // No rows yet, so the empty-list alert shows and is confirmed.
        assertEquals(getString(R.string.no_assessments), alert(true));
        // Rows appear in the order stored; neighbouring values are chosen to fall on either side
        // of a band edge.
        store(53.4, 1.7, 94, 119, 79, 100, 5.9, 125, 0);
        store(53.5, 1.7, 94.5, 120, 70, 101, 6, 126, 0);
        store(72.3, 1.7, 102.5, 110, 80, 126, 6.5, 0, 0);
        store(87, 1.7, 0, 140, 70, 0, 0, 0, 0);
        store(72.2, 1.7, 90, 125, 95, 0, 0, 0, 0);
        SelfEvaluationActivity screen = open(home);
        assertTrue(((RecyclerView) screen.findViewById(R.id.measurements_recycler)).getAdapter() instanceof SelfAssessmentAdapter);
        // BMI is weight over height squared: 53.4 / 1.7² = 53.4 / 2.89 = 18.477, shown as 18.48;
        // 53.5 gives 18.512, shown as 18.51, in the next BMI band.
        assertEquals("18.48|تحت الوزن|طبيعي|طبيعي|طبيعي|طبيعي|طبيعي||", bands(screen, 0));
        // Compared with row 0, waist 94 to 94.5, pressure 119/79 to 120/70, fasting 100 to 101,
        // HbA1c 5.9 to 6 and random 125 to 126 each move up one title.
        assertEquals("18.51|طبيعي|غير طبيعي|مثير للقلق|مثير للقلق|مثير للقلق|غير طبيعي||", bands(screen, 1));
        // 72.3 / 2.89 = 25.017, shown as 25.02; waist 102.5 reaches a third title, and fasting 126
        // with HbA1c 6.5 get the highest one, while random 0 keeps the lowest.
        assertEquals("25.02|وزن زائد|غير مقبول|مثير للقلق|مرتفع، راجع طبيبك|مرتفع، راجع طبيبك|طبيعي||", bands(screen, 2));
        // 87 / 2.89 = 30.10, shown as 30.1 without the trailing zero; pressure 140/70 gets the
        // highest title, and zero waist and sugars get the lowest.
        assertEquals("30.1|بدين|طبيعي|مرتفع، راجع طبيبك|طبيعي|طبيعي|طبيعي||", bands(screen, 3));
        // 72.2 / 2.89 = 24.983, shown as 24.98, one band below 25.02; 125/95 reaches the same
        // pressure title as 140/70.
        assertEquals("24.98|طبيعي|طبيعي|مرتفع، راجع طبيبك|طبيعي|طبيعي|طبيعي||", bands(screen, 4));
        // Pressure shows as high/low.
        assertEquals("119/79", text(row(screen, R.id.measurements_recycler, 0).itemView, R.id.row_self_assessment_blood_pressure));

        // NCD patients offline: their own sugar bands
        home = home(1, "2-10000001", "123456");
        // Offline, the NCD account also gets the local list, with its own sugar titles.
        online(false);
        // Height 1.75 gives 70 / 3.0625 = 22.857, shown as 22.86 in all four rows.
        store(70, 1.75, 90, 110, 70, 49, 6.9, 199, 179);
        store(70, 1.75, 90, 110, 70, 50, 7, 200, 180);
        store(70, 1.75, 90, 110, 70, 80, 9, 0, 0);
        store(70, 1.75, 90, 110, 70, 140, 0, 0, 0);
        screen = open(home);
        // Fasting 49, 50, 80 and 140 give four different titles; HbA1c 6.9 to 7, random 199 to 200
        // and 2h 179 to 180 each cross an edge, HbA1c 9 gets the highest title, and 0 shares the
        // title of 6.9.
        assertEquals("22.86|طبيعي|طبيعي|طبيعي|منخفض جدا|منضبط|منضبط|منضبط|", bands(screen, 0));
        assertEquals("22.86|طبيعي|طبيعي|طبيعي|منخفض|غير منضبط|غير منضبط|غير منضبط|", bands(screen, 1));
        assertEquals("22.86|طبيعي|طبيعي|طبيعي|منضبط|مرتفع، راجع طبيبك|منضبط|منضبط|", bands(screen, 2));
        assertEquals("22.86|طبيعي|طبيعي|طبيعي|غير منضبط|منضبط|منضبط|منضبط|", bands(screen, 3));
    }

    private static String type(EditText field, String keys) {
        // Appends one key at a time so the field's input filters judge each key against the text
        // typed so far, as real typing would.
        for (char key : keys.toCharArray()) field.getText().append(String.valueOf(key));
        return field.getText().toString();
    }

    @Test
    public void formFiltersDigitsAndRequiresWeightAndHeight() {
        SelfEvaluationActivity screen = open(home(1, "2-10000001", "123456"));
        screen.findViewById(R.id.measurements_new_evaluation_button).performClick();
        NewSelfAssessmentActivity add = start(NewSelfAssessmentActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        EditText weight = add.findViewById(R.id.self_assessment_wight_editText);
        EditText height = add.findViewById(R.id.self_assessment_height_editText);
        // Weight takes three digits before the point and one after: 1, 2 and 3 go in, the fourth
        // digit 4 is rejected, then the point and 4 go in and the final 5 is rejected, giving
        // 123.4.
        assertEquals("123.4", type(weight, "1234.45"));
        // Height takes one digit before the point and two after: 1 goes in, 7 is rejected, then
        // the point, 7 and 5 go in and 6 is rejected, giving 1.75.
        assertEquals("1.75", type(height, "17.756"));
        // A leading point is rejected, so the later point is the first one and is accepted.
        assertEquals("6.5", type(add.findViewById(R.id.self_assessment_sugar_total_editText), ".6.5"));
        // A second point is rejected, so 99..9 becomes 99.9.
        assertEquals("99.9", type(add.findViewById(R.id.self_assessment_sugar_fasting_editText), "99..9"));

        weight.setText("");
        add.findViewById(R.id.self_assessment_save_button).performClick();
        // Each missing required field shows its own toast.
        assertEquals(getString(R.string.wight_is_empty), ShadowToast.getTextOfLatestToast());
        weight.setText("70");
        height.setText("");
        add.findViewById(R.id.self_assessment_save_button).performClick();
        assertEquals(getString(R.string.height_is_empty), ShadowToast.getTextOfLatestToast());
        // a lone point, left by deleting the digit before it, is no weight
        weight.setText("");
        type(weight, "7.");
        // Deleting the 7 leaves a lone point, which save treats as an empty weight.
        weight.getText().delete(0, 1);
        add.findViewById(R.id.self_assessment_save_button).performClick();
        assertEquals(getString(R.string.wight_is_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(stored().isEmpty());

        // a lone point in an optional field is left out
        weight.setText("70");
        height.setText("1.75");
        EditText waist = add.findViewById(R.id.self_assessment_waist_editText);
        type(waist, "9.");
        waist.getText().delete(0, 1);
        add.findViewById(R.id.self_assessment_save_button).performClick();
        waitFor(add::isFinishing);
        // The waist holding only a point is stored as 0 while the save still succeeds.
        assertEquals(0, stored().get(0).getWaist(), 0);
    }

    /** Answers the open questionnaire: the first yesCount questions yes, the rest no. */
    private static void answer(NewYesNoQuestionsActivity form, int yesCount) {
        // The count is re-read on each pass; a yesCount at or above it answers every question yes.
        for (int i = 0; i < count(form, R.id.yes_no_recycler); i++) {
            row(form, R.id.yes_no_recycler, i).itemView
                    .findViewById(i < yesCount ? R.id.item_question_yes : R.id.item_question_no).performClick();
        }
    }

    /** Saves the questionnaire; the shown result dialog's view. */
    private static View result(NewYesNoQuestionsActivity form) {
        form.findViewById(R.id.yes_no_save_button).performClick();
        // Idling runs the dialog fragment's pending transaction so the tag lookup finds it; a null
        // fragment would make getView throw.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    private static int image(View root, int id) {
        // Compares drawables by the resource id that Robolectric's shadow records they were
        // created from.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void yesNoQuestionnaireIsGradedStoredListedAndDeleted() {
        SelfEvaluationActivity screen = open(home(1, "2-10000001", "123456"));
        screen.findViewById(R.id.measurements_yes_no_button).performClick();
        YesNoQuestionsActivity list = start(YesNoQuestionsActivity.class, nextStarted(screen));
        // No yes/no assessments exist yet, so the empty-list alert shows.
        assertEquals(getString(R.string.no_assessments), alert(true));

        list.findViewById(R.id.yesNo_new_button).performClick();
        Intent formIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        NewYesNoQuestionsActivity form = start(NewYesNoQuestionsActivity.class, formIntent);
        // The NCD account gets one row per entry of ncd_questions.
        assertEquals(app.getResources().getStringArray(R.array.ncd_questions).length, count(form, R.id.yes_no_recycler));
        row(form, R.id.yes_no_recycler, 0).itemView.findViewById(R.id.item_question_yes).performClick();
        form.findViewById(R.id.yes_no_save_button).performClick();
        // Answering one question is not enough: save shows a toast and stores nothing.
        assertEquals("الرجاء الاجابة على كل الأسئلة", ShadowToast.getTextOfLatestToast());
        assertTrue(RealmController.getInstance().getYesNoAssessments(userName()).isEmpty());

        answer(form, 9);
        View shown = result(form);
        assertEquals(getString(R.string.assessment_excellent_message), text(shown, R.id.dialog_text_textview));
        assertEquals(R.drawable.emoji_excellent, image(shown, R.id.dialog_imageview));
        // Showing the result has already saved the assessment, before the dialog button is
        // pressed.
        assertEquals(1, RealmController.getInstance().getYesNoAssessments(userName()).size());
        shown.findViewById(R.id.dialog_action_textview).performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Hands the form's OK result to the list so it reloads.
        shadowOf(list).receiveResult(formIntent, Activity.RESULT_OK, null);

        View entry = row(list, R.id.yes_no_assessments_recycler, 0).itemView;
        assertEquals(getString(R.string.assessment_excellent_message), text(entry, R.id.row_self_assessment_result));
        // The row shows a non-empty header value along with the dialog's message and emoji.
        assertFalse(text(entry, R.id.row_header_value).isEmpty());
        assertEquals(R.drawable.emoji_excellent, image(entry, R.id.row_self_assessment_emoji));
        entry.findViewById(R.id.row_self_assessment_delete).performClick();
        assertEquals("هل تريد حذف هذا التقييم؟", alert(true));
        // A confirmed delete removes the entry from both the list and Realm.
        assertEquals(0, count(list, R.id.yes_no_assessments_recycler));
        assertTrue(RealmController.getInstance().getYesNoAssessments(userName()).isEmpty());
    }

    @Test
    public void yesCountGradesTheResult() {
        // Only logs in; the forms below are built without any intent.
        home(1, "2-10000001", "123456");
        // Each case holds a yes count, the expected message and the expected emoji; 8/7, 6/5 and
        // 4/3 straddle the grade edges, so 8 or more is excellent, 6 to 7 good, 4 to 5 bad and 3
        // or fewer worst.
        int[][] cases = {{10, R.string.assessment_excellent_message, R.drawable.emoji_excellent},
                {8, R.string.assessment_excellent_message, R.drawable.emoji_excellent},
                {7, R.string.assessment_good_message, R.drawable.emoji_good},
                {6, R.string.assessment_good_message, R.drawable.emoji_good},
                {5, R.string.assessment_bad_message, R.drawable.emoji_bad},
                {4, R.string.assessment_bad_message, R.drawable.emoji_bad},
                {3, R.string.assessment_worst_message, R.drawable.emoji_worst},
                {0, R.string.assessment_worst_message, R.drawable.emoji_worst}};
        for (int[] c : cases) {
            NewYesNoQuestionsActivity form = Robolectric.buildActivity(NewYesNoQuestionsActivity.class).setup().get();
            answer(form, c[0]);
            View shown = result(form);
            assertEquals("yes " + c[0], getString(c[1]), text(shown, R.id.dialog_text_textview));
            assertEquals("yes " + c[0], c[2], image(shown, R.id.dialog_imageview));
        }
        // Each case saved one result, so the count equals the number of cases.
        assertEquals(cases.length, RealmController.getInstance().getYesNoAssessments(userName()).size());

        // non-NCD patients get their own questions and messages
        home(1, "2-10000002", "654321");
        // Kept as a controller so the activity can be recreated later, as on a rotation.
        ActivityController<NewYesNoQuestionsActivity> turning = Robolectric.buildActivity(NewYesNoQuestionsActivity.class).setup();
        NewYesNoQuestionsActivity form = turning.get();
        // The first question comes from non_ncd_questions, so this account is graded as non-NCD.
        assertEquals(text(row(form, R.id.yes_no_recycler, 0).itemView, R.id.item_question_title),
                app.getResources().getStringArray(R.array.non_ncd_questions)[0]);
        answer(form, 6);
        assertEquals(getString(R.string.assessment_good_non_ncd_message), text(result(form), R.id.dialog_text_textview));

        // The screen turns while the result shows: the dialog keeps its values and its button.
        form = turning.recreate().get();
        // After recreate, the fragment restored under the same tag still shows the title, the
        // message and the emoji.
        View shown = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("النتيجة", text(shown, R.id.dialog_title_textview));
        assertEquals(getString(R.string.assessment_good_non_ncd_message), text(shown, R.id.dialog_text_textview));
        assertEquals(R.drawable.emoji_good, image(shown, R.id.dialog_imageview));
        shown.findViewById(R.id.dialog_action_textview).performClick();
        // Its button still finishes the new activity with RESULT_OK.
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    private String getString(int id) {
        // Resolves a string resource through the application context.
        return app.getString(id);
    }
}
