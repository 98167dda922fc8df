/*
 * Walks the password flows: card holders answer three security questions on
 * ForgetPasswordActivity, email users are sent a six-digit code, and both finish on
 * ResetPasswordLoginActivity, which signs them in to MainDrawerActivity. ChangePasswordActivity
 * works on a logged-in user, so that test calls logIn first and logs in again with the new
 * password. Where only spinners are wrong, assertRefused gets an empty field array, so fill does
 * nothing and only the click, toast and no-screen checks run.
 */
package com.bratetix.encd.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bratetix.encd.R;
import com.bratetix.encd.ui.main.MainDrawerActivity;

import org.junit.Test;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Resetting a forgotten password (both kinds of user) and changing the password. */
public class PasswordTest extends LoginScreensSupport {

    /**
     * The new password and its repeat; CODE_NEW puts the code field in front, so its values go
     * code, password, repeat.
     */
    private static final int[] NEW = {R.id.setting_password1_editText, R.id.setting_password2_editText};
    private static final int[] CODE_NEW = {R.id.setting_code_editText, NEW[0], NEW[1]};

    @Test
    public void cardHolderResetsPasswordWithSecurityAnswers() {
        // openForgotPassword returns the intent, and follow starts the screen it names, typed by
        // the variable.
        ForgetPasswordActivity forget = follow(openForgotPassword(true));
        // Answers are spinner positions; position 0 is the placeholder, as the next test's
        // refusals show.
        answer(forget, "2-10000001", 2, 1, 1);
        click(forget, R.id.forgetPassword2_signIn_button);
        Intent next = nextStarted(forget);
        // The card number is passed on to the reset screen as the RIIS extra.
        assertEquals("2-10000001", next.getStringExtra("RIIS"));
        ResetPasswordLoginActivity reset = follow(next);
        // A card holder resets without a code, so the code row is hidden.
        assertEquals(View.GONE, reset.findViewById(R.id.setting_code_parent).getVisibility());
        fill(reset, NEW, "abcdef1", "abcdef1");
        click(reset, R.id.setting_signIn_button);
        assertEquals(MainDrawerActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
        // After the reset the password is not kept in preferences, while the user's name is
        // stored.
        assertEquals("", preferences().GetStringPreferences("userPassword", ""));
        assertEquals("أحمد محمود", preferences().GetStringPreferences("userName", ""));
    }

    @Test
    public void securityAnswersAreCheckedOnScreenThenByTheServer() {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, new Intent());
        int button = R.id.forgetPassword2_signIn_button;
        // Each call leaves one thing wrong in turn, first an empty card, then position 0 on
        // colour, pet and hobby, and each gets its own toast before any request.
        answer(forget, "", 2, 1, 1);
        assertRefused(forget, button, R.string.card_is_empty, new int[0]);
        answer(forget, "2-10000001", 0, 1, 1);
        assertRefused(forget, button, R.string.please_select_your_color, new int[0]);
        answer(forget, "2-10000001", 2, 0, 1);
        assertRefused(forget, button, R.string.please_select_your_pet, new int[0]);
        answer(forget, "2-10000001", 2, 1, 0);
        assertRefused(forget, button, R.string.please_select_your_hobbies, new int[0]);
        // All fields set but with colour 1 instead of 2: this passes the screen, and the server
        // rejects the answers in the message dialog.
        answer(forget, "2-10000001", 1, 1, 1);
        click(forget, button);
        assertEquals("إجابات أسئلة الأمان غير صحيحة", messageDialog().getContentText());
        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    @Test
    public void nonBratetixUserResetsPasswordWithEmailedCode() {
        NonBratetixForgetPasswordActivity forget = follow(openForgotPassword(false));
        fill(forget, new int[]{R.id.forgetPasswordNonBratetix_email_editText}, "layla@example.com");
        click(forget, R.id.forgetPassword2_signIn_button);
        Intent next = nextStarted(forget);
        // The code travels to the reset screen as the token extra; the test only checks that it is
        // exactly six digits and types it back in.
        String code = next.getStringExtra("token");
        assertTrue(code.matches("\\d{6}"));
        ResetPasswordLoginActivity reset = follow(next);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.setting_code_parent).getVisibility());
        fill(reset, CODE_NEW, code, "layla456", "layla456");
        click(reset, R.id.setting_signIn_button);
        assertEquals(MainDrawerActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
        // The email user's reset signs in with PatientType 3.
        assertEquals(3, preferences().GetIntPreferences("PatientType", 0));
        assertEquals("", preferences().GetStringPreferences("userPassword", ""));
    }

    @Test
    public void resetRefusesMissingCodeBadPasswordsAndWrongCode() {
        // Started directly with the three extras the email path passes on.
        ResetPasswordLoginActivity reset = start(ResetPasswordLoginActivity.class, new Intent()
                .putExtra("isNonBratetixLogin", true).putExtra("RIIS", "layla@example.com").putExtra("token", "1"));
        int button = R.id.setting_signIn_button;
        // The refusals follow the screen's check order: missing code, empty password, too short,
        // then a repeat differing in its last character.
        assertRefused(reset, button, R.string.code_is_empty, CODE_NEW, "", "layla456", "layla456");
        assertRefused(reset, button, R.string.password_is_empty, CODE_NEW, "1", "", "");
        assertRefused(reset, button, R.string.password_must_be_at_least_5, CODE_NEW, "1", "abc", "abc");
        assertRefused(reset, button, R.string.pass_code_is_not_equal, CODE_NEW, "1", "layla456", "layla457");
        fill(reset, CODE_NEW, "1", "layla456", "layla456");
        click(reset, button);
        // Valid input gets past the screen, and the server refuses the code 1 in the message
        // dialog; no one is logged in.
        assertEquals("رمز التحقق غير صحيح", messageDialog().getContentText());
        assertFalse(preferences().GetBooleanPreferences("isLoggedIn", false));
    }

    @Test
    public void changedPasswordIsConfirmedAndOkGoesBack() {
        logIn(1, "2-10000002", "654321");
        ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent());
        fill(change, new int[]{R.id.setting_oldPassword_editText, NEW[0], NEW[1]}, "654321", "sara2024", "sara2024");
        click(change, R.id.setting_signIn_button);
        SweetAlertDialog message = messageDialog();
        assertEquals("تم تغيير كلمة المرور بنجاح", message.getContentText());
        pressOk(message);
        // OK on the success dialog finishes the screen.
        assertTrue(change.isFinishing());
        // Logging in with the new password shows the change was kept.
        logIn(1, "2-10000002", "sara2024");
    }

    /** The login screen of the type, its help sheet and "forgot password": the screen that opened. */
    private static Intent openForgotPassword(boolean cardHolder) {
        LoginActivity login = openLogin(cardHolder);
        // The help text opens a sheet whose forgot password row starts the recovery screen that
        // fits the login type.
        click(login, R.id.login_help_text);
        clickInDialog(R.id.menu_help_forgetPassword_textview);
        return nextStarted(login);
    }

    /**
     * Fills the card field, then picks the three spinners; select waits for each list and for the
     * requests each pick sets off.
     */
    private static void answer(ForgetPasswordActivity forget, String card, int color, int pet, int hobby) {
        fill(forget, new int[]{R.id.forgetPassword2_cardNumber_editText}, card);
        select(forget, R.id.forgetPassword2_YourColor_spinner, color);
        select(forget, R.id.forgetPassword2_YourAnimalPit_spinner, pet);
        select(forget, R.id.forgetPassword2_YourHobbies_spinner, hobby);
    }
}
