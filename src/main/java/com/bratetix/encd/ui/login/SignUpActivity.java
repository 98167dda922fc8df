/*
 * Runs the sign-up screen. The user picks a region and a health center, enters a card or file
 * number, and types a passcode twice. On start it reads optional launch extras and asks the server
 * for regions. Picking a region fetches that region's health centers into the next spinner. On
 * submit it checks the fields in a fixed order, marking each field's container red or green, then
 * asks the server to validate the card number and passcode. If that succeeds it opens
 * ForgetPasswordActivity with those values and the chosen health center's id.
 */
package com.bratetix.encd.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.adapter.CountrySpinnerAdapter;
import com.bratetix.encd.adapter.HealthCenterSpinnerAdapter;
import com.bratetix.encd.adapter.HealthTeamSpinnerAdapter;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.common.custome.CustomTabView;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.CountryObject;
import com.bratetix.encd.object.CustomTabItem;
import com.bratetix.encd.object.HealthCentersObject;
import com.bratetix.encd.object.HealthTeamsObject;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.bratetix.encd.util.CustomDialog;
import com.bratetix.encd.util.ENCDApplication;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is the listener for clicks, spinner selections, spinner touches and tab clicks, and
 * each callback tells its sources apart by switching on the view id.
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, CustomTabView.onTabClickListener {


    private CustomTabView customTabView;
    private ImageView signup_cardNo_help;
    private EditText signUp_cardNumber_editText, signUp_passcode_editText, signUp_passcodeReEnter_editText;
    private TextView signup_help_text;
    private AppCompatSpinner signup_country_spinner, signup_HealthTeam_spinner, signup_healthCenter_spinner;

    /**
     * Filled only from launch extras in onCreate. RIIS also prefills the card number field.
     */
    private String RIIS, SecurityAnswer1, SecurityAnswer2, SecurityAnswer3;

    /**
     * Each spinner's backing list holds a placeholder row at index 0, so position 0 always means
     * nothing has been chosen yet.
     */
    private List<CountryObject> countryObjectList;
    private CountrySpinnerAdapter countrySpinnerAdapter;
    private List<HealthTeamsObject> healthTeamsObjectList;
    private HealthTeamSpinnerAdapter healthTeamSpinnerAdapter;
    private List<HealthCentersObject> healthCentersObjectList;
    private HealthCenterSpinnerAdapter healthCenterSpinnerAdapter;
    /**
     * These keep the last real (non-placeholder) choice. Going back to position 0 or reloading a
     * list does not reset them.
     */
    private CountryObject selectedCountry;
    private HealthCentersObject selectedHealthCenter;
    private HealthTeamsObject selectedHealthTeam;
    private RadioButton cart_radio;
    private RadioButton file_radio;
    private RelativeLayout signupCountryParent;
    private RelativeLayout signUpHealthTeamParent;
    private RelativeLayout signupLocationParent;
    private RelativeLayout signUpCardNumberParent;
    private LinearLayout signUpPasscodeParent;
    private LinearLayout signUpPasscodeReEnterParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though it has several text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_sign_up);

        addToolbar(R.id.toolbar, getString(R.string.new_user), true);

        // Must run before the extras are read, because setting the RIIS text needs
        // signUp_cardNumber_editText to be looked up already.
        init();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            if (extras.containsKey("RIIS")) {
                RIIS = extras.getString("RIIS");
                // setText here does not add the "2-" prefix, since that happens only on focus. A
                // prefilled value longer than two characters is kept when the field is later
                // focused.
                signUp_cardNumber_editText.setText(RIIS);
            }

            if (extras.containsKey("SecurityAnswer1")) {
                SecurityAnswer1 = extras.getString("SecurityAnswer1");
            }
            if (extras.containsKey("SecurityAnswer2")) {
                SecurityAnswer2 = extras.getString("SecurityAnswer2");
            }
            if (extras.containsKey("SecurityAnswer3")) {
                SecurityAnswer3 = extras.getString("SecurityAnswer3");
            }
        }

        // Until this response arrives, the region spinner shows only its placeholder, and
        // validation fails at the first check.
        getCountryRequest();
    }

    private void init() {

        customTabView = findViewById(R.id.signUp_custom_tabs);

        // Ids 1 and 2 are the values that getSelectedTabID is compared against in the focus
        // listener, the help dialog and onTabClick. Tab 1 is card number entry and tab 2 is file
        // number entry.
        List<CustomTabItem> customTabList = new ArrayList<>();
        customTabList.add(new CustomTabItem(1, getString(R.string.radio_cart_mo2an), true));
        customTabList.add(new CustomTabItem(2, getString(R.string.radio_file_international_name), false));

        customTabView.initializeTabs(this, customTabList, false, this);

        signUp_cardNumber_editText = findViewById(R.id.signUp_cardNumber_editText);
        signUp_passcode_editText = findViewById(R.id.signUp_passcode_editText);
        signUp_passcodeReEnter_editText = findViewById(R.id.signUp_passcodeReEnter_editText);
        signup_help_text = findViewById(R.id.signup_help_text);
        signup_cardNo_help = findViewById(R.id.signUp_cardNumber_help);

        signup_help_text.setOnClickListener(this);
        signup_cardNo_help.setOnClickListener(this);

        ((TextView) findViewById(R.id.signup_title_text)).setTypeface(ENCDApplication.ArabicFont);
        findViewById(R.id.signup_signIn_button).setOnClickListener(this);


        signUp_cardNumber_editText.clearFocus();
        signUp_cardNumber_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (customTabView.getSelectedTabID() == 1) {
                        // With tab 1 selected, an empty field or one of up to two characters is
                        // replaced by "2-" and the cursor moves after it. For example, "" becomes
                        // "2-" with the cursor at 2, while "2-5" (length 3) is left untouched.
                        if (signUp_cardNumber_editText.length() <= 2) {
                            signUp_cardNumber_editText.setText("2-");
                            signUp_cardNumber_editText.setHint(R.string.hint_cart_al_mo2an);
                            setCourserToEnd();
                        }
                    }
                }
            }
        });

        signUp_passcode_editText.clearFocus();
        signUp_passcodeReEnter_editText.clearFocus();

        signupCountryParent = findViewById(R.id.signup_country_parent);
        signUpHealthTeamParent = findViewById(R.id.signUp_healthTeam_parent);
        signupLocationParent = findViewById(R.id.signup_location_parent);
        signUpCardNumberParent = findViewById(R.id.signUp_cardNumber_parent);
        signUpPasscodeParent = findViewById(R.id.signUp_passcode_parent);
        signUpPasscodeReEnterParent = findViewById(R.id.signUp_passcodeReEnter_parent);

        // Each init creates the list with its placeholder before building the adapter, so the
        // later update methods can clear and refill the same list objects.
        initCountrySpinnerAdapter();
        initHealthTeamSpinnerAdapter();
        initHealthCentersSpinnerAdapter();
    }

    private void setCourserToEnd() {
        // Places the cursor after the last character. For "2-" the position is 2; for an empty
        // field it is 0.
        int pos = signUp_cardNumber_editText.getText().length();
        signUp_cardNumber_editText.setSelection(pos);
    }

    private void initCountrySpinnerAdapter() {
        countryObjectList = new ArrayList<>();
        countryObjectList.add(new CountryObject().setField_name(getString(R.string.region)));
        signup_country_spinner = findViewById(R.id.signup_country_spinner);
        countrySpinnerAdapter = new CountrySpinnerAdapter(this, R.layout.row_spinner, R.id.spinner_title, countryObjectList);
        signup_country_spinner.setAdapter(countrySpinnerAdapter);
        signup_country_spinner.setOnItemSelectedListener(this);
        // The touch listener is the activity's onTouch, which returns false, so the spinner still
        // opens normally on touch.
        signup_country_spinner.setOnTouchListener(this);
    }

    private void initHealthTeamSpinnerAdapter() {
        healthTeamsObjectList = new ArrayList<>();
        healthTeamsObjectList.add(new HealthTeamsObject().setName(getString(R.string.health_center_name)));
        signup_HealthTeam_spinner = findViewById(R.id.signup_HealthTeam_spinner);
        healthTeamSpinnerAdapter = new HealthTeamSpinnerAdapter(this, R.layout.row_spinner, R.id.spinner_title, healthTeamsObjectList);
        signup_HealthTeam_spinner.setAdapter(healthTeamSpinnerAdapter);
        signup_HealthTeam_spinner.setOnItemSelectedListener(this);
        signup_HealthTeam_spinner.setOnTouchListener(this);
    }

    private void initHealthCentersSpinnerAdapter() {
        healthCentersObjectList = new ArrayList<>();
        healthCentersObjectList.add(new HealthCentersObject().setName(getString(R.string.healt_team_name)));
        signup_healthCenter_spinner = findViewById(R.id.signup_healthCenter_spinner);
        healthCenterSpinnerAdapter = new HealthCenterSpinnerAdapter(this, R.layout.row_spinner, R.id.spinner_title, healthCentersObjectList);
        signup_healthCenter_spinner.setAdapter(healthCenterSpinnerAdapter);
        signup_healthCenter_spinner.setOnItemSelectedListener(this);
        signup_healthCenter_spinner.setOnTouchListener(this);
    }

    /**
     * Checks run in screen order and stop at the first failure. Each passing check turns its
     * container green before the next check, so fields after a failure keep their previous colour.
     * It returns true only when every check passes.
     */
    public boolean checkMandatoryFields() {
        if (signup_country_spinner.getSelectedItemPosition() == 0) {
            showToast(getString(R.string.please_select_your_country));
            signupCountryParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            signupCountryParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        // Position 0 is the placeholder row. The result of this check is shown on the
        // signUpHealthTeamParent container.
        if (signup_healthCenter_spinner.getSelectedItemPosition() == 0) {
            showToast(getString(R.string.please_select_your_center_name));
            signUpHealthTeamParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            signUpHealthTeamParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }


        if (ENCDUtil.isNullOrEmpty(signUp_cardNumber_editText.getText().toString())) {
            signUpCardNumberParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.card_is_empty));
            return false;
        } else {
            signUpCardNumberParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        // The passcode is trimmed before its checks. "12345" and " 12345 " both fail the length
        // check (5 characters), while "123456" passes.
        String passcode = signUp_passcode_editText.getText().toString().trim();
        if (ENCDUtil.isNullOrEmpty(passcode)) {
            signUpPasscodeParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.password_is_empty));
            return false;
        } else if (passcode.length() < 6) {
            showToast(getString(R.string.password_must_be_at_least_5));
            signUpPasscodeParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            signUpPasscodeParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }


        // This field is only checked for emptiness here. Whether it matches is checked below, so
        // on a mismatch both containers are turned red, including this one that was just made
        // green.
        String passcodeReEnter = signUp_passcodeReEnter_editText.getText().toString().trim();
        if (ENCDUtil.isNullOrEmpty(passcodeReEnter)) {
            showToast(getString(R.string.password_is_empty));
            signUpPasscodeReEnterParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            signUpPasscodeReEnterParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        // The comparison is exact and case-sensitive on the trimmed text.
        if (!passcode.equals(passcodeReEnter)) {
            showToast(getString(R.string.pass_code_is_not_equal));
            signUpPasscodeParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            signUpPasscodeReEnterParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Only three views register this activity as their click listener: the help text, the
        // sign-in button and the card number help icon.
        switch (v.getId()) {
            case R.id.signup_help_text:
                // show how to use the application
                ENCDUtil.showMenuHowToUseTheApplication(mContext, PatientTypes.NCD);
                break;

            case R.id.signup_signIn_button:
                if (checkMandatoryFields()) {
                    // Both values are trimmed here, as checkMandatoryFields has checked them, so
                    // "12345 " fails its length check and "123456 " is sent as "123456".
                    AccountValidateRequest(signUp_cardNumber_editText.getText().toString().trim(), signUp_passcode_editText.getText().toString().trim());
                }
                break;
            case R.id.signUp_cardNumber_help:
                (customTabView.getSelectedTabID() == 1 ? CustomDialog.newInstance("رقم التسجيل الفردي", getString(R.string.card_number_message), "حسناَ", R.drawable.card) : CustomDialog.newInstance("رقم الملف الطبي", getString(R.string.profile_number_message), "حسناَ"))
                        .show(getSupportFragmentManager().beginTransaction(), "dialog");
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // In every branch position 0 is skipped, so choosing the placeholder never changes a
        // stored selection or triggers a request.
        switch (parent.getId()) {
            case R.id.signup_country_spinner:
                if (position != 0) {
                    // A new region triggers a fresh health center request. When it returns, the
                    // health center spinner gets a new adapter and shows its placeholder again, so
                    // a new center must be picked before validation passes. selectedHealthCenter
                    // still holds the previous pick until then.
                    selectedCountry = countryObjectList.get(position);
                    getHealthCenterRequest(selectedCountry.getFieldID());
                }
                break;
            case R.id.signup_healthCenter_spinner:
                if (healthCentersObjectList != null && position != 0) {
                    selectedHealthCenter = healthCentersObjectList.get(position);
                }
                break;
            case R.id.signup_HealthTeam_spinner:
                if (healthTeamsObjectList != null && position != 0) {
                    selectedHealthTeam = healthTeamsObjectList.get(position);
                }
                break;
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.signup_country_spinner:

                break;
        }
        // Returning false leaves the touch unconsumed, so the spinner's own handling still runs.
        return false;
    }


    /**
     * Clears and refills the existing list, then sets a new adapter, so the spinner starts again
     * at the placeholder. For example, if the server returns 3 regions, the list has 4 rows and
     * row i holds countryObjects[i - 1].
     */
    private void updateCountryListSpinner(List<CountryObject> countryObjects) {
        this.countryObjectList.clear();
        this.countryObjectList.add(new CountryObject().setField_name(getString(R.string.region)));
        this.countryObjectList.addAll(countryObjects);
        countrySpinnerAdapter = new CountrySpinnerAdapter(this, R.layout.row_spinner, R.id.spinner_title, this.countryObjectList);
        signup_country_spinner.setAdapter(countrySpinnerAdapter);
    }


    /**
     * Same clear, placeholder and refill steps as the region list, applied to health centers. The
     * placeholder text is the same string used in initHealthCentersSpinnerAdapter.
     */
    private void updateHealthCenterListSpinner(List<HealthCentersObject> healthCenterObjectList) {
        this.healthCentersObjectList.clear();
        this.healthCentersObjectList.add(new HealthCentersObject().setName(getString(R.string.healt_team_name)));
        this.healthCentersObjectList.addAll(healthCenterObjectList);
        healthCenterSpinnerAdapter = new HealthCenterSpinnerAdapter(this, R.layout.row_spinner, R.id.spinner_title, healthCentersObjectList);
        signup_healthCenter_spinner.setAdapter(healthCenterSpinnerAdapter);
    }

    /**
     * Same refill pattern for health teams, keeping the placeholder at index 0.
     */
    private void updateHealthTeamListSpinner(List<HealthTeamsObject> healthTeamObjectList) {
        this.healthTeamsObjectList.clear();
        this.healthTeamsObjectList.add(new HealthTeamsObject().setName(getString(R.string.health_center_name)));
        this.healthTeamsObjectList.addAll(healthTeamObjectList);
        healthTeamSpinnerAdapter = new HealthTeamSpinnerAdapter(this, R.layout.row_spinner, R.id.spinner_title, this.healthTeamsObjectList);
        signup_HealthTeam_spinner.setAdapter(healthTeamSpinnerAdapter);
    }


    /**
     * Nothing is sent and no progress dialog is shown when showNoInternetSnackBar returns false.
     * Otherwise both callbacks remove the progress dialog before doing anything else.
     */
    private void getCountryRequest() {
        if (ENCDUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.general_PleaseWait), true);

            mServerManager.getCountryField(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("getCountryRequest", "Success:: " + response.getData());
                    if (response.getData() != null) {
                        // The cast relies on the server manager delivering this request's data as
                        // a list of CountryObject.
                        List<CountryObject> countryObjectList = (List<CountryObject>) response.getData();
                        updateCountryListSpinner(countryObjectList);
                    } else
                        showToast(getString(R.string.general_error));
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


    /**
     * field_id comes from the region just selected in onItemSelected.
     */
    private void getHealthCenterRequest(int field_id) {
        if (ENCDUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.general_PleaseWait), true);

            mServerManager.getHealthCenter(field_id, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("getHealthCenter", "Success:: " + response.getData());
                    if (response.getData() != null) {
                        List<HealthCentersObject> healthCentersObjectList = (List<HealthCentersObject>) response.getData();
                        updateHealthCenterListSpinner(healthCentersObjectList);
                    } else
                        showToast(getString(R.string.general_error));
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    vRemoveProgressDialog();
                    showDialog(response);
                    Log.i("getHealthCenter", "Failed: " + response.toString());
                }
            });
        }
    }


    /**
     * Fills the health team spinner for the given health center id, using the same flow as the
     * region and health center requests.
     */
    private void getHealthTeamRequest(int healthcenter_id) {
        if (ENCDUtil.showNoInternetSnackBar(mContext)) {

            vShowProgressDialog(getString(R.string.general_PleaseWait), true);

            mServerManager.getHealthTeam(healthcenter_id, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("getHealthTeamRequest", "Success:: " + response.getData());
                    if (response.getData() != null) {
                        List<HealthTeamsObject> healthTeamObjectList = (List<HealthTeamsObject>) response.getData();
                        updateHealthTeamListSpinner(healthTeamObjectList);
                    } else
                        showToast(getString(R.string.general_error));
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    vRemoveProgressDialog();
                    showDialog(response);
                    Log.i("getHealthTeamRequest", "Failed: " + response.toString());
                }
            });
        }
    }

    /**
     * Receives the trimmed card number and passcode from the sign-in click, after
     * checkMandatoryFields has passed.
     */
    private void AccountValidateRequest(String cardNumber, String password) {
        if (ENCDUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.general_PleaseWait), true);

            mServerManager.AccountValidateRequest(cardNumber, password, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    Log.d("AccountValidateRequest", "Success:: " + response.getData());
                    vRemoveProgressDialog();


                    // Success does not inspect the response data. It passes the entered values on
                    // to ForgetPasswordActivity and leaves this activity on the back stack.
                    Intent intent = new Intent(mContext, ForgetPasswordActivity.class);
                    intent.putExtra("cardNumber", cardNumber);
                    intent.putExtra("password", password);
                    intent.putExtra("SignUpActivity", true);

                    // id of the health center the user selected
                    intent.putExtra("HealthTeamId", String.valueOf(selectedHealthCenter.getID()));

                    startActivity(intent);
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);
                    vRemoveProgressDialog();
                    showDialog(response);
                    Log.i("AccountValidateRequest", "Failed: " + response.toString());
                }
            });
        }
    }

    /**
     * Parameters come in the order password then card number, but they are passed to the server as
     * card number then password. No progress dialog is shown here, though both callbacks call
     * vRemoveProgressDialog.
     */
    private void loginRequest(String password, String cardNumber) {
        if (ENCDUtil.showNoInternetSnackBar(mContext)) {

            mServerManager.login(cardNumber, password, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("loginRequest", "Success :: " + response.getData());

                    if (response.getData() != null) {

                        Intent MainIntent = new Intent(mContext, MainDrawerActivity.class);
                        // Together these flags clear the existing task, so MainDrawerActivity
                        // becomes the only activity and Back does not return to sign-up.
                        MainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        MainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(MainIntent);

                    } else
                        showToast(getString(R.string.general_Cancel));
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
    }

    @Override
    public void onTabClick(int selectedTabID) {
        // Moving focus to the passcode field first means the card number field loses focus. When
        // the user taps it again, its focus listener runs on the now empty text and, on tab 1,
        // writes the "2-" prefix.
        signUp_passcode_editText.requestFocus();
        signUp_cardNumber_editText.setText("");
        switch (selectedTabID) {
            case 1:
                signUp_cardNumber_editText.setHint(R.string.hint_cart_al_mo2an);
                setCourserToEnd();
                break;
            case 2:
                signUp_cardNumber_editText.setHint(R.string.radio_file_international_name);
                break;
        }
    }


}
