/*
 * Tests the home tab and the patient record screens against a server whose data the test can
 * change, for an NCD user and a non-NCD user. NCD_SCREENS drives visit: for each screen it opens
 * the home menu item, then checks that each tab shows its fragment with a known text. Other tests
 * cover the mail intent, the collapsible visit cards, empty records, an expired session, offline
 * loads from saved cards and a card view drawn in code. Logging in, opening screens, switching
 * tabs and reading alerts go through the inherited helpers.
 */
package com.bratetix.encd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.common.custome.CustomCardView;
import com.bratetix.encd.object.CardItem;
import com.bratetix.encd.object.CardItemValueObject;
import com.bratetix.encd.ui.main.main_tabs.home.MedicalTests.AnnualLabHistoryFragment;
import com.bratetix.encd.ui.main.main_tabs.home.MedicalTests.LabHistoryFragment;
import com.bratetix.encd.ui.main.main_tabs.home.MedicalTests.LastEvaluationFragment;
import com.bratetix.encd.ui.main.main_tabs.home.MedicalTests.MedicalTestsActivity;
import com.bratetix.encd.ui.main.main_tabs.home.RickFactors.EarlyComplicationsFragment;
import com.bratetix.encd.ui.main.main_tabs.home.RickFactors.LateComplicationsFragment;
import com.bratetix.encd.ui.main.main_tabs.home.RickFactors.RiskFactorsActivity;
import com.bratetix.encd.ui.main.main_tabs.home.RickFactors.RiskFactorsFragment;
import com.bratetix.encd.ui.main.main_tabs.home.SelfCare.FootCareFragment;
import com.bratetix.encd.ui.main.main_tabs.home.SelfCare.FoundscopyFragment;
import com.bratetix.encd.ui.main.main_tabs.home.SelfCare.SelfCareActivity;
import com.bratetix.encd.ui.main.main_tabs.home.SpecialistDoctors.CardioLogistFragment;
import com.bratetix.encd.ui.main.main_tabs.home.SpecialistDoctors.OphthalmologistFragment;
import com.bratetix.encd.ui.main.main_tabs.home.SpecialistDoctors.SpecialistDoctorsActivity;
import com.bratetix.encd.ui.main.main_tabs.home.medical_history.FamilyProfileFragment;
import com.bratetix.encd.ui.main.main_tabs.home.medical_history.MedicalHistoryActivity;
import com.bratetix.encd.ui.main.main_tabs.home.medical_history.NonNCDPatientHistoryFragment;
import com.bratetix.encd.ui.main.main_tabs.home.medical_history.PatientHistoryFragment;
import com.bratetix.encd.ui.main.main_tabs.home.medical_history.VisitsHistoryFragment;
import com.bratetix.encd.ui.main.main_tabs.home.self_evaluation.SelfEvaluationActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Jobs 2 to 8 of issue 5: the home tab and the patient's record screens, for NCD and non-NCD. */
public class RecordsTest extends MainTestSupport {

    /** Each NCD record screen: its home menu item, then per tab its page and a text on it. */
    private static final Object[][] NCD_SCREENS = {
            {0, PatientHistoryFragment.class, "مدخن سابق", FamilyProfileFragment.class, "ارتفاع ضغط الدم",
                    VisitsHistoryFragment.class, "2025-01-20"},
            {1, LastEvaluationFragment.class, "د. منى سالم", LabHistoryFragment.class, "152 ملغ/دل",
                    AnnualLabHistoryFragment.class, "السنة"},
            {2, RiskFactorsFragment.class, "زيادة وزن", EarlyComplicationsFragment.class, "الحماض الكيتوني",
                    LateComplicationsFragment.class, "اعتلال الشبكية"},
            {3, CardioLogistFragment.class, "متابعة الضغط شهرياً", OphthalmologistFragment.class, "6/9"},
            {4, FootCareFragment.class, "2025-01-20", FoundscopyFragment.class, "2024-10-05"}};

    /** Opens the screen from home and goes through its tabs, each showing its text. */
    @SuppressWarnings("unchecked")
    private static FragmentActivity visit(MainDrawerActivity main, Object[] screen) throws Exception {
        // The entries after the menu position come in pairs of fragment class and expected text. i
        // runs 1, 3, 5, so the tab index i / 2 is 1 for the second pair and 2 for the third. The
        // first pair is checked on the tab that is open at start, which is why no tab is switched
        // when i is 1.
        FragmentActivity shown = openFromHome(main, (Integer) screen[0]);
        for (int i = 1; i < screen.length; i += 2) {
            if (i > 1) tab(shown, i / 2);
            // The casts depend on each row of NCD_SCREENS keeping the order Integer, then class
            // and text pairs.
            shown(shown, (Class<? extends Fragment>) screen[i], (String) screen[i + 1]);
        }
        return shown;
    }

    @Test
    public void homeMenuFollowsPatientType() throws Exception {
        // The NCD user's circle has five items that open the five record screens in order. The
        // self-evaluation button on the home page opens its own screen.
        MainDrawerActivity ncd = openMain(NCD, NCD_PASS, 1);
        Class<?>[] targets = {MedicalHistoryActivity.class, MedicalTestsActivity.class, RiskFactorsActivity.class,
                SpecialistDoctorsActivity.class, SelfCareActivity.class};
        assertEquals(targets.length, circle(ncd).getChildCount());
        for (int i = 0; i < targets.length; i++) {
            circle(ncd).getChildAt(i).performClick();
            assertEquals(targets[i].getName(), nextStarted(ncd).getComponent().getClassName());
        }
        home(ncd).getView().findViewById(R.id.home_selfEvaluation_button).performClick();
        assertEquals(SelfEvaluationActivity.class.getName(), nextStarted(ncd).getComponent().getClassName());

        // The non-NCD circle has only three items, and they open the same first three screens as
        // for the NCD user.
        MainDrawerActivity nonNcd = openMain(NON_NCD, NON_NCD_PASS, 2);
        assertEquals(3, circle(nonNcd).getChildCount());
        for (int i = 0; i < 3; i++) {
            circle(nonNcd).getChildAt(i).performClick();
            assertEquals(targets[i].getName(), nextStarted(nonNcd).getComponent().getClassName());
        }
    }

    @Test
    public void medicalHistoryShowsHistoryFamilyAndVisits() throws Exception {
        MainDrawerActivity ncd = openMain(NCD, NCD_PASS, 1);
        FragmentActivity history = visit(ncd, NCD_SCREENS[0]);
        // The first three items fill the first card, the rest the chronic diseases card.
        View patient = page(history, PatientHistoryFragment.class).getView();
        // The expected strings list label and value texts separated by "|", so an empty value
        // shows as nothing between two bars.
        assertEquals("سنة التشخيص|2012|التدخين|مدخن سابق|أمراض أخرى||",
                texts(patient.findViewById(R.id.patientHistory_firstCard)));
        assertEquals("السكري|النوع الثاني منذ 2012|ارتفاع ضغط الدم|منذ 2015|",
                texts(patient.findViewById(R.id.patientHistory_secondCard)));

        MainDrawerActivity nonNcd = openMain(NON_NCD, NON_NCD_PASS, 2);
        // For the non-NCD user the history screen has two tabs: the non-NCD history page and then
        // the family page.
        FragmentActivity nonNcdHistory = openFromHome(nonNcd, 0);
        assertEquals(2, ((ViewGroup) nonNcdHistory.findViewById(R.id.self_evaluation_tabs)).getChildCount());
        assertTrue(shown(nonNcdHistory, NonNCDPatientHistoryFragment.class, "العمليات الجراحية")
                .contains("التاريخ المرضي|لا يوجد مرض مزمن|سنة التشخيص"));
        tab(nonNcdHistory, 1);
        shown(nonNcdHistory, FamilyProfileFragment.class, "الأخت");
    }

    @Test
    public void medicalTestsShowAndMailTheirCards() throws Exception {
        MainDrawerActivity ncd = openMain(NCD, NCD_PASS, 1);
        FragmentActivity tests = visit(ncd, NCD_SCREENS[1]);
        // The email link starts a chooser that wraps a mailto intent. Its subject is the card
        // title, and its body lists each label and value joined by a fixed arrow separator.
        page(tests, LastEvaluationFragment.class).getView().findViewById(R.id.basicList_email_textview).performClick();
        Intent chooser = nextStarted(tests);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().toString();
        assertTrue(mail.startsWith("mailto:?subject=أخر تقييم&body="));
        assertTrue(mail.contains("\nالوزن    >>>>>>>>     84 كغ\n"));
        assertTrue(mail.contains("\nالسكر التراكمي    >>>>>>>>     7.4 %\n"));

        MainDrawerActivity nonNcd = openMain(NON_NCD, NON_NCD_PASS, 2);
        // The non-NCD user's tests screen shows visits on the first tab and lab history on the
        // second.
        FragmentActivity nonNcdTests = openFromHome(nonNcd, 1);
        shown(nonNcdTests, VisitsHistoryFragment.class, "2024-12-02");
        tab(nonNcdTests, 1);
        shown(nonNcdTests, LabHistoryFragment.class, "11.8 غ/دل");
    }

    @Test
    public void riskFactorsAndComplications() throws Exception {
        visit(openMain(NCD, NCD_PASS, 1), NCD_SCREENS[2]);
        // The non-NCD user's risk factors screen hides the tab bar and shows a single page.
        FragmentActivity nonNcd = openFromHome(openMain(NON_NCD, NON_NCD_PASS, 2), 2);
        assertEquals(View.GONE, nonNcd.findViewById(R.id.self_evaluation_tabs).getVisibility());
        shown(nonNcd, RiskFactorsFragment.class, "118/76");
    }

    @Test
    public void specialistVisits() throws Exception {
        visit(openMain(NCD, NCD_PASS, 1), NCD_SCREENS[3]);
    }

    @Test
    public void selfCare() throws Exception {
        visit(openMain(NCD, NCD_PASS, 1), NCD_SCREENS[4]);
    }

    @Test
    public void offlineRecordScreensShowCardsOfLastOnlineLoad() throws Exception {
        MainDrawerActivity main = openMain(NCD, NCD_PASS, 1);
        // The first pass loads every NCD screen online so their cards get saved. After goOffline
        // the same pass must show the same texts from the saved cards.
        for (Object[] screen : NCD_SCREENS) visit(main, screen);
        goOffline();
        for (Object[] screen : NCD_SCREENS) visit(main, screen);
    }

    @Test
    public void visitCardsSplitHeaderAndToggleTheirBody() throws Exception {
        FragmentActivity history = visit(openMain(NCD, NCD_PASS, 1), NCD_SCREENS[0]);
        // Visits are checked on the history screen's third tab, which visit has left open.
        View visits = page(history, VisitsHistoryFragment.class).getView();
        // Each visit's first item heads its card; the body starts folded.
        String folded = "تاريخ الزيارة|2024-09-14|تاريخ الزيارة|2025-01-20|";
        String opened = folded + "الطبيب|د. منى سالم|الوزن|84 كغ|ضغط الدم|132/84|السكر التراكمي|7.4 %|مقبول|ملاحظات|الاستمرار على العلاج|";
        assertEquals(folded, texts(visits));
        // Clicking a visit's header opens its body. waitFor polls until the texts match, because
        // the change is not immediate.
        header(visits, "2025-01-20").performClick();
        waitFor(() -> texts(visits).equals(opened));
        // The open state is the card's own, so a redraw keeps it.
        ((RecyclerView) visits.findViewById(R.id.basicList_recycler)).getAdapter().notifyDataSetChanged();
        // A condition that is always true just lets pending work run after the redraw. The card
        // must still be open afterwards.
        waitFor(() -> true);
        assertEquals(opened, texts(visits));
        // A second click on the same header folds the body again.
        header(visits, "2025-01-20").performClick();
        waitFor(() -> texts(visits).equals(folded));
    }

    @Test
    public void emptyRecordsFailuresAndNothingSavedOfflineShowTheirMessages() throws Exception {
        // The non-NCD user's family and visits lists are emptied on the server before login, so
        // those pages load no records.
        clearRecords(NON_NCD, "FamilyProfile");
        clearRecords(NON_NCD, "FollowUpVisit");
        MainDrawerActivity main = openMain(NON_NCD, NON_NCD_PASS, 2);
        FragmentActivity history = openFromHome(main, 0);
        shown(history, NonNCDPatientHistoryFragment.class, "العمليات الجراحية");
        tab(history, 1);
        // An empty family list shows the no-genetic-diseases alert.
        assertEquals(history.getString(R.string.no_genatic_diseases), alert());
        openFromHome(main, 1);
        // The tests screen opens on visits, so an empty visits list shows the no-visits alert.
        assertEquals(main.getString(R.string.no_visits), alert());
        // A session the server no longer knows: its message, and Yes logs out.
        new MySharedPreferences(main).SetStringPreferences("access_token", "expired");
        // With the stored access token replaced, opening risk factors brings up the session
        // dialog. Its Yes button starts an activity with the logout extra set to true.
        FragmentActivity risks = openFromHome(main, 2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog session = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("انتهت صلاحية الجلسة، يرجى تسجيل الدخول من جديد",
                ((TextView) session.findViewById(android.R.id.message)).getText().toString());
        session.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(nextStarted(risks).getBooleanExtra("logout", false));

        // Offline, the non-NCD user has no saved cards, so each load shows the no-internet alert.
        goOffline();
        openFromHome(main, 2);
        assertEquals(main.getString(R.string.error_message_no_internet), alert());
        FragmentActivity tests = openFromHome(main, 1);
        assertEquals(main.getString(R.string.error_message_no_internet), alert());
        tab(tests, 1);
        assertEquals(main.getString(R.string.error_message_no_internet), alert());
        // Mailing the empty lab history shows a toast instead of starting a chooser.
        page(tests, LabHistoryFragment.class).getView().findViewById(R.id.basicList_email_textview).performClick();
        assertEquals("لا يوجد تحاليل سابقة", ShadowToast.getTextOfLatestToast());
    }

    /** A card made in code draws a category's progress row, and a status that has no colour. */
    @Test
    public void cardMadeInCodeDrawsProgressAndStatusWithoutColour() {
        // Category 5 gives the first item a visible progress row titled with its status. The
        // second item sets no category, and its status text is drawn empty.
        CustomCardView card = new CustomCardView(RuntimeEnvironment.getApplication());
        CardItem progress = new CardItem(0, "السكر التراكمي", null);
        progress.setValueObject(new CardItemValueObject());
        progress.getValueObject().setStatus("غير منضبط");
        progress.getValueObject().setCategoryID(5);
        CardItem status = new CardItem(1, "ضغط الدم", null);
        status.setValueObject(new CardItemValueObject());
        status.getValueObject().setStatus("طبيعي");
        // Both items have a null value, so only their value objects decide how they are drawn.
        card.drawItems(List.of(progress, status));
        ViewGroup rows = (ViewGroup) card.getChildAt(0);
        assertEquals("غير منضبط", ((TextView) rows.getChildAt(0).findViewById(R.id.item_progress_titile)).getText().toString());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.item_progress_parent).getVisibility());
        assertEquals("", ((TextView) rows.getChildAt(1).findViewById(R.id.item_status)).getText().toString());
    }

    @Test
    public void offlineCardsAreSavedPerUserByTheLastLoad() throws Exception {
        // The online network info is kept so the network can be restored after goOffline.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        MainDrawerActivity ncd = openMain(NCD, NCD_PASS, 1);
        // Visiting risk factors twice loads and saves its cards twice, which the last check relies
        // on.
        visit(ncd, NCD_SCREENS[2]);
        visit(ncd, NCD_SCREENS[2]);
        MainDrawerActivity nonNcd = openMain(NON_NCD, NON_NCD_PASS, 2);
        goOffline();
        // Cards saved for the NCD user are not shown to the non-NCD user offline; the no-internet
        // alert appears instead.
        openFromHome(nonNcd, 2);
        assertEquals(nonNcd.getString(R.string.error_message_no_internet), alert());

        // Back online, the NCD user logs in again and the test goes offline. The risk-factor text
        // must appear exactly once, with equal first and last index, so the second load replaced
        // the first rather than adding to it.
        shadowOf(network).setActiveNetworkInfo(online);
        ncd = openMain(NCD, NCD_PASS, 1);
        goOffline();
        // Saved again by the second load, not added to: one card.
        String cards = shown(visit(ncd, NCD_SCREENS[2]), RiskFactorsFragment.class, "زيادة وزن");
        assertEquals(cards.indexOf("زيادة وزن"), cards.lastIndexOf("زيادة وزن"));
    }

    /** Empties one record list of the user in the stand-in's state. */
    private void clearRecords(String cardNumber, String key) throws Exception {
        // Reads the server's private data field by reflection. For each user whose cardNumber
        // equals the given one, the record list under key is replaced by an empty array; other
        // users are left unchanged.
        Field data = server.getClass().getDeclaredField("data");
        data.setAccessible(true);
        for (JsonElement user : ((JsonObject) data.get(server)).getAsJsonArray("users"))
            if (new JsonPrimitive(cardNumber).equals(user.getAsJsonObject().get("cardNumber")))
                user.getAsJsonObject().getAsJsonObject("records").add(key, new JsonArray());
    }

    /** The header of the collapsible card that shows the text. */
    private static View header(View root, String text) {
        // Climbs from the view showing the text to its collapse header, so the text must sit
        // inside a header.
        View view = find(root, text);
        while (view.getId() != R.id.row_collapse_header) view = (View) view.getParent();
        return view;
    }
}
