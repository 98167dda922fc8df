/*
 * Signs a user in under one of two modes, chosen by the "LoginType" intent extra: mode 1
 * identifies the user by card or file number through a two-tab selector, and mode 2 by e-mail.
 * Sign-in checks both fields, sends the credentials through mServerManager and, on a reply with
 * data, starts asynchronous follow-up requests that cache user info, two content items,
 * appointments, lab history and master medicines. Several of these requests call on into later
 * ones, so one step can run more than once; openHome, guarded by homeOpened, turns every path that
 * reaches it into a single jump to the main screen. A help bottom sheet leads to per-mode guides
 * and password-reset screens.
 */
package com.bratetix.encd.ui.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.rey.material.app.BottomSheetDialog;
import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.common.custome.CustomTabView;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.object.CustomTabItem;
import com.bratetix.encd.object.DataListResponse;
import com.bratetix.encd.object.ENCDContentObject;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.bratetix.encd.ui.main.main_tabs.Treatments.MasterMedicineFragment;
import com.bratetix.encd.ui.main.main_tabs.calendar.AppointmentObject;
import com.bratetix.encd.ui.main.main_tabs.home.MedicalTests.LastEvaluationFragment;
import com.bratetix.encd.util.CustomDialog;
import com.bratetix.encd.util.ENCDApplication;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * It is its own click listener and tab listener; initViews registers it for four views and for the
 * tab view.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CustomTabView.onTabClickListener {

    private EditText loginActivity_cardNumber_editText;
    private EditText loginActivity_password_editText;
    private TextView login_title_text;
    /**
     * Holds bratetixLogin or noneBratetixLogin. It is read once in onCreate and checked throughout
     * to pick hints, messages and target screens.
     */
    private int loginType;
    /**
     * PreLoginActivity passes these same numbers, 1 and 2, as "LoginType".
     */
    private static int bratetixLogin = 1;
    private static int noneBratetixLogin = 2;
    private boolean isPasswordShown;
    private RelativeLayout loginActivityCardNumberParent;
    private RelativeLayout loginActivityPasswordParent;
    private CustomTabView customTabView;

    private MySharedPreferences mySharedPreferences;
    /**
     * Set by the first openHome call and never cleared, so later callbacks in this activity
     * instance cannot open home again.
     */
    private boolean homeOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Created before any request is sent, because the login callbacks read "PatientType"
        // through it.
        mySharedPreferences = new MySharedPreferences(this);
        setContentView(R.layout.activity_login);
        // A missing extra falls back to mode 1, the card/file-number login.
        loginType = getIntent().getIntExtra("LoginType", bratetixLogin);
        addToolbar(R.id.toolbar, getString(R.string.sign_in_title), true);
        initViews();

        requestPermission(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void initViews() {
        loginActivity_password_editText = findViewById(R.id.loginActivity_password_editText);
        ImageView cardNumberHelp = findViewById(R.id.loginActivity_cardNumber_help);
        TextView loginTypeTitle = findViewById(R.id.login_type_title);

        customTabView = findViewById(R.id.login_custom_tabs);

        // Tab IDs 1 (card number, selected at start) and 2 (file number) are the values
        // getSelectedTabID is compared with elsewhere.
        if (loginType == bratetixLogin) {
            List<CustomTabItem> list = new ArrayList<>();
            list.add(new CustomTabItem(1, getString(R.string.radio_cart_mo2an),
                    true));
            list.add(new CustomTabItem(2, getString(R.string.radio_file_international_name),
                    false));

            customTabView.initializeTabs(this, list, false, this);
        } else {
            // The hidden tab view is queried only on paths that mode 2 does not reach: the focus
            // listener checks the mode first, validation checks the mode before the tab, and the
            // help icon is hidden below.
            customTabView.setVisibility(View.GONE);
            loginTypeTitle.setText(getString(R.string.login_for_none_bratetix));
        }
        loginActivity_cardNumber_editText  = findViewById(R.id.loginActivity_cardNumber_editText);
        if (loginType == noneBratetixLogin) {
            // Mode 2 takes an e-mail address, so the field gets an e-mail text keyboard.
            loginActivity_cardNumber_editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        loginActivity_cardNumber_editText.clearFocus();
        loginActivity_password_editText.clearFocus();

        // Adds the "2-" prefix when the field gains focus in mode 1 with the card tab selected.
        loginActivity_cardNumber_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (loginType == bratetixLogin) {
                    // Prefill the card number prefix when the card tab is selected
                    if (hasFocus) {
                        if (customTabView.getSelectedTabID() == 1) {
                            // At most two characters means the field is empty or holds only the
                            // prefix. For example, "" or "2-" becomes "2-", while "2-5" (length 3)
                            // is kept as typed.
                            if (loginActivity_cardNumber_editText.length() <= 2) {
                                loginActivity_cardNumber_editText.setText("2-");
                                loginActivity_cardNumber_editText.setHint(R.string.hint_cart_al_mo2an);
                                // Moves the cursor past the prefix so that typing continues after
                                // it.
                                setCourserToEnd();
                            }
                        }
                    }
                }
            }
        });

        // These parents show the validation state: the check methods give them a red or a green
        // rounded border.
        loginActivityCardNumberParent = findViewById(R.id.loginActivity_cardNumber_parent);
        loginActivityPasswordParent = findViewById(R.id.loginActivity_password_parent);

        loginActivity_password_editText.clearFocus();

        if (loginType == noneBratetixLogin) {
            loginActivity_cardNumber_editText.setHint(getString(R.string.email));
            loginActivity_cardNumber_editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_email, 0);
            loginActivity_password_editText.setHint(getString(R.string.password));
            // The help icon opens a dialog about card and file numbers, which has no meaning for
            // e-mail login.
            cardNumberHelp.setVisibility(View.GONE);
        }

        cardNumberHelp.setOnClickListener(this);

        login_title_text = findViewById(R.id.login_title_text);
        login_title_text.setTypeface(ENCDApplication.ArabicFont);

        findViewById(R.id.login_help_text).setOnClickListener(this);
        findViewById(R.id.login_registrationNewUser_text).setOnClickListener(this);
        findViewById(R.id.loginActivity_signIn_button).setOnClickListener(this);
    }

    /**
     * Puts the cursor after the last character. It is used after the prefill and when tab 1 is
     * chosen.
     */
    private void setCourserToEnd() {
        int pos = loginActivity_cardNumber_editText.getText().length();
        loginActivity_cardNumber_editText.setSelection(pos);
    }


    @Override
    public void onClick(View v) {
        // Handles the four views registered in initViews.
        switch (v.getId()) {

            case R.id.login_registrationNewUser_text:
                Intent intent = new Intent(this, RegisterTermsActivity.class);
                // The "noneBratetix" flag is added only in mode 2.
                if (loginType == noneBratetixLogin) {
                    intent.putExtra("noneBratetix", true);
                }
                startActivity(intent);

                break;

            case R.id.loginActivity_signIn_button:

                // The fields are trimmed before sending. The arguments go password first, which
                // matches loginRequest's parameter order.
                if (isSignInDataValid()) {
                    String userName = loginActivity_cardNumber_editText.getText().toString().trim();
                    String password = loginActivity_password_editText.getText().toString().trim();
                    loginRequest(password, userName);
                }
                break;

            case R.id.loginActivity_cardNumber_help:

                CustomDialog myDialog;
                // Tab 1 gets a dialog with an image; any other tab gets one without.
                if (customTabView.getSelectedTabID() == 1) {
                    myDialog = CustomDialog.newInstance("رقم التسجيل الفردي", getString(R.string.card_number_message),
                            "حسناَ", R.drawable.card);
                } else {
                    myDialog = CustomDialog.newInstance("رقم الملف الطبي", getString(R.string.profile_number_message),
                            "حسناَ");
                }

                FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
                myDialog.show(ftrans, "dialog");

                break;
            case R.id.login_help_text:
                showHelpMenu();
                break;
        }
    }

    /**
     * Short-circuits: when the identifier fails, the password is not checked and its border is
     * left as it was, so only one toast appears.
     */
    public boolean isSignInDataValid() {
        return isCardNumberValid() && isPasswordValid();
    }

    /**
     * The empty-field message depends on the mode and, in mode 1, on the tab. In mode 2 an address
     * that fails the format check gives a toast but leaves the border unchanged. Any other
     * non-empty input turns the border green.
     */
    public boolean isCardNumberValid() {
        String cardNumber = loginActivity_cardNumber_editText.getText().toString();

        if (ENCDUtil.isNullOrEmpty(cardNumber)) {
            if (loginType == noneBratetixLogin) {
                showToast(getString(R.string.email_is_empty));
            } else {
                if (customTabView.getSelectedTabID() == 1) {
                    showToast(getString(R.string.card_is_empty));
                } else {
                    showToast(getString(R.string.file_no_is_empty));
                }
            }

            loginActivityCardNumberParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            if (loginType == noneBratetixLogin) {

                if (!ENCDUtil.isValidEmail(cardNumber)) {
                    showToast(getString(R.string.email_is_not_valid));
                    return false;
                } else {
                    loginActivityCardNumberParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
                }
            } else {
                loginActivityCardNumberParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
            }
        }
        return true;
    }

    /**
     * Fails on empty or on fewer than six characters, with a red border either way. For example,
     * "abc12" (5) fails and "abc123" (6) passes. On success both borders turn green, because it
     * runs only after the identifier has passed.
     */
    public boolean isPasswordValid() {
        String password = loginActivity_password_editText.getText().toString();
        if (ENCDUtil.isNullOrEmpty(password)) {
            showToast(getString(R.string.password_is_empty));
            loginActivityPasswordParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else {
            if (password.length() < 6) {
                showToast(getString(R.string.password_must_be_at_least_5));
                loginActivityPasswordParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            } else {
                loginActivityCardNumberParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
                loginActivityPasswordParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
                return true;
            }
        }
        // Reached only from the length failure above.
        return false;
    }

    /**
     * Shows a bottom sheet with three options. Each option dismisses the sheet before it acts.
     */
    public void showHelpMenu() {

        final BottomSheetDialog mDialog = new BottomSheetDialog(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // No parent is given, because the sheet receives the view through contentView.
        View view = inflater.inflate(R.layout.dialog_menu_help, null);
        TextView howToUseAppText = view.findViewById(R.id.menu_help_HowToUseApp_textview);
        TextView forgetPasswordText = view.findViewById(R.id.menu_help_forgetPassword_textview);
        TextView cancelText = view.findViewById(R.id.menu_help_cancel_textview);

        mDialog.contentView(view);
        mDialog.show();
        mDialog.setCancelable(true);

        howToUseAppText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // Mode 2 shows the NON_BRATETIX guide. Mode 1 shows the NCD guide.
                if (loginType == noneBratetixLogin) {
                    ENCDUtil.showMenuHowToUseTheApplication(mContext, PatientTypes.NON_BRATETIX);
                } else {
                    ENCDUtil.showMenuHowToUseTheApplication(mContext, PatientTypes.NCD);
                }
            }
        });
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // Each mode has its own reset screen. The e-mail flow is
                // NonBratetixForgetPasswordActivity.
                if (loginType == bratetixLogin) {
                    // ForgetPasswordActivity handles mode 1.
                    startActivity(new Intent(mContext, ForgetPasswordActivity.class));
                } else {
                    startActivity(new Intent(mContext, NonBratetixForgetPasswordActivity.class));
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * @param password:   User Password
     * @param userInput : The card or file number, or the e-mail in case of non-BRATETIX login
     */

    private void loginRequest(final String password, final String userInput) {

        // Goes ahead only when the helper returns true. Otherwise nothing is sent and no progress
        // dialog is shown.
        if (ENCDUtil.showNoInternetSnackBar(mContext)) {

            // The progress dialog stays up until openHome, an empty reply or a failure callback
            // removes it.
            vShowProgressDialog(getString(R.string.general_PleaseWait), true);

            // Sends the user input as the identifier: a card number, a file number or an e-mail
            // address, depending on the mode and tab.
            mServerManager.login(userInput, password, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    Log.d("loginRequest", "Success :: " + response.getData());
                    if (response.getData() != null) {
                        //If 'getData' has some value, user is successfully logged in


                        //Get user Info
                        getUserInfoRequest();
                        // These requests are started together without waiting for one another, so
                        // their replies can come in any order.
                        getObjectiveRequest();
                        getAboutUsRequest();

                        // Patient type is read from the "PatientType" preference, defaulting to 1.
                        // NON_BRATETIX patients skip appointments, lab history and medicines.
                        if (PatientTypes.fromInt(mySharedPreferences.GetIntPreferences("PatientType", 1)) != PatientTypes.NON_BRATETIX) {

                            getAppointmentRequest();

                            getLabHistory();

                            getMedicineData();
                        } else {
                            openHome();
                        }

                    } else {
                        // A success reply without data is treated as a failed login: the dialog
                        // goes away and the user stays on this screen.
                        vRemoveProgressDialog();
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
    }

    /**
     * Success only checks for missing data. A failure removes the progress dialog even though
     * other requests of the chain may still be running; home can still open later through
     * openHome.
     */
    private void getUserInfoRequest() {

        mServerManager.getUserInfo(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                Log.d("loginRequest", "Success :: " + response.getData());
                if (response.getData() == null) {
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

    private void getObjectiveRequest() {
        // Offline, nothing is sent and no callback runs, so the chain does not continue from here.
        if (ENCDUtil.isNetworkAvailable(mContext))
            mServerManager.getContentRequest(16, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    if (response.getData() != null) {
                        List<ENCDContentObject> contents = (List<ENCDContentObject>) response.getData();
                        if (contents.size() != 0) {
                            RealmController.getInstance().saveContentObject(contents.get(0));
                        }
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    // A failure starts getAboutUsRequest again, after loginRequest's own call, so
                    // content 15 and the steps after it can run twice.
                    getAboutUsRequest();
                }
            });

    }

    /**
     * Caches the first item of content 15. On success or failure alike, it continues to
     * appointments, or to home for NON_BRATETIX patients.
     */
    private void getAboutUsRequest() {
        // Offline, nothing is sent and home is not opened from here. In NON_BRATETIX mode,
        // loginRequest has already opened it.
        if (ENCDUtil.isNetworkAvailable(mContext))
            mServerManager.getContentRequest(15, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    if (response.getData() != null) {
                        List<ENCDContentObject> contents = (List<ENCDContentObject>) response.getData();
                        if (contents.size() != 0) {
                            RealmController.getInstance().saveContentObject(contents.get(0));
                        }
                    }
                    // Both callbacks take the same branch, so the chain goes on whether content 15
                    // was cached or not.
                    if (PatientTypes.fromInt(mySharedPreferences.GetIntPreferences("PatientType", 1)) != PatientTypes.NON_BRATETIX) {
                        getAppointmentRequest();
                    } else {
                        openHome();
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    if (PatientTypes.fromInt(mySharedPreferences.GetIntPreferences("PatientType", 1)) != PatientTypes.NON_BRATETIX) {
                        getAppointmentRequest();
                    } else {
                        openHome();
                    }
                }
            });

    }


    /**
     * Success only caches the appointments. Only a failure goes on to lab history. Offline,
     * nothing is sent.
     */
    private void getAppointmentRequest() {

        if (ENCDUtil.isNetworkAvailable(mContext))
            mServerManager.getAppointmentRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {

                    if (response.getData() != null) {

                        ArrayList<AppointmentObject> datesList = (ArrayList<AppointmentObject>) response.getData();
                        // An empty list leaves earlier cached appointments in place, because the
                        // cache is cleared only inside saveAppointment.
                        if (datesList.size() > 0) {
                            saveAppointment(datesList);
                        }
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    getLabHistory();
                }
            });
    }

    /**
     * Clears all cached dates before saving, so the cache holds exactly the latest server list
     * rather than merging with it.
     */
    private void saveAppointment(ArrayList<AppointmentObject> datesList) {
        RealmController.getInstance().clearAllDates();
        for (AppointmentObject appointmentObject : datesList) {
            RealmController.getInstance().saveDate(appointmentObject);
        }
    }


    /**
     * Caches the follow-up data under LastEvaluationFragment's simple name for the current user.
     * Only a failure goes on to getMedicineData.
     */
    private void getLabHistory() {

        if (ENCDUtil.isNetworkAvailable(mContext)) {

            mServerManager.getLastFollowUpRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {

                    List<Object> dataList = (List<Object>) response.getData();
                    // Save the data to the local database.
                    if (dataList != null && dataList.size() > 0) {
                        // The user name comes from the base class's mSharedPreferences, with "1"
                        // when it is unset. It keys the cached rows.
                        String userName = mSharedPreferences.GetStringPreferences("userName", "1");
                        // The list can only be cast to ArrayList<CardData> through Object, and at
                        // run time it must really be an ArrayList.
                        RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) (Object) dataList
                                , LastEvaluationFragment.class.getSimpleName(), userName);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    getMedicineData();
                }
            });
        }
    }

    /**
     * When the network is available, both outcomes end in openHome; without it, home opens at once.
     */
    private void getMedicineData() {
        if (ENCDUtil.isNetworkAvailable(mContext)) {

            mServerManager.getMasterMedicinesRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {

                    ArrayList<CardData> cardsList = new ArrayList<>();
                    // A null or empty reply skips caching but still reaches openHome below.
                    List<DataListResponse> dataList = (List<DataListResponse>) response.getData();
                    if (dataList != null && dataList.size() > 0) {

                        // Drop the "Id" item from each card before saving
                        for (DataListResponse item : dataList) {
                            // Removes only the first "Id" entry of each card. The break also stops
                            // the loop before the removal shifts the indexes. For example, labels
                            // [Id, Name, Dose] become [Name, Dose].
                            for (int i = 0; i < item.getCardItems().size(); i++) {
                                if (item.getCardItems().get(i).getLable().equals("Id")) {
                                    item.getCardItems().remove(i);
                                    break;
                                }
                            }

                            CardData cardItem = new CardData();
                            cardItem.setCardItems(item.getCardItems());
                            cardsList.add(cardItem);
                        }


                        // Save the data to the local database.
                        String userName = mSharedPreferences.GetStringPreferences("userName", "1");
                        // Rows are stored under MasterMedicineFragment's simple name for the
                        // current user.
                        RealmController.getInstance().saveDataListObjects(cardsList
                                , MasterMedicineFragment.class.getSimpleName(), userName);
                    }

                    openHome();
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    openHome();
                }
            });
        } else {
            openHome();
        }
    }

    /**
     * Closes the progress dialog and starts the main screen, at most once per activity instance.
     */
    private void openHome() {
        // Several replies of the login's requests lead here; only the first opens home.
        if (homeOpened) {
            return;
        }
        homeOpened = true;
        vRemoveProgressDialog();
        Intent intent = new Intent(mContext, MainDrawerActivity.class);
        // Clearing the task drops this login screen and any earlier ones, so Back does not return
        // to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Focus moves to the password field first. This lets the card field's focus listener run again
     * when the user next taps the field.
     */
    @Override
    public void onTabClick(int tabID) {
        loginActivity_password_editText.requestFocus();
        // The identifier is cleared on every tab change, so a card number is never sent as a file
        // number, or the other way round.
        loginActivity_cardNumber_editText.setText("");
        switch (tabID) {
            case 1:
                loginActivity_cardNumber_editText.setHint(R.string.hint_cart_al_mo2an);
                // The text is empty at this point, so the cursor goes to 0. The "2-" prefix
                // appears only when the field gains focus again.
                setCourserToEnd();
                break;
            case 2:
                loginActivity_cardNumber_editText.setHint(R.string.radio_file_international_name);
                break;
        }
    }

}
