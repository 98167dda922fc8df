/*
 * Drives the login screens through the helpers of LoginScreensSupport: PreLoginActivity picks card
 * or email login, LoginActivity checks the input and signs in, and logout or an expired session
 * restarts the splash. Each test opens a fresh screen with openLogin or start, then reads what the
 * app left behind: the next started intent, the latest toast or dialog, MySharedPreferences and
 * the RealmController store. Replies can land after a click returns, so checks on stored data sit
 * behind waitFor or waitForRequests. The private helpers at the end share the logout checks and
 * the field refusals between tests.
 */
package com.bratetix.encd.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bratetix.encd.R;
import com.bratetix.encd.common.custome.CustomTabView;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.bratetix.encd.ui.main.main_tabs.Treatments.MasterMedicineFragment;
import com.bratetix.encd.ui.main.main_tabs.home.MedicalTests.LastEvaluationFragment;
import com.bratetix.encd.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the login type on PreLoginActivity, signing in on LoginActivity, and logging out. */
public class LoginTest extends LoginScreensSupport {

    /**
     * The user field (card number or email) comes first and the password second, which is the
     * order fill and refuse expect their values in.
     */
    private static final int[] FIELDS = {R.id.loginActivity_cardNumber_editText, R.id.loginActivity_password_editText};

    @Test
    public void preLoginOpensCardOrEmailLogin() {
        PreLoginActivity preLogin = start(PreLoginActivity.class, new Intent());
        // The label is the version_number string, a space, then 1.4, so a change to either part
        // breaks this check.
        assertEquals(preLogin.getString(R.string.version_number) + " 1.4",
                ((TextView) preLogin.findViewById(R.id.pre_login_version_number_txt)).getText().toString());

        LoginActivity card = openLogin(true);
        // The card holder button passes LoginType 1; the 0 here is only the default for a missing
        // extra.
        assertEquals(1, card.getIntent().getIntExtra("LoginType", 0));
        CustomTabView tabs = card.findViewById(R.id.login_custom_tabs);
        // Card login has two tabs and starts on ID 1; clicking the second child selects ID 2,
        // which switches the user field's hint to the international file name prompt.
        assertEquals(2, tabs.getChildCount());
        assertEquals(1, tabs.getSelectedTabID());
        tabs.getChildAt(1).performClick();
        assertEquals(2, tabs.getSelectedTabID());
        assertEquals(card.getString(R.string.radio_file_international_name),
                ((EditText) card.findViewById(R.id.loginActivity_cardNumber_editText)).getHint().toString());

        LoginActivity email = openLogin(false);
        // The other button passes LoginType 2, which hides the tabs and makes the user field an
        // email field, compared as the combined class and variation flags.
        assertEquals(2, email.getIntent().getIntExtra("LoginType", 0));
        assertEquals(View.GONE, email.findViewById(R.id.login_custom_tabs).getVisibility());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                email.<EditText>findViewById(FIELDS[0]).getInputType());
    }

    @Test
    public void cardHelpKeepsItsTextAndImageWhenTheScreenTurns() {
        // Built through a controller instead of openLogin so the activity can be recreated the way
        // a screen turn does it.
        ActivityController<LoginActivity> turning = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("LoginType", 1)).setup();
        click(turning.get(), R.id.loginActivity_cardNumber_help);
        LoginActivity login = turning.recreate().get();
        // After recreate the help sheet is found again by its fragment tag, and its title, text,
        // button label and image must all still be there.
        View help = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("رقم التسجيل الفردي", ((TextView) help.findViewById(R.id.dialog_title_textview)).getText().toString());
        assertEquals(login.getString(R.string.card_number_message),
                ((TextView) help.findViewById(R.id.dialog_text_textview)).getText().toString());
        assertEquals("حسناَ", ((TextView) help.findViewById(R.id.dialog_action_textview)).getText().toString());
        // getCreatedFromResId shows that the image was made from the card drawable, not merely
        // that some drawable is set.
        assertEquals(R.drawable.card, shadowOf(((ImageView) help.findViewById(R.id.dialog_imageview)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cardHolderLogsInAndDataIsStored() {
        // Tapping the card field fills in "2-"; the card holder types the digits after it.
        LoginActivity login = openLogin(true);
        tapAndType(login, FIELDS[0], "10000001");
        assertEquals("2-10000001", login.<EditText>findViewById(FIELDS[0]).getText().toString());
        // The card field now holds the full number, so only the password is passed in.
        Intent main = signIn(login, "123456");
        int clearing = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with the same flags lets the intent carry other flags too, while still requiring
        // a new, cleared task so Back cannot return to login.
        assertEquals(clearing, main.getFlags() & clearing);
        // The user info may land after home opens, so the test waits for it before reading the
        // stored name, patient type, role and ID.
        waitForUserInfo();
        assertEquals("أحمد محمود", preferences().GetStringPreferences("userName", ""));
        assertEquals(1, preferences().GetIntPreferences("PatientType", 0));
        assertEquals("Patient", preferences().GetStringPreferences("Role", ""));
        assertEquals("u-1001", preferences().GetStringPreferences("userID", ""));
        RealmController store = RealmController.getInstance();
        // Pages 16 and 15 each have exactly one content object saved by the login.
        assertEquals(1, store.getAllContentObjectsWherePageID(16).size());
        assertEquals(1, store.getAllContentObjectsWherePageID(15).size());
        // Fetched side by side with the user info; home opens once the medicines are in.
        assertTrue(stored(MasterMedicineFragment.class));
        // Appointments and the last evaluation may arrive later still, so they are polled rather
        // than asserted at once.
        waitFor(() -> !store.getAllAppointmentObjects().isEmpty() && stored(LastEvaluationFragment.class));
    }

    @Test
    public void wrongPasswordIsRefusedInArabicAndEmailUserLogsIn() {
        LoginActivity login = openLogin(false);
        fill(login, FIELDS, "layla@example.com", "999999");
        click(login, R.id.loginActivity_signIn_button);
        // A wrong password passes the screen's own checks; the server's Arabic refusal shows in
        // the message dialog, nothing opens and isLoggedIn stays false.
        assertEquals("اسم المستخدم أو كلمة المرور غير صحيحة", messageDialog().getContentText());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(preferences().GetBooleanPreferences("isLoggedIn", false));

        // With the right password, and again later as a returning user, home opens once.
        for (int time = 0; time < 2; time++) {
            // A fresh LoginActivity each pass, so the second pass logs in as a returning user.
            login = openLogin(false);
            fill(login, FIELDS, "layla@example.com", "layla123");
            click(login, R.id.loginActivity_signIn_button);
            assertEquals(MainDrawerActivity.class.getName(), nextStarted(login).getComponent().getClassName());
            // Once every pending request has settled, no second start may appear, which would mean
            // home had been opened twice.
            waitForRequests();
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        // The email user is stored with PatientType 3, where the card holder got 1.
        assertEquals(3, preferences().GetIntPreferences("PatientType", 0));
    }

    @Test
    public void invalidInputIsRefusedBeforeAnyRequest() {
        LoginActivity card = openLogin(true);
        // With an empty card field the toast names the empty card, and the card field's parent is
        // marked red.
        refuse(card, R.string.card_is_empty, "", "123456");
        assertRed(card, R.id.loginActivity_cardNumber_parent);
        card.<CustomTabView>findViewById(R.id.login_custom_tabs).getChildAt(1).performClick();
        // On the second tab the same empty field is reported as an empty file number.
        refuse(card, R.string.file_no_is_empty, "", "123456");
        // The short password 12345 is refused with the minimum length message, and this time the
        // password parent turns red.
        refuse(card, R.string.password_must_be_at_least_5, "F-1001", "12345");
        assertRed(card, R.id.loginActivity_password_parent);

        LoginActivity email = openLogin(false);
        // An address with nothing after the @ fails the email check, and nobody is logged in.
        refuse(email, R.string.email_is_not_valid, "layla@", "layla123");
        assertFalse(preferences().GetBooleanPreferences("isLoggedIn", false));
    }

    @Test
    public void logoutClearsTheUserAndEndsOnTheAdvert() {
        // Logs in as a card holder and opens home from the intent logIn returns.
        MainDrawerActivity main = follow(logIn(1, "2-10000001", "123456"));
        // Waiting until appointments are stored means there is data for the logout checks to see
        // wiped.
        waitFor(() -> !RealmController.getInstance().getAllAppointmentObjects().isEmpty());
        click(main, R.id.main_drawer_logout);
        assertSplashLogsOut(nextStarted(main));
    }

    @Test
    public void expiredSessionAsksToLogInAgain() {
        logIn(1, "2-10000002", "654321");
        // Replacing the saved token makes the change-password request fail on the session, which
        // the app reports in a plain AlertDialog rather than the SweetAlert message dialog.
        preferences().SetStringPreferences("access_token", "expired");
        ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent());
        fill(change, new int[]{R.id.setting_oldPassword_editText, R.id.setting_password1_editText,
                R.id.setting_password2_editText}, "654321", "sara2024", "sara2024");
        click(change, R.id.setting_signIn_button);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("انتهت صلاحية الجلسة، يرجى تسجيل الدخول من جديد",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button restarts the app the same way logout does, so the same checks
        // follow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertSplashLogsOut(nextStarted(change));
    }

    /** The restart opens the splash with "logout" over a cleared task; it clears the user and shows the advert. */
    private static void assertSplashLogsOut(Intent restart) {
        int clearing = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The restart must clear the task and carry logout as true.
        assertEquals(clearing, restart.getFlags() & clearing);
        assertTrue(restart.getBooleanExtra("logout", false));
        // Starting the splash from the restart intent is what wipes the user, so the preference
        // and Realm checks only hold after this line; the splash then sends the user on to
        // AdvertiseActivity.
        SplashActivity splash = follow(restart);
        assertFalse(preferences().GetBooleanPreferences("isLoggedIn", false));
        assertEquals("", preferences().GetStringPreferences("access_token", ""));
        assertTrue(RealmController.getInstance().getAllAppointmentObjects().isEmpty());
        assertEquals(AdvertiseActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    /** LoginActivity asks for the user info beside the other requests; it may come after home opens. */
    private static void waitForUserInfo() {
        // userID stays empty until the user info reply is stored, so it serves as the signal to
        // wait on.
        waitFor(() -> !preferences().GetStringPreferences("userID", "").isEmpty());
    }

    private static boolean stored(Class<?> screen) {
        // True when at least one CardData row has a cachingName equal to the screen's simple class
        // name.
        return RealmController.getInstance().getRealm().where(CardData.class)
                .equalTo("cachingName", screen.getSimpleName()).count() > 0;
    }

    private static void refuse(LoginActivity login, int message, String user, String password) {
        // Always presses the sign-in button and fills the two login fields, so the values are the
        // user field then the password.
        assertRefused(login, R.id.loginActivity_signIn_button, message, FIELDS, user, password);
    }

    private static void assertRed(LoginActivity login, int parent) {
        // The field's parent background must have been made from the red border drawable.
        assertEquals(R.drawable.rounded_corners_border_red_button,
                shadowOf(login.findViewById(parent).getBackground()).getCreatedFromResId());
    }
}
