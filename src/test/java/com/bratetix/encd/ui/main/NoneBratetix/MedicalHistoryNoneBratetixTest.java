/*
 * Drives the medical-history screens with Robolectric. Each test logs in through the support class
 * and opens the first home menu item, then starts the activities that screen launches and reads
 * back their views and the Realm store. While no cards are saved, the history screen's first
 * action is to start the editor. saveCards writes both cards straight into Realm, so the display
 * path can be checked without going through the editor. The editor test walks the eight spinner
 * rows in the order of the parallel SPINNERS, ROWS and MESSAGES arrays, and the checklist test
 * covers seeding, saving and discarding of the patient-history items.
 */
package com.bratetix.encd.ui.main.NoneBratetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.bratetix.encd.R;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.object.CardItem;
import com.bratetix.encd.object.PatientHistoryItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmList;

/** Medical history, its editor and the patient-history checklist of a non-Bratetix user. */
public class MedicalHistoryNoneBratetixTest extends NoneBratetixTestSupport {

    /**
     * SPINNERS, ROWS and MESSAGES are parallel arrays of eight. Index i names a spinner, the row
     * that holds it, and the toast text expected when that row is the first unfilled one. Their
     * order must match the editor's validation order, because the loop in the editor test uses one
     * index for all three.
     */
    private static final int[] SPINNERS = {R.id.medical_history_disease_spinner,
            R.id.medical_history_blood_type_spinner, R.id.medical_history_hypertension_spinner,
            R.id.medical_history_diabetes_spinner, R.id.medical_history_cardiovascular_spinner,
            R.id.medical_history_cancer_spinner, R.id.medical_history_psychological_spinner,
            R.id.medical_history_genetic_spinner};
    /**
     * Row containers whose background turns red when refused and green once filled. They are
     * checked through the resource id the background drawable was created from.
     */
    private static final int[] ROWS = {R.id.medical_history_diseaseType_parent,
            R.id.medical_history_blood_parent, R.id.medical_history_hypertension_parent,
            R.id.medical_history_diabetes_parent, R.id.medical_history_cardio_parent,
            R.id.medical_history_cancer_parent, R.id.medical_history_psychological_parent,
            R.id.medical_history_genetic_parent};
    /**
     * Expected toast strings, matched by index to SPINNERS.
     */
    private static final int[] MESSAGES = {R.string.fill_disease_type, R.string.fill_blood_type,
            R.string.fill_hypertension, R.string.fill_diabates, R.string.fill_cardiovascular,
            R.string.fill_cancer, R.string.fill_psychological, R.string.fill_genetic_diseases};

    /** "label=value" of each row a history card shows. */
    private static List<String> rows(View card) {
        // The card's first child is the list of row views. Each row's label and value are joined
        // with "=" so a whole card can be compared as a list of strings; a row with an empty value
        // yields "label=".
        List<String> rows = new ArrayList<>();
        // The cast assumes the card is a ViewGroup whose child 0 holds one view per item.
        ViewGroup list = (ViewGroup) ((ViewGroup) card).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The label and value are read from the same row view, so their pairs stay aligned
            // with the row order.
            rows.add(text(list.getChildAt(i), R.id.item_label) + "=" + text(list.getChildAt(i), R.id.item_value));
        }
        return rows;
    }

    /**
     * Writes both history cards under the logged-in user without using the editor. The first card
     * has ids 0 to 2: disease, blood type and a biography row with an empty value. The second card
     * has six rows that all carry the same value. user must already be set, so openFromHome has to
     * run before this.
     */
    private void saveCards(String disease, String blood, String exist) {
        CardData first = new CardData();
        RealmList<CardItem> items = new RealmList<>();
        items.add(new CardItem(0, "نوع المرض", disease));
        items.add(new CardItem(1, "فصيلة الدم", blood));
        items.add(new CardItem(2, "السيرة المرضية", ""));
        first.setCardItems(items);
        RealmController.getInstance().saveCardDataObject(first, "PatientHistoryFirstCard", user);
        CardData second = new CardData();
        RealmList<CardItem> items2 = new RealmList<>();
        // i from 0 to 5 gives ids 3 to 8 and labels condition0 to condition5, so the second card
        // ends up with six rows.
        for (int i = 0; i < 6; i++) {
            items2.add(new CardItem(3 + i, "condition" + i, exist));
        }
        second.setCardItems(items2);
        // Each card is saved under its own key, which the history screen reads back into the first
        // and second card views.
        RealmController.getInstance().saveCardDataObject(second, "PatientHistorySecondCard", user);
    }

    /**
     * The toolbar's action text is the editor's save control; the same view on the history screen
     * opens the editor.
     */
    private static void save(Activity editor) {
        editor.findViewById(R.id.toolbar_action_textView).performClick();
    }

    @Test
    public void historyShowsTheTwoSavedCardsOrOpensTheEditorFirst() {
        // Menu position 0 leads to the history screen. The returned intent is reused for both
        // starts, so the second start differs only in the data now stored.
        Intent intent = openFromHome(0);
        assertEquals(MedicalHistoryNoneBratetixActivity.class.getName(), intent.getComponent().getClassName());
        // With nothing saved, the history screen immediately starts the editor.
        MedicalHistoryNoneBratetixActivity empty = start(MedicalHistoryNoneBratetixActivity.class, intent);
        assertEquals(EditMedicalHistoryNoneBratetixActivity.class.getName(),
                nextStarted(empty).getComponent().getClassName());

        // Saved after the first start, so the next start shows that the screen reads the store
        // each time it is created.
        saveCards("سكري النوع الأول", "O+", "موجود");
        MedicalHistoryNoneBratetixActivity history = start(MedicalHistoryNoneBratetixActivity.class, intent);
        View first = history.findViewById(R.id.medicalHistory_firstCard);
        assertEquals(List.of("نوع المرض=سكري النوع الأول", "فصيلة الدم=O+", "السيرة المرضية="), rows(first));
        ViewGroup firstRows = (ViewGroup) ((ViewGroup) first).getChildAt(0);
        // The blood-type row's arrow is hidden while the biography row's arrow is shown, marking
        // the biography row as the one that navigates.
        assertEquals(View.GONE, firstRows.getChildAt(1).findViewById(R.id.item_arrow).getVisibility());
        View biography = firstRows.getChildAt(2);
        assertEquals(View.VISIBLE, biography.findViewById(R.id.item_arrow).getVisibility());
        // The second card shows all six stored rows in id order, so index 5 is condition5.
        assertEquals(6, rows(history.findViewById(R.id.medicalHistory_secondCard)).size());
        assertEquals("condition5=موجود", rows(history.findViewById(R.id.medicalHistory_secondCard)).get(5));

        // Clicking the biography row's root view opens the checklist activity.
        biography.findViewById(R.id.item_root).performClick();
        assertEquals(PatientHistoryNoneBratetixActivity.class.getName(),
                nextStarted(history).getComponent().getClassName());
    }

    @Test
    public void editorRefusesUnfilledRowsInOrderThenSavesTheCards() {
        // No cards exist yet, so the history screen has already started the editor, and that
        // intent is taken from it.
        MedicalHistoryNoneBratetixActivity history = start(MedicalHistoryNoneBratetixActivity.class, openFromHome(0));
        Intent editIntent = nextStarted(history);
        EditMedicalHistoryNoneBratetixActivity editor = start(EditMedicalHistoryNoneBratetixActivity.class, editIntent);
        Spinner disease = editor.findViewById(R.id.medical_history_disease_spinner);
        // Position 0 is the empty choice and counts as unfilled. Position 1 is the "none" entry,
        // out of six entries in all.
        assertEquals("لا يوجد", disease.getItemAtPosition(1));
        assertEquals(6, disease.getCount());

        // Each unfilled row is refused in order, with its message and a red row; filled rows turn green.
        for (int i = 0; i < SPINNERS.length; i++) {
            // Each save stops at row i: the toast shows the i-th message and row i turns red.
            save(editor);
            assertEquals(editor.getString(MESSAGES[i]), ShadowToast.getTextOfLatestToast());
            assertEquals(R.drawable.rounded_corners_border_red_button, background(editor.findViewById(ROWS[i])));
            // From the second pass on, the row filled in the previous pass (i - 1) must now be
            // green, so the marking follows each save rather than staying red.
            if (i > 0) {
                assertEquals(R.drawable.rounded_corners_border_green_button, background(editor.findViewById(ROWS[i - 1])));
            }
            // After the check, row i is filled so the next save moves on. The disease spinner gets
            // position 1, blood type 3, and each other spinner 2. The rest of the test checks
            // against these positions.
            assertFalse(editor.isFinishing());
            ((Spinner) editor.findViewById(SPINNERS[i])).setSelection(i == 0 ? 1 : i == 1 ? 3 : 2);
        }
        // With all eight rows filled, save finishes the editor with RESULT_OK.
        save(editor);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Passing the OK result back makes the history screen reload its cards. Disease position 1
        // and blood position 3 appear in the first card, and hypertension position 2 appears as
        // the second card's first value.
        shadowOf(history).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertEquals(List.of("نوع المرض=لا يوجد", "فصيلة الدم=B+", "السيرة المرضية="),
                rows(history.findViewById(R.id.medicalHistory_firstCard)));
        assertEquals("ارتفاع ضغط الدم=غير موجود", rows(history.findViewById(R.id.medicalHistory_secondCard)).get(0));

        // Editing again from the history screen: the stored values are preselected, and the new
        // values replace the rows instead of adding to them.
        history.findViewById(R.id.toolbar_action_textView).performClick();
        // The toolbar action on the history screen starts a new editor. It preselects the stored
        // values: positions 1, 3 and 2, as set in the loop.
        Intent again = nextStarted(history);
        EditMedicalHistoryNoneBratetixActivity editor2 = start(EditMedicalHistoryNoneBratetixActivity.class, again);
        assertEquals(1, ((Spinner) editor2.findViewById(SPINNERS[0])).getSelectedItemPosition());
        assertEquals(3, ((Spinner) editor2.findViewById(SPINNERS[1])).getSelectedItemPosition());
        assertEquals(2, ((Spinner) editor2.findViewById(SPINNERS[7])).getSelectedItemPosition());
        ((Spinner) editor2.findViewById(SPINNERS[1])).setSelection(7);
        // Only the blood type is changed, to position 7, before saving again.
        save(editor2);
        shadowOf(history).receiveResult(again, Activity.RESULT_OK, null);
        // The first card shows the new blood type, and the second card still has six rows, so a
        // second save replaces the stored rows rather than adding to them.
        assertEquals(List.of("نوع المرض=لا يوجد", "فصيلة الدم=O+", "السيرة المرضية="),
                rows(history.findViewById(R.id.medicalHistory_firstCard)));
        assertEquals(6, rows(history.findViewById(R.id.medicalHistory_secondCard)).size());

        // Cancelling the editor keeps the history screen open now that history exists.
        history.findViewById(R.id.toolbar_action_textView).performClick();
        // The third editor is cancelled. Because cards now exist, the history screen does not
        // finish.
        shadowOf(history).receiveResult(nextStarted(history), Activity.RESULT_CANCELED, null);
        assertFalse(history.isFinishing());
    }

    @Test
    public void cancellingTheFirstEditClosesTheEmptyHistory() {
        MedicalHistoryNoneBratetixActivity history = start(MedicalHistoryNoneBratetixActivity.class, openFromHome(0));
        Intent editIntent = nextStarted(history);
        EditMedicalHistoryNoneBratetixActivity editor = start(EditMedicalHistoryNoneBratetixActivity.class, editIntent);
        // The toolbar image works as cancel: the editor finishes without saving.
        editor.findViewById(R.id.toolbar_image).performClick();
        assertTrue(editor.isFinishing());
        // A cancel result on a history screen with no saved cards closes it as well.
        shadowOf(history).receiveResult(editIntent, Activity.RESULT_CANCELED, null);
        assertTrue(history.isFinishing());
    }

    @Test
    public void checklistIsSeededOnFirstUseSavedOnSaveAndBackDiscards() {
        // The editor that the empty history screen starts is the one used here.
        MedicalHistoryNoneBratetixActivity history = start(MedicalHistoryNoneBratetixActivity.class, openFromHome(0));
        EditMedicalHistoryNoneBratetixActivity editor = start(EditMedicalHistoryNoneBratetixActivity.class, nextStarted(history));
        // The editor's biography title opens the checklist.
        editor.findViewById(R.id.title_biography).performClick();
        Intent intent = nextStarted(editor);
        assertEquals(PatientHistoryNoneBratetixActivity.class.getName(), intent.getComponent().getClassName());

        // The first start seeds ten items for the user, all answered no, and the list shows them
        // in stored order.
        PatientHistoryNoneBratetixActivity checklist = start(PatientHistoryNoneBratetixActivity.class, intent);
        List<PatientHistoryItem> stored = RealmController.getInstance().getPatientHistory(user);
        assertEquals(10, stored.size());
        assertEquals("السرطان", stored.get(0).getName());
        // The custom view's first child is the row list, one row per stored item.
        ViewGroup list = (ViewGroup) ((ViewGroup) checklist.findViewById(R.id.customPatientHistoryView)).getChildAt(0);
        assertEquals(10, list.getChildCount());
        for (int i = 0; i < 10; i++) {
            assertFalse(stored.get(i).isPatient());
            assertTrue(((RadioButton) list.getChildAt(i).findViewById(R.id.radio_no)).isChecked());
        }
        // Yes is picked on rows 0 and 9, then saved. The store keeps ten items with only those two
        // marked.
        list.getChildAt(0).findViewById(R.id.radio_yes).performClick();
        list.getChildAt(9).findViewById(R.id.radio_yes).performClick();
        checklist.findViewById(R.id.patientHistory_save_button).performClick();
        assertTrue(checklist.isFinishing());
        stored = RealmController.getInstance().getPatientHistory(user);
        assertEquals(10, stored.size());
        assertTrue(stored.get(0).isPatient() && stored.get(9).isPatient());
        assertFalse(stored.get(1).isPatient());

        // Opened again: not seeded again, the saved answers shown; back drops the changes.
        PatientHistoryNoneBratetixActivity again = start(PatientHistoryNoneBratetixActivity.class, intent);
        // A second start neither seeds again nor duplicates: there are still ten rows, and row 9's
        // saved yes is restored.
        list = (ViewGroup) ((ViewGroup) again.findViewById(R.id.customPatientHistoryView)).getChildAt(0);
        assertEquals(10, list.getChildCount());
        assertTrue(((RadioButton) list.getChildAt(9).findViewById(R.id.radio_yes)).isChecked());
        list.getChildAt(9).findViewById(R.id.radio_no).performClick();
        list.getChildAt(1).findViewById(R.id.radio_yes).performClick();
        // Back after changing rows 9 and 1 finishes without writing, so the store still has row 9
        // yes and row 1 no.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        stored = RealmController.getInstance().getPatientHistory(user);
        assertEquals(10, stored.size());
        assertTrue(stored.get(9).isPatient());
        assertFalse(stored.get(1).isPatient());
    }
}
