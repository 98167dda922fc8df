package com.bratetix.encd.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratetix.encd.AppTestSupport;
import com.bratetix.encd.R;
import com.bratetix.encd.common.MySharedPreferences;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Helpers for driving the login screens as a user would. */
abstract class LoginScreensSupport extends AppTestSupport {

    /** The user has allowed what LoginActivity asks for, so no permission screen comes between. */
    @Before
    public void grantLoginPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void fill(Activity activity, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
    }

    /** Taps the field, which takes focus, and types the text where the cursor stands. */
    static void tapAndType(Activity activity, int field, String text) {
        EditText editText = activity.findViewById(field);
        editText.requestFocus();
        editText.getText().insert(editText.getSelectionStart(), text);
    }

    /** Fills the fields and clicks the button: the toast says the message and no screen opens. */
    static void assertRefused(Activity activity, int button, int message, int[] fields, String... values) {
        fill(activity, fields, values);
        click(activity, button);
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks a row of a spinner once it has that row (lists may come from the stand-in), then waits
     * for the lists that the pick asks for: a region's pick may send its request twice, and a late
     * reply would put the next spinner back on its placeholder.
     */
    static void select(Activity activity, int id, int position) {
        Spinner spinner = activity.findViewById(id);
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        waitForRequests();
    }

    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message dialog of BaseActivity.showDialog, once shown. */
    static SweetAlertDialog messageDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    static void pressOk(SweetAlertDialog dialog) {
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MySharedPreferences preferences() {
        return new MySharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity the intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent intent) {
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the login screen of the type from PreLoginActivity. */
    static LoginActivity openLogin(boolean cardHolder) {
        PreLoginActivity preLogin = start(PreLoginActivity.class, new Intent());
        click(preLogin, cardHolder ? R.id.pre_login_bratetix_user_button : R.id.pre_login_normal_user_button);
        return follow(nextStarted(preLogin));
    }
}
