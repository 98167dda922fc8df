/*
 * Covers registration from the login screen's new user link: terms first, then SignUpActivity for
 * card holders or the email user's sign-up screen, ending in MainDrawerActivity. A card holder's
 * sign-up goes on to ForgetPasswordActivity with the card field hidden, where security answers
 * finish the account. The check tests fill the form a step at a time and press the button after
 * each gap, so every toast proves one rule in the order the screen checks them. Each check test
 * ends on a server refusal shown in the message dialog. refuse wraps assertRefused with the
 * sign-up button, and pickBirthDate works the date picker dialog.
 */
package com.bratetix.encd.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.bratetix.encd.R;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.ServerManager;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.CardItem;
import com.bratetix.encd.ui.main.MainDrawerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Registering a card holder and a non-Bratetix user, from the login screen's "new user". */
public class RegisterTest extends LoginScreensSupport {

    /**
     * The password and its repeat; CARD_FIELDS puts the card field in front for the card holder's
     * refusals.
     */
    private static final int[] PASSWORDS = {R.id.signUp_passcode_editText, R.id.signUp_passcodeReEnter_editText};
    private static final int[] CARD_FIELDS = {R.id.signUp_cardNumber_editText, PASSWORDS[0], PASSWORDS[1]};

    @Test
    public void cardHolderAcceptsTermsRegistersAndIsLoggedIn() {
        RegisterTermsActivity declined = openTerms(true);
        // Declining only finishes the terms screen, so a fresh one is opened for the accept path.
        click(declined, R.id.registerTermsActivity_dontAcceptButton);
        assertTrue(declined.isFinishing());
        RegisterTermsActivity terms = openTerms(true);
        WebView web = terms.findViewById(R.id.tv_terms_of_use);
        // The terms text loads into the WebView after a reply, so the test waits until
        // loadDataWithBaseURL has been called before looking for a known phrase and the one saved
        // page 27.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("باستخدامك التطبيق"));
        assertEquals(1, RealmController.getInstance().getAllContentObjectsWherePageID(27).size());
        // Accepting finishes the terms screen and starts sign-up, read back from the next started
        // intent.
        click(terms, R.id.registerTermsActivity_acceptButton);
        assertTrue(terms.isFinishing());

        SignUpActivity signUp = follow(nextStarted(terms));
        // The health centre list follows the chosen country, so the country is picked first.
        select(signUp, R.id.signup_country_spinner, 1);
        select(signUp, R.id.signup_healthCenter_spinner, 1);
        // As on login, tapping the card field puts its prefix in, so only the digits are typed.
        tapAndType(signUp, R.id.signUp_cardNumber_editText, "10000003");
        fill(signUp, PASSWORDS, "246810", "246810");
        click(signUp, R.id.signup_signIn_button);
        Intent next = nextStarted(signUp);
        // The chosen centre reaches the next screen as HealthTeamId 11.
        assertEquals("11", next.getStringExtra("HealthTeamId"));

        ForgetPasswordActivity answers = follow(next);
        // The card is already known from sign-up, so its field is hidden here.
        assertEquals(View.GONE, answers.findViewById(R.id.forgetPassword2_cardNumber_parent).getVisibility());
        select(answers, R.id.forgetPassword2_YourColor_spinner, 1);
        select(answers, R.id.forgetPassword2_YourAnimalPit_spinner, 2);
        select(answers, R.id.forgetPassword2_YourHobbies_spinner, 3);
        click(answers, R.id.forgetPassword2_signIn_button);
        assertEquals(MainDrawerActivity.class.getName(), nextStarted(answers).getComponent().getClassName());
        assertEquals("خالد يوسف", preferences().GetStringPreferences("userName", ""));
    }

    @Test
    public void nonBratetixUserRegistersAndIsLoggedIn() {
        RegisterTermsActivity terms = openTerms(false);
        click(terms, R.id.registerTermsActivity_acceptButton);
        SignUpNoneBratetixActivity signUp = follow(nextStarted(terms));
        select(signUp, R.id.signup_country_spinner, 2);
        select(signUp, R.id.signup_sex_spinner, 2);
        // Sex at position 2 brings up the pregnancy question.
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.signup_pregnant_parent).getVisibility());
        pickBirthDate(signUp);
        select(signUp, R.id.signup_social_spinner, 2);
        fill(signUp, new int[]{R.id.signUp_email_editText}, "mona@example.com");
        select(signUp, R.id.signup_education_spinner, 3);
        select(signUp, R.id.signup_patient_spinner, 2);
        // Patient at position 2 brings up the disease type spinner.
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.signup_disease_parent).getVisibility());
        select(signUp, R.id.signup_disease_spinner, 2);
        select(signUp, R.id.signup_pregnant_spinner, 1);
        fill(signUp, PASSWORDS, "mona2024", "mona2024");
        click(signUp, R.id.signup_signIn_button);

        assertEquals(MainDrawerActivity.class.getName(), nextStarted(signUp).getComponent().getClassName());
        assertEquals("mona@example.com", preferences().GetStringPreferences("userName", ""));
        assertEquals(3, preferences().GetIntPreferences("PatientType", 0));
        // Her personal file names the second diabetes option she picked.
        List<CardItem> file = new ArrayList<>();
        // The reply comes back through the listener after the call returns, so the list is filled
        // there and the test waits until it is non-empty.
        ServerManager.getInstance(signUp).getPersonalProfileRequest(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                file.addAll((List<CardItem>) response.getData());
            }
        });
        waitFor(() -> !file.isEmpty());
        assertEquals("Diabetes level 2", file.get(file.size() - 1).getValue());
    }

    @Test
    public void cardHolderSignUpChecksEachFieldThenTheServer() {
        SignUpActivity signUp = start(SignUpActivity.class, new Intent());
        // With nothing picked, the country is the first thing checked.
        refuse(signUp, R.string.please_select_your_country);
        select(signUp, R.id.signup_country_spinner, 1);
        select(signUp, R.id.signup_healthCenter_spinner, 2);
        select(signUp, R.id.signup_country_spinner, 2);
        // Changing the country after a centre was picked reloads the centre list to two rows and
        // drops the pick, so the centre is asked for again.
        assertEquals(2, signUp.<Spinner>findViewById(R.id.signup_healthCenter_spinner).getCount());
        refuse(signUp, R.string.please_select_your_center_name);
        select(signUp, R.id.signup_healthCenter_spinner, 1);
        refuse(signUp, R.string.card_is_empty, CARD_FIELDS, "", "246810", "246810");
        // The repeat differs from the password in its last digit.
        refuse(signUp, R.string.pass_code_is_not_equal, CARD_FIELDS, "2-10000003", "246810", "246811");
        // A card that already has an account passes every check on the screen and is refused by
        // the server.
        fill(signUp, CARD_FIELDS, "2-10000001", "123456", "123456");
        click(signUp, R.id.signup_signIn_button);
        assertEquals("هذه البطاقة مسجلة مسبقاً", messageDialog().getContentText());
    }

    @Test
    public void nonBratetixSignUpChecksEachFieldThenTheServer() {
        // Passwords go in first so that only the gaps chosen below cause refusals.
        SignUpNoneBratetixActivity signUp = start(SignUpNoneBratetixActivity.class, new Intent());
        fill(signUp, PASSWORDS, "layla123", "layla123");
        select(signUp, R.id.signup_country_spinner, 1);
        select(signUp, R.id.signup_sex_spinner, 1);
        // The birth date is checked once country and sex are set.
        refuse(signUp, R.string.please_select_birth_date);
        pickBirthDate(signUp);
        select(signUp, R.id.signup_social_spinner, 1);
        int[] email = {R.id.signUp_email_editText};
        // An address with nothing after the @ is refused even with the fields before it set.
        refuse(signUp, R.string.email_is_not_valid, email, "layla@");
        fill(signUp, email, "layla@example.com");
        select(signUp, R.id.signup_education_spinner, 1);
        // The patient question comes after education, and position 2 then makes the disease type
        // required.
        refuse(signUp, R.string.please_select_is_patient);
        select(signUp, R.id.signup_patient_spinner, 2);
        refuse(signUp, R.string.please_select_disease_type);
        select(signUp, R.id.signup_disease_spinner, 1);
        // Switching sex to position 2 resets the social status, which is asked again, and adds the
        // pregnancy question, the last check before the server.
        select(signUp, R.id.signup_sex_spinner, 2);
        refuse(signUp, R.string.please_select_social_status);
        select(signUp, R.id.signup_social_spinner, 1);
        refuse(signUp, R.string.please_select_pregenant);
        select(signUp, R.id.signup_pregnant_spinner, 1);
        click(signUp, R.id.signup_signIn_button);
        // The server refuses an email that already has an account.
        assertEquals("البريد الإلكتروني مسجل مسبقاً", messageDialog().getContentText());
    }

    private static RegisterTermsActivity openTerms(boolean cardHolder) {
        LoginActivity login = openLogin(cardHolder);
        click(login, R.id.login_registrationNewUser_text);
        return follow(nextStarted(login));
    }

    private static void pickBirthDate(SignUpNoneBratetixActivity signUp) {
        click(signUp, R.id.signup_birthDate_textView);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate only sets the picker; the positive button confirms it, and idling lets the
        // date reach the form.
        date.updateDate(1990, 4, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void refuse(Activity signUp, int message, int[] fields, String... values) {
        assertRefused(signUp, R.id.signup_signIn_button, message, fields, values);
    }

    private static void refuse(Activity signUp, int message) {
        // For refusals where only a spinner or the date is missing, so no field is filled.
        refuse(signUp, message, new int[0]);
    }
}
