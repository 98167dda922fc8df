/*
 * Covers the treatments list, the add form, deletion with confirmation, the reminder switches and
 * the charts screen, reached from home menu positions 1 and 2. store writes treatments straight
 * into Realm. list measures and lays out the RecyclerView by hand so that view holders exist for
 * the row lookups. The add form's validation is walked one field at a time, and the stored
 * reminder count is compared with the number after the x in the chosen dose.
 */
package com.bratetix.encd.ui.main.NoneBratetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.Treatment;
import com.bratetix.encd.ui.main.NotificationsHandlerActivity;
import com.bratetix.encd.ui.main.main_tabs.home.self_evaluation.ChartsFragment;
import com.bratetix.encd.util.ENCDUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

/** Treatments with reminders, and the charts page, of a non-Bratetix user. */
public class TreatmentsNoneBratetixTest extends NoneBratetixTestSupport {

    /**
     * Only the user name, name, dose and reminder flag vary. Form, amount, notes and modification
     * date are fixed, so the list test can compare every column. The user name decides whose list
     * shows the treatment.
     */
    private static void store(String userName, String name, String dose, boolean reminder) {
        Treatment treatment = new Treatment();
        treatment.setUserName(userName);
        treatment.setName(name);
        treatment.setMedicineForm("أقراص");
        treatment.setDailyDose(dose);
        treatment.setAmount("500mg");
        treatment.setNotes("بعد الأكل");
        treatment.setLastModificationDate("01/02/2024");
        treatment.setReminder(reminder);
        RealmController.getInstance().saveTreatmentObject(treatment);
    }

    /**
     * Measuring at exactly 1080 wide and at most 4000 high, then laying out, makes the adapter
     * bind its rows. findViewHolderForAdapterPosition can then find them. Rows that do not fit in
     * the 4000 pixels would have no holder.
     */
    private static RecyclerView list(View root) {
        RecyclerView recycler = root.findViewById(R.id.treatments_recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        // The height is the measured one, so every row that fits is laid out.
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        return recycler;
    }

    /**
     * Lays the list out again before each lookup, so it reflects the adapter's current data, for
     * example after a reload or a delete.
     */
    private static View row(View root, int position) {
        return list(root).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void treatmentsListShowsTheUsersTreatments() {
        // Menu position 1 opens the treatments list. The treatments are stored after this, once
        // user is known, and before the list is started.
        Intent intent = openFromHome(1);
        assertEquals(TreatmentsActivity.class.getName(), intent.getComponent().getClassName());
        store(user, "ميتفورمين", "1x2", true);
        // A treatment under another user name must not be listed: three are stored, two are shown,
        // in the order they were saved.
        store("someone else", "أسبرين", "1x1", false);
        store(user, "أملوديبين", "1x1", false);
        TreatmentsActivity treatments = start(TreatmentsActivity.class, intent);
        View root = treatments.findViewById(android.R.id.content);
        // The content root is passed so the same helpers work on a fragment's view below.
        assertEquals(2, list(root).getAdapter().getItemCount());
        View first = row(root, 0);
        assertEquals("ميتفورمين", text(first, R.id.treatment_item_name));
        assertEquals("أقراص", text(first, R.id.treatment_item_form));
        assertEquals("1x2", text(first, R.id.treatment_item_dose));
        assertEquals("بعد الأكل", text(first, R.id.treatment_item_notes));
        assertEquals("500mg", text(first, R.id.treatment_item_amount));
        assertEquals("01/02/2024", text(first, R.id.treatment_item_last_modification));
        assertTrue(((Switch) first.findViewById(R.id.treatment_item_reminder)).isChecked());
        assertFalse(((Switch) row(root, 1).findViewById(R.id.treatment_item_reminder)).isChecked());

        // A medication notification opens the same list as NonNCDTreatmentsFragment.
        NotificationsHandlerActivity handler = start(NotificationsHandlerActivity.class,
                new Intent().putExtra("page", "medication"));
        // The notifications handler, given page "medication", hosts the treatments fragment in the
        // charts container. The fragment's toolbar is hidden and it lists the same two treatments.
        Fragment fragment = handler.getSupportFragmentManager().findFragmentById(R.id.charts_container_frame);
        assertTrue(fragment instanceof NonNCDTreatmentsFragment);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.toolbar).getVisibility());
        assertEquals("أملوديبين", text(row(fragment.getView(), 1), R.id.treatment_item_name));
    }

    @Test
    public void addTreatmentRefusesEmptyFieldsThenSavesAndTheListShowsIt() {
        Intent intent = openFromHome(1);
        store(user, "ميتفورمين", "1x2", true);
        TreatmentsActivity treatments = start(TreatmentsActivity.class, intent);
        treatments.findViewById(R.id.treatments_add_button).performClick();
        Intent addIntent = nextStarted(treatments);
        // The list gets one treatment stored first, so the new one must come out second with id 2.
        AddTreatmentActivity add = start(AddTreatmentActivity.class, addIntent);

        // Each pair is a field's container and its text box. Every save press marks the first
        // empty field's container red, and the loop then fills that field so the next press moves
        // on to the next field.
        int[][] fields = {{R.id.addTreatment_name_parent, R.id.addTreatment_name_editText},
                {R.id.addTreatment_amount_parent, R.id.addTreatment_amount_editText},
                {R.id.addTreatment_form_parent, R.id.addTreatment_form_editText}};
        String[] values = {"أملوديبين", "5mg", "أقراص"};
        for (int i = 0; i < fields.length; i++) {
            add.findViewById(R.id.addTreatment_save_button).performClick();
            assertEquals(R.drawable.rounded_corners_border_red_button, background(add.findViewById(fields[i][0])));
            type(add, fields[i][1], values[i]);
        }
        // With the three text fields filled, the dose spinner is still on its empty entry and is
        // refused next.
        add.findViewById(R.id.addTreatment_save_button).performClick();
        assertEquals(R.drawable.rounded_corners_border_red_button, background(add.findViewById(R.id.addTreatment_dose_parent)));
        assertFalse(add.isFinishing());

        ((Spinner) add.findViewById(R.id.addTreatment_dose_spinner)).setSelection(3);
        // Idling the main looper lets the spinner's selection callback run before the save click
        // reads the dose.
        shadowOf(Looper.getMainLooper()).idle();
        type(add, R.id.addTreatment_notes_editText, "مساء");
        ((Switch) add.findViewById(R.id.addTreatment_reminder_switch)).setChecked(true);
        // The modification date is the save time. It is bracketed by the dates just before and
        // just after the click, so a date change between the two still passes.
        String before = ENCDUtil.convertDateToString(new Date());
        add.findViewById(R.id.addTreatment_save_button).performClick();
        String after = ENCDUtil.convertDateToString(new Date());
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        List<Treatment> stored = RealmController.getInstance().getTreatmentsList(user);
        assertEquals(2, stored.size());
        // The new treatment follows the stored one with id 2. Dose position 3 stores "1x3" and a
        // reminder count of 3.
        Treatment saved = stored.get(1);
        assertEquals(2, saved.getId());
        assertEquals("أملوديبين", saved.getName());
        assertEquals("1x3", saved.getDailyDose());
        assertEquals(3, saved.getReminderCount());
        assertTrue(saved.isReminder());
        assertTrue(saved.getLastModificationDate().equals(before) || saved.getLastModificationDate().equals(after));

        // The OK result makes the list reload, showing the new treatment and its notes as the
        // second row.
        shadowOf(treatments).receiveResult(addIntent, Activity.RESULT_OK, null);
        View root = treatments.findViewById(android.R.id.content);
        assertEquals(2, list(root).getAdapter().getItemCount());
        assertEquals("أملوديبين", text(row(root, 1), R.id.treatment_item_name));
        assertEquals("مساء", text(row(root, 1), R.id.treatment_item_notes));
    }

    @Test
    public void deleteAfterConfirmAndReminderSwitch() {
        Intent intent = openFromHome(1);
        store(user, "ميتفورمين", "1x2", false);
        store(user, "أملوديبين", "1x1", true);
        TreatmentsActivity treatments = start(TreatmentsActivity.class, intent);
        View root = treatments.findViewById(android.R.id.content);

        ((Switch) row(root, 0).findViewById(R.id.treatment_item_reminder)).performClick();
        ((Switch) row(root, 1).findViewById(R.id.treatment_item_reminder)).performClick();
        // Each row's switch flips and saves that treatment's reminder: row 0 goes from false to
        // true, and row 1 from true to false.
        List<Treatment> stored = RealmController.getInstance().getTreatmentsList(user);
        assertTrue(stored.get(0).isReminder());
        assertFalse(stored.get(1).isReminder());

        // The delete button opens a confirmation dialog; cancelling it keeps both treatments.
        row(root, 0).findViewById(R.id.treatment_item_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertEquals(2, RealmController.getInstance().getTreatmentsList(user).size());

        // Confirming removes row 0 from the store and from the shown list, leaving the other
        // treatment first.
        row(root, 0).findViewById(R.id.treatment_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        stored = RealmController.getInstance().getTreatmentsList(user);
        assertEquals(1, stored.size());
        assertEquals("أملوديبين", stored.get(0).getName());
        assertEquals(1, list(root).getAdapter().getItemCount());
        assertEquals("أملوديبين", text(row(root, 0), R.id.treatment_item_name));
    }

    @Test
    public void chartsMenuItemHostsChartsFragment() {
        // Menu position 2 opens the charts screen, which hosts ChartsFragment; back finishes it.
        Intent intent = openFromHome(2);
        assertEquals(ChartsActivity.class.getName(), intent.getComponent().getClassName());
        ChartsActivity charts = start(ChartsActivity.class, intent);
        assertTrue(charts.getSupportFragmentManager().findFragmentById(R.id.charts_container_frame)
                instanceof ChartsFragment);
        charts.onBackPressed();
        assertTrue(charts.isFinishing());
    }

    @Test
    public void reminderCountFollowsTheDose() {
        // The user name is set directly instead of logging in, so the add form can be started
        // alone with an empty intent.
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        prefs.SetStringPreferences("userName", "layla");
        String[] doses = {"1x1", "1x2", "1x3"};
        // Positions 0 to 3 of a four-entry spinner. Position 0 is the empty entry and is refused;
        // positions 1 to 3 save doses "1x1", "1x2" and "1x3".
        for (int position = 0; position <= 3; position++) {
            AddTreatmentActivity add = start(AddTreatmentActivity.class, new Intent());
            Spinner spinner = add.findViewById(R.id.addTreatment_dose_spinner);
            assertEquals(4, spinner.getCount());
            type(add, R.id.addTreatment_name_editText, "دواء" + position);
            type(add, R.id.addTreatment_amount_editText, "1");
            type(add, R.id.addTreatment_form_editText, "شراب");
            spinner.setSelection(position);
            // The spinner's selection callback must run before save, as in the add test.
            shadowOf(Looper.getMainLooper()).idle();
            add.findViewById(R.id.addTreatment_save_button).performClick();
            // The empty first entry is no dose: refused, nothing saved.
            assertEquals(position > 0, add.isFinishing());
        }
        // Only the three accepted saves are stored, with ids 1 to 3 in order.
        List<Treatment> stored = RealmController.getInstance().getTreatmentsList("layla");
        assertEquals(3, stored.size());
        // For example, "1x2" splits on "x" into "1" and "2", so the expected reminder count is 2.
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, stored.get(i).getId());
            assertEquals(doses[i], stored.get(i).getDailyDose());
            // The same rule as the server's treatments: the number after "x".
            assertEquals(Integer.parseInt(doses[i].split("x")[1]), stored.get(i).getReminderCount());
        }
    }
}
