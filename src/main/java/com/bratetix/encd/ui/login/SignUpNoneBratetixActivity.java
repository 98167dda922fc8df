/*
 * Collects a new user's sign-up details from spinners, text fields and a date picker, checks them,
 * then registers the user, logs in and fetches the user's info before opening the main screen.
 * onCreate builds the views and starts a request for the country list; its reply refills the
 * country spinner behind a placeholder row. One selection callback keeps shared fields (country,
 * education, disease type, sex) in step with the spinners and shows or hides the pregnancy and
 * disease rows. The sign-in button runs checkMandatoryFields first. Only when that passes do the
 * three server calls run, each started from the success callback of the one before.
 */
package com.bratetix.encd.ui.login;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.gson.JsonObject;
import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.NonBratetixCountryObject;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.bratetix.encd.util.ENCDApplication;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Sign-up form for a new non-BRATETIX user. Every spinner keeps a placeholder at position 0, so the
 * code reads answers by position, and position 0 always means "not chosen yet".
 */
public class SignUpNoneBratetixActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

    private LinearLayout signUpPasscodeParent;
    private AppCompatEditText emailEditText;
    private EditText signUp_passcode_editText, signUp_passcodeReEnter_editText;
    private LinearLayout signUpPasscodeReEnterParent;
    /**
     * Receives the picked birth date; it is created in init and handed to every DatePickerDialog
     * that the date field opens.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private TextView dateTextView, signup_help_text;
    private RelativeLayout dateParent, emailParent, signUpPatientParent, signUpDiseaseParent, signUpPregenantParent;
    private RadioButton cart_radio, file_radio;
    /**
     * The social spinner is looked up and given an adapter only in initSocialSpinner, which runs
     * from the sex spinner's selection callback, not from init.
     */
    private AppCompatSpinner signup_patiant_spinner, signup_pregenant_spinner,
            signup_diseaseType_spinner, signup_country_spinner, signup_sex_spinner,
            signup_social_spinner, signup_education_spinner;
    /**
     * Index 0 holds the placeholder row named by R.string.country, and server countries follow it,
     * so a spinner position is also the index into this list.
     */
    private List<NonBratetixCountryObject> countryObjectList;
    /**
     * Replaced with a new adapter over the same list each time updateCountryListSpinner runs.
     */
    private ArrayAdapter<NonBratetixCountryObject> countrySpinnerAdapter;
    private RelativeLayout signupSexParent, signupSocialParent, signupEducationParent, signupCountryParent, signupLocationParent;
    private LinearLayout signUpCardNumberParent;

    /**
     * Set by the selection and date callbacks and read when the request body is built.
     * selectedCountry stays null until a non-placeholder country is picked. BirthDate is
     * month/day/year with no zero padding, e.g. 3/7/1990.
     */
    private String selectedCountry, educationLevel, disieseType, BirthDate;
    /**
     * Mirrors the sex spinner's position: 1 picks the male social list and any other value the
     * female list; 2 also shows the pregnancy row.
     */
    int selectedSex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_sign_up_none_bratetix);
        addToolbar(R.id.toolbar, getString(R.string.new_user), true);
        // init must run before the country request, because the reply's handler clears and refills
        // countryObjectList and sets an adapter on signup_country_spinner, and both are created in
        // init.
        init();
        getIntent().getExtras();
        getCountryRequest();
    }

    /**
     * The disease row is shown only while the patient spinner is at position 2. Positions 1 to 4
     * of this spinner are turned into disease labels in onItemSelected.
     */
    private void initDiseiesSpinner() {
        signup_diseaseType_spinner = findViewById(R.id.signup_disease_spinner);
        ArrayAdapter spinnerAdapter2 = new ArrayAdapter<>(this, R.layout.row_spinner2, R.id.spinner_title, this.getResources().getStringArray(R.array.diseases));
        signup_diseaseType_spinner.setAdapter(spinnerAdapter2);

        signup_diseaseType_spinner.setOnItemSelectedListener(this);
        signup_diseaseType_spinner.setOnTouchListener(this);
    }

    /**
     * Runs again on every sex selection. Each run sets a fresh adapter, so any social choice made
     * earlier is replaced by the new list's first row.
     */
    private void initSocialSpinner() {
        signup_social_spinner = findViewById(R.id.signup_social_spinner);
        ArrayAdapter spinnerAdapter2;
        // Position 1 gets the male list; 0 and 2 both get the female list.
        if (selectedSex == 1)
            spinnerAdapter2 = new ArrayAdapter<>(this, R.layout.row_spinner2, R.id.spinner_title, this.getResources().getStringArray(R.array.social_male));
        else
            spinnerAdapter2 = new ArrayAdapter<>(this, R.layout.row_spinner2, R.id.spinner_title, this.getResources().getStringArray(R.array.social_female));
        signup_social_spinner.setAdapter(spinnerAdapter2);

        signup_social_spinner.setOnItemSelectedListener(this);
        signup_social_spinner.setOnTouchListener(this);
    }

    private void initSexSpinner() {
        signup_sex_spinner = findViewById(R.id.signup_sex_spinner);
        ArrayAdapter spinnerAdapter2 = new ArrayAdapter<>(this, R.layout.row_spinner2, R.id.spinner_title, this.getResources().getStringArray(R.array.sex));
        signup_sex_spinner.setAdapter(spinnerAdapter2);

        signup_sex_spinner.setOnItemSelectedListener(this);
        signup_sex_spinner.setOnTouchListener(this);
    }

    private void initPatiantSpinner() {
        signup_patiant_spinner = findViewById(R.id.signup_patient_spinner);
        // The patient and pregnancy spinners share the yes_no array. The code treats position 1 as
        // the answer that turns the matching flag off and position 2 as the one that turns it on.
        ArrayAdapter spinnerAdapter2 = new ArrayAdapter<>(this, R.layout.row_spinner2, R.id.spinner_title, this.getResources().getStringArray(R.array.yes_no));
        signup_patiant_spinner.setAdapter(spinnerAdapter2);

        signup_patiant_spinner.setOnItemSelectedListener(this);
        signup_patiant_spinner.setOnTouchListener(this);
    }

    private void initPregenantSpinner() {
        signup_pregenant_spinner = findViewById(R.id.signup_pregnant_spinner);
        ArrayAdapter spinnerAdapter2 = new ArrayAdapter<>(this, R.layout.row_spinner2, R.id.spinner_title, this.getResources().getStringArray(R.array.yes_no));
        signup_pregenant_spinner.setAdapter(spinnerAdapter2);

        signup_pregenant_spinner.setOnItemSelectedListener(this);
        signup_pregenant_spinner.setOnTouchListener(this);
    }

    private void initEducationSpinner() {
        signup_education_spinner = findViewById(R.id.signup_education_spinner);
        ArrayAdapter spinnerAdapter2 = new ArrayAdapter<>(this, R.layout.row_spinner2, R.id.spinner_title, this.getResources().getStringArray(R.array.education));
        signup_education_spinner.setAdapter(spinnerAdapter2);

        signup_education_spinner.setOnItemSelectedListener(this);
        signup_education_spinner.setOnTouchListener(this);
    }

    /**
     * The placeholder row goes in before any server data, so position 0 means "not chosen" even if
     * the country request never succeeds.
     */
    private void initCountrySpinnerAdapter() {
        countryObjectList = new ArrayList<>();
        countryObjectList.add(new NonBratetixCountryObject().setName(getString(R.string.country)));

        signup_country_spinner = findViewById(R.id.signup_country_spinner);
        countrySpinnerAdapter = new ArrayAdapter<>(this, R.layout.row_spinner, R.id.spinner_title, countryObjectList);
        signup_country_spinner.setAdapter(countrySpinnerAdapter);

        signup_country_spinner.setOnItemSelectedListener(this);
        signup_country_spinner.setOnTouchListener(this);
    }

    /**
     * Binds the views, wires the birth-date picker and builds every spinner except the social one.
     */
    private void init() {
        signUp_passcode_editText = findViewById(R.id.signUp_passcode_editText);
        signUp_passcodeReEnter_editText = findViewById(R.id.signUp_passcodeReEnter_editText);
        TextView signup_title_text = findViewById(R.id.signup_title_text);
        signup_title_text.setTypeface(ENCDApplication.ArabicFont);
        TextView signup_signIn_button = findViewById(R.id.signup_signIn_button);
        signup_signIn_button.setOnClickListener(this);
        emailEditText = findViewById(R.id.signUp_email_editText);

        signUp_passcode_editText.clearFocus();
        signUp_passcodeReEnter_editText.clearFocus();

        emailParent = findViewById(R.id.signUp_email_parent);
        signupCountryParent = findViewById(R.id.signup_country_parent);
        signUpPatientParent = findViewById(R.id.signup_patient_parent);
        signUpDiseaseParent = findViewById(R.id.signup_disease_parent);
        signUpPregenantParent = findViewById(R.id.signup_pregnant_parent);
        signupLocationParent = findViewById(R.id.signup_location_parent);
        signUpPasscodeParent = findViewById(R.id.signUp_passcode_parent);

        signupSexParent = findViewById(R.id.signup_sex_parent);
        signupSocialParent = findViewById(R.id.signup_social_parent);
        signupEducationParent = findViewById(R.id.signup_education_parent);
        signUpPasscodeReEnterParent = findViewById(R.id.signUp_passcodeReEnter_parent);
        dateParent = findViewById(R.id.signup_birthDate_parent);
        dateTextView = findViewById(R.id.signup_birthDate_textView);

        //choose birth date
        final Calendar calendar = Calendar.getInstance();
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                dateTextView.setText(ENCDUtil.convertDateToString(calendar.getTime()));
                // DatePicker months are zero-based
                BirthDate = (month + 1) +"/" + dayOfMonth+"/" + year ;
            }
        };
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always opens at today's date, not at a date picked earlier.
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(SignUpNoneBratetixActivity.this, dateSetListener, year, month, day);

                // Capping the picker at the current time stops a future birth date from being
                // chosen.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
            }
        });


        // The country spinner is built first so its placeholder exists before the country
        // request's reply can arrive.
        initCountrySpinnerAdapter();

        initSexSpinner();
        initPregenantSpinner();
        initPatiantSpinner();
        initEducationSpinner();
        initDiseiesSpinner();
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast and a red border
     * on that field's row. Each row that passed before it gets a green border, and rows after it
     * keep their old border. Example: a country is chosen but sex is at 0, so the country row
     * turns green, the sex row turns red, false is returned and later rows are untouched.
     */
    public boolean checkMandatoryFields() {
        if (signup_country_spinner.getSelectedItemPosition() == 0) {
            showToast(getString(R.string.please_select_your_country_non_bratetix));
            signupCountryParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            signupCountryParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        if (signup_sex_spinner.getSelectedItemPosition() == 0) {
            showToast(getString(R.string.please_select_sex));
            signupSexParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            signupSexParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        // The birth date is judged by the text view's contents, which only the date picker fills.
        if (TextUtils.isEmpty(dateTextView.getText())) {
            dateParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.please_select_birth_date));
            return false;
        } else {
            dateParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        if (signup_social_spinner.getSelectedItemPosition() == 0) {
            showToast(getString(R.string.please_select_social_status));
            signupSocialParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            signupSocialParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        if (TextUtils.isEmpty(emailEditText.getText())) {
            showToast(getString(R.string.email_is_empty));
            emailParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else if (!ENCDUtil.isValidEmail(emailEditText.getText())) {
            showToast(getString(R.string.email_is_not_valid));
            emailParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            emailParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        // The password is read here but checked only after education, patient, pregnancy and
        // disease.
        final String password = signUp_passcode_editText.getText().toString();

        if (signup_education_spinner.getSelectedItemPosition() == 0) {
            showToast(getString(R.string.please_select_education));
            signupEducationParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            signupEducationParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        if (signup_patiant_spinner.getSelectedItemPosition() == 0) {
            showToast(getString(R.string.please_select_is_patient));
            signUpPatientParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            signUpPatientParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        // A pregnancy answer is required only when sex is at position 2. In every other case the
        // row is marked green, even while hidden.
        if (signup_sex_spinner.getSelectedItemPosition() == 2 && signup_pregenant_spinner.getSelectedItemPosition() == 0) {
            showToast(getString(R.string.please_select_pregenant));
            signUpPregenantParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            signUpPregenantParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        // A disease type is required only when the patient spinner is at position 2. Otherwise the
        // row is marked green.
        if (signup_patiant_spinner.getSelectedItemPosition() == 2 && signup_diseaseType_spinner.getSelectedItemPosition() == 0) {
            showToast(getString(R.string.please_select_disease_type));
            signUpDiseaseParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            signUpDiseaseParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        if (ENCDUtil.isNullOrEmpty(password)) {
            signUpPasscodeParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.password_is_empty));
            return false;
        } else if (password.length() < 6) {
            showToast(getString(R.string.password_must_be_at_least_5));
            signUpPasscodeParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            signUpPasscodeParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        final String passwordReEnter = signUp_passcodeReEnter_editText.getText().toString();
        if (ENCDUtil.isNullOrEmpty(passwordReEnter)) {
            showToast(getString(R.string.password_is_empty));
            signUpPasscodeReEnterParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            signUpPasscodeReEnterParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        // A mismatch marks both password rows red. A match leaves the green borders set above in
        // place.
        if (!password.equals(passwordReEnter)) {
            showToast(getString(R.string.pass_code_is_not_equal));
            signUpPasscodeParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            signUpPasscodeReEnterParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup_help_text:
                ENCDUtil.showMenuHowToUseTheApplication(mContext, PatientTypes.NON_BRATETIX);
                break;
            // The registration request runs only after every check has passed.
            case R.id.signup_signIn_button:
                if (checkMandatoryFields()) {
                    registerNonBratetixNewUserRequest();
                }
                break;
        }
    }

    /**
     * Sends the form as one JSON object. When showNoInternetSnackBar returns false, nothing is
     * sent and no progress dialog is shown. The dialog opened here stays up through registration
     * and is removed when the login call answers or when a call fails.
     */
    private void registerNonBratetixNewUserRequest() {
        if (!ENCDUtil.showNoInternetSnackBar(mContext)) return;
        vShowProgressDialog(getString(R.string.general_PleaseWait), true);
        // The password is trimmed here, so surrounding spaces the checks counted are not sent, and
        // the same trimmed value is used for the login that follows.
        final String password = signUp_passcode_editText.getText().toString().trim();
        String sex = "";
        String socialStatus = "";
        final String Email = emailEditText.getText().toString().trim();
        String EducationLevel = "";
        boolean IsDiabetesOrHypertension;
        boolean IsPregnant;
        String diseaseType = "";

        // Validation has already ruled out position 0, so "Female" here means position 2.
        if (signup_sex_spinner.getSelectedItemPosition() == 1) {
            sex = "Male";
        } else {
            sex = "Female";
        }

        // Position 1 maps to "Single" and any other position to "Married". The labels come from
        // whichever social list was last loaded.
        if (signup_social_spinner.getSelectedItemPosition() == 1) {
            socialStatus = "Single";
        } else {
            socialStatus = "Married";
        }
        EducationLevel = educationLevel;
        // Patient position 1 gives false and position 2 gives true.
        IsDiabetesOrHypertension = signup_patiant_spinner.getSelectedItemPosition()!=1;
        // True only when sex is at position 2 and the pregnancy spinner is not at 1, which after
        // validation means it is at 2. For any other sex the answer is false, whatever the hidden
        // spinner holds.
        IsPregnant = signup_sex_spinner.getSelectedItemPosition()==2 && signup_pregenant_spinner.getSelectedItemPosition()!=1;
        // The disease label is sent only for patient position 2; otherwise an empty string goes
        // out.
        diseaseType = signup_patiant_spinner.getSelectedItemPosition()==2 ? disieseType : "";

        JsonObject newUserObject = new JsonObject();
        newUserObject.addProperty("Country", selectedCountry);
        newUserObject.addProperty("password", password);
        newUserObject.addProperty("Sex", sex);
        newUserObject.addProperty("BirthDate", BirthDate);
        newUserObject.addProperty("SocialStatus", socialStatus);
        newUserObject.addProperty("Email", Email);
        newUserObject.addProperty("EducationLevel", EducationLevel);
        newUserObject.addProperty("IsDiabetesOrHypertension", IsDiabetesOrHypertension);
        newUserObject.addProperty("IsPregnant", IsPregnant);
        newUserObject.addProperty("diseaseType", diseaseType);

        // A successful registration logs in straight away with the same email and password,
        // leaving the progress dialog up. A failure removes the dialog and shows the server's
        // response.
        mServerManager.registerNonBratetixNewUser(newUserObject, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                Log.d("registerNewUserRequest", "Success:: " + serverResponse.getData());
                loginRequest(Email, password);
            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
                vRemoveProgressDialog();
                showDialog(serverResponse);
                Log.i("registerNewUserRequest", "Failed: " + serverResponse.toString());
            }
        });
    }

    /**
     * If showNoInternetSnackBar returns false, this returns without contacting the server or
     * removing the progress dialog.
     */
    private void loginRequest(String username, String password) {
        if (!ENCDUtil.showNoInternetSnackBar(mContext)) return;
        mServerManager.login(username, password, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                // The dialog is removed here, so the user-info call that follows runs without one.
                vRemoveProgressDialog();
                getUserInfoRequest();
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                vRemoveProgressDialog();
                showDialog(response);
                Log.i("Registration", "Failed: " + response.toString());
            }
        });
    }

    /**
     * Last step of sign-up. Its success opens the main screen; a failure shows the server's
     * response.
     */
    private void getUserInfoRequest() {
        mServerManager.getUserInfo(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                vRemoveProgressDialog();
                Log.d("loginRequest", "Success :: " + response.getData());
                // Non-null data opens the main screen. Null data shows a toast with the
                // general_Cancel string and leaves the user on this form.
                if (response.getData() != null) {
                    Intent i = new Intent(mContext, MainDrawerActivity.class);
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so pressing back
                    // from the main screen does not return to this form.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else {
                    showToast(getString(R.string.general_Cancel));
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                vRemoveProgressDialog();
                showDialog(response);
                Log.i("Registration", "Failed: " + response.toString());
            }
        });
    }

    /**
     * One handler serves every spinner and branches on the spinner's view id, so each spinner's
     * position rules are kept here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.signup_country_spinner:
                // The placeholder is ignored, so selectedCountry keeps its previous value;
                // validation still rejects position 0.
                if (position == 0) return;
                // This works because the adapter shows countryObjectList in list order, with the
                // placeholder at index 0.
                selectedCountry = countryObjectList.get(position).getName();
                break;
            case R.id.signup_disease_spinner:
                // Position 0 leaves disieseType as it was. Example: position 3 sets it to
                // "Hypertension".
                if (signup_diseaseType_spinner.getSelectedItemPosition() == 1)
                    disieseType = "Diabetes level 1";
                else if (signup_diseaseType_spinner.getSelectedItemPosition() == 2)
                    disieseType = "Diabetes level 2";
                else if (signup_diseaseType_spinner.getSelectedItemPosition() == 3)
                    disieseType = "Hypertension";
                else if (signup_diseaseType_spinner.getSelectedItemPosition() == 4)
                    disieseType = "Hypertension and Diabetes";
                break;
            case R.id.signup_education_spinner:
                // Positions 1 to 5 map to education labels, e.g. 3 gives "Bsc". Position 0 leaves
                // educationLevel unchanged.
                if (signup_education_spinner.getSelectedItemPosition() == 1)
                    educationLevel = "High school";
                else if (signup_education_spinner.getSelectedItemPosition() == 2)
                    educationLevel = "College";
                else if (signup_education_spinner.getSelectedItemPosition() == 3)
                    educationLevel = "Bsc";
                else if (signup_education_spinner.getSelectedItemPosition() == 4)
                    educationLevel = "Master";
                else if (signup_education_spinner.getSelectedItemPosition() == 5) educationLevel = "Ph.D";
                break;
            // Only position 2 shows the disease row, matching the rule that a disease type is
            // required and sent only for that answer.
            case R.id.signup_patient_spinner:
                if (position == 2)
                    signUpDiseaseParent.setVisibility(View.VISIBLE);
                else
                    signUpDiseaseParent.setVisibility(View.GONE);
                break;
            // The sex position is stored first because initSocialSpinner reads selectedSex to pick
            // its list.
            case R.id.signup_sex_spinner:
                selectedSex = signup_sex_spinner.getSelectedItemPosition();
                if (selectedSex == 2) {
                    signUpPregenantParent.setVisibility(View.VISIBLE);
                } else {
                    signUpPregenantParent.setVisibility(View.GONE);
                }
                // Rebuilds the social list for the new sex, which also creates the social spinner
                // the first time this runs.
                initSocialSpinner();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Returns false so the touch is not consumed and the spinner still opens as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.signup_country_spinner:
                break;
        }
        return false;
    }

    /**
     * The parameter shadows the field, so this. marks the shared list. The list is cleared, the
     * placeholder is re-added and the server countries are appended. Example: three countries from
     * the server give a list of four, with spinner positions 1 to 3 mapped to them.
     */
    private void updateCountryListSpinner(List<NonBratetixCountryObject> countryObjectList) {
        this.countryObjectList.clear();
        this.countryObjectList.add(new NonBratetixCountryObject().setName(getString(R.string.country)));
        this.countryObjectList.addAll(countryObjectList);

        // A new adapter over the refilled list is set, so the spinner shows the new rows with the
        // placeholder selected.
        countrySpinnerAdapter = new ArrayAdapter<>(SignUpNoneBratetixActivity.this, R.layout.row_spinner, R.id.spinner_title, this.countryObjectList);
        signup_country_spinner.setAdapter(countrySpinnerAdapter);
    }

    /**
     * When showNoInternetSnackBar returns false, no request is sent and the spinner keeps only its
     * placeholder, so the country check cannot pass until the screen is opened again.
     */
    private void getCountryRequest() {
        if (!ENCDUtil.showNoInternetSnackBar(mContext)) return;
        vShowProgressDialog(getString(R.string.general_PleaseWait), true);
        mServerManager.getAllCountryField(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                vRemoveProgressDialog();
                Log.d("getCountryRequest", "Success:: " + response.getData());
                // Null data shows a generic error toast and leaves the country list as it was.
                if (response.getData() != null) {
                    // The response data is assumed to be a list of NonBratetixCountryObject. The cast
                    // is unchecked.
                    List<NonBratetixCountryObject> countryObjectList = (List<NonBratetixCountryObject>) response.getData();
                    updateCountryListSpinner(countryObjectList);
                } else {
                    showToast(getString(R.string.general_error));
                }
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                vRemoveProgressDialog();
                showDialog(response);
                Log.i("getCountryRequest", "Failed: " + response.toString());
            }
        });
    }
}
