/*
 * Collects three security answers from spinners and uses them either to verify a user for a
 * password reset or to finish a sign-up, depending on the extras in the launching intent. In reset
 * mode the card number and answers go to the server, and a returned token opens
 * ResetPasswordLoginActivity. In sign-up mode the user is registered, either as a card holder or
 * as a non-BRATETIX user, and then logged in. After login, a chain of requests fetches user info,
 * content, appointments, lab history and medicines into the Realm store before opening the main
 * screen. Each request starts the next one from its callback, so the order is fixed and the
 * progress dialog stays up until a failure or the home screen.
 */
package com.bratetix.encd.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.gson.JsonObject;
import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.object.DataListResponse;
import com.bratetix.encd.object.ENCDContentObject;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.bratetix.encd.ui.main.main_tabs.Treatments.MasterMedicineFragment;
import com.bratetix.encd.ui.main.main_tabs.calendar.AppointmentObject;
import com.bratetix.encd.ui.main.main_tabs.home.MedicalTests.LastEvaluationFragment;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Defaults to an empty string so registerNewUser receives a non-null id when no "HealthTeamId"
     * extra is given.
     */
    private String healthTeamId = "";
    /**
     * Comes only from the "cardNumber" extra: it prefills the card field and is the card number
     * used for card-holder registration and login.
     */
    private String cardNumber;
    /**
     * Set only from the "password" extra and used only for card-holder registration and its
     * follow-up login.
     */
    private String password;
    /**
     * True switches the screen to sign-up mode: the card field is hidden, the button is
     * relabelled, and onClick registers the user instead of checking answers.
     */
    private boolean isGoingToSignUpActivity;
    /**
     * Only consulted in sign-up mode, where it skips the card-number check and picks the
     * non-BRATETIX registration request.
     */
    private boolean nonBratetixSignUp;
    /**
     * Bound to the forgetPassword2_cardNumber_editText view; its text is what the reset path sends
     * as the card number.
     */
    private AppCompatEditText forgetPassword1_cardNumber_editText;
    private AppCompatSpinner forgetPassword2_YourColor_spinner;
    private AppCompatSpinner forgetPassword2_YourAnimalPet_spinner;
    private AppCompatSpinner forgetPassword2_YourHobbies_spinner;
    /**
     * Reassigned for each spinner in turn, so afterwards it refers only to the hobbies adapter.
     */
    ArrayAdapter<String> spinnerAdapter;
    /**
     * The four parent layouts carry the red or green border that checkMandatoryFields sets for
     * their field.
     */
    private RelativeLayout forgetPassword2CardNumberParent;
    private RelativeLayout forgetPassword2YourColorParent;
    private RelativeLayout forgetPassword2YourAnimalPitParent;
    private RelativeLayout forgetPassword2YourHobbiesParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_forget_password);
        addToolbar(R.id.toolbar, getString(R.string.reset_password), true);

        // Each extra is optional; a missing key leaves the field default (false, null, or the
        // empty health team id).
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("SignUpActivity")) {
                isGoingToSignUpActivity = bundle.getBoolean("SignUpActivity");
            }
            if (bundle.containsKey("NonBratetixSignUp")) {
                nonBratetixSignUp = bundle.getBoolean("NonBratetixSignUp");
            }
            if (bundle.containsKey("cardNumber")) {
                cardNumber = bundle.getString("cardNumber");
            }

            if (bundle.containsKey("password")) {
                password = bundle.getString("password");
            }

            if (bundle.containsKey("HealthTeamId")) {
                healthTeamId = bundle.getString("HealthTeamId");
            }
        }

        forgetPassword1_cardNumber_editText = findViewById(R.id.forgetPassword2_cardNumber_editText);
        forgetPassword2_YourColor_spinner = findViewById(R.id.forgetPassword2_YourColor_spinner);
        forgetPassword2_YourAnimalPet_spinner = findViewById(R.id.forgetPassword2_YourAnimalPit_spinner);
        forgetPassword2_YourHobbies_spinner = findViewById(R.id.forgetPassword2_YourHobbies_spinner);
        forgetPassword2CardNumberParent = findViewById(R.id.forgetPassword2_cardNumber_parent);
        forgetPassword2YourColorParent = findViewById(R.id.forgetPassword2_YourColor_parent);
        forgetPassword2YourAnimalPitParent = findViewById(R.id.forgetPassword2_YourAnimalPit_parent);
        forgetPassword2YourHobbiesParent = findViewById(R.id.forgetPassword2_YourHobbies_parent);
        TextView forgetPassword2_signIn_button_textView = findViewById(R.id.forgetPassword2_signIn_button);
        forgetPassword1_cardNumber_editText.setText(cardNumber);
        // The card field is hidden in sign-up mode but still validated. For card-holder sign-ups,
        // the check passes only through the value prefilled above.
        if (isGoingToSignUpActivity) {
            forgetPassword2CardNumberParent.setVisibility(View.GONE);
            forgetPassword2_signIn_button_textView.setText(getString(R.string.general_save));
            setTitle(getString(R.string.continue_signUp));
        }

        // Adapters must be attached before onClick reads getSelectedItem, which would otherwise
        // have nothing to return.
        prepareAndHandleSpinner();
        // The activity is the listener, and onClick does not check which view was clicked, so only
        // this button should be registered.
        findViewById(R.id.forgetPassword2_signIn_button).setOnClickListener(ForgetPasswordActivity.this);
    }

    /**
     * Fills each spinner from its string-array resource using the row_spinner layout. Position 0
     * of every array is treated as "nothing chosen" by checkMandatoryFields, so each array needs a
     * placeholder as its first entry.
     */
    private void prepareAndHandleSpinner() {
        ///////////////// for select your color spinner //////////////////////
        List<String> setelectSpinnerArray_yourColor = Arrays.asList(getResources().getStringArray(R.array.your_color_array));
        spinnerAdapter = new ArrayAdapter<>(
                mContext, R.layout.row_spinner, R.id.spinner_title, setelectSpinnerArray_yourColor);
        forgetPassword2_YourColor_spinner.setAdapter(spinnerAdapter);
        ///////////////// for select pet animal spinner //////////////////////
        List<String> setelectSpinnerArray_yourPetAnimal = Arrays.asList(getResources().getStringArray(R.array.your_pet_animal_array));
        spinnerAdapter = new ArrayAdapter<>(
                mContext, R.layout.row_spinner, R.id.spinner_title, setelectSpinnerArray_yourPetAnimal);
        forgetPassword2_YourAnimalPet_spinner.setAdapter(spinnerAdapter);
        ///////////////// for select YourHobbies  spinner //////////////////////
        List<String> setelectSpinnerArray_yourHobbies = Arrays.asList(getResources().getStringArray(R.array.your_hobbies_list));
        spinnerAdapter = new ArrayAdapter<>(
                mContext, R.layout.row_spinner, R.id.spinner_title, setelectSpinnerArray_yourHobbies);
        forgetPassword2_YourHobbies_spinner.setAdapter(spinnerAdapter);
    }

    /**
     * Checks the card, colour, pet and hobbies fields in that order and stops at the first
     * failure. The failing field gets a red border and a toast; fields already passed turn green.
     * Example: card filled and colour at position 0 gives a green card border, a red colour
     * border, the "select your color" toast, and false. The pet and hobbies borders are left as
     * they were.
     */
    public boolean checkMandatoryFields() {
        String cardText = forgetPassword1_cardNumber_editText.getText().toString();
        // Non-BRATETIX sign-ups have no card number, so the card check is skipped only for them.
        if (!nonBratetixSignUp && ENCDUtil.isNullOrEmpty(cardText)) {
            forgetPassword2CardNumberParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.card_is_empty));
            return false;
        } else {
            forgetPassword2CardNumberParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        // Position 0 is the placeholder row, so any real answer has an index of at least 1.
        if (forgetPassword2_YourColor_spinner.getSelectedItemPosition() == 0) {
            forgetPassword2YourColorParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.please_select_your_color));
            return false;
        } else {
            forgetPassword2YourColorParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        if (forgetPassword2_YourAnimalPet_spinner.getSelectedItemPosition() == 0) {
            forgetPassword2YourAnimalPitParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.please_select_your_pet));
            return false;
        } else {
            forgetPassword2YourAnimalPitParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }

        if (forgetPassword2_YourHobbies_spinner.getSelectedItemPosition() == 0) {
            forgetPassword2YourHobbiesParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.please_select_your_hobbies));
            return false;
        } else {
            forgetPassword2YourHobbiesParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        }
        return true;
    }


    @Override
    public void onClick(View view) {
        if (checkMandatoryFields()) {
            // The typed card text is used only for the reset request; the registration paths send
            // the cardNumber extra instead.
            String cardText = forgetPassword1_cardNumber_editText.getText().toString();

            if (isGoingToSignUpActivity) {
                if (nonBratetixSignUp) {
                    registerNonBratetixNewUserRequest();
                } else {
                    registerNewUserRequest();
                }
            } else {
                // Answers are sent as the displayed text of the selected rows, not their
                // positions.
                checkSecurityAnswersRequest(cardText, forgetPassword2_YourColor_spinner.getSelectedItem().toString(),
                        forgetPassword2_YourAnimalPet_spinner.getSelectedItem().toString(), forgetPassword2_YourHobbies_spinner.getSelectedItem().toString());
            }
        }
    }

    /**
     * Runs only when ENCDUtil.showNoInternetSnackBar returns true; otherwise no dialog is shown
     * and no request is made.
     */
    private void checkSecurityAnswersRequest(final String cardNumber, String Answer1, String Answer2, String Answer3) {
        if (ENCDUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            mServerManager.checkSecurityAnswers(cardNumber, Answer1, Answer2, Answer3, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse callResponse) {
                    vRemoveProgressDialog();
                    Log.d("registerNewUserRequest", "Success");
                    try {
                        // A response without data or without a "result" key removes the dialog and
                        // leaves the user on this screen.
                        if (callResponse.getData() != null) {
                            JSONObject jsonObj = (JSONObject) callResponse.getData();
                            if (jsonObj.has("result")) {
                                // The "result" value is treated as a reset token and forwarded,
                                // with the card number under the "RIIS" key. This activity stays
                                // on the back stack.
                                String token = jsonObj.getString("result");
                                Intent intent = new Intent(mContext, ResetPasswordLoginActivity.class);
                                intent.putExtra("token", token);
                                intent.putExtra("RIIS", cardNumber);
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse callResponse) {
                    super.onFailedResponse(callResponse);
                    vRemoveProgressDialog();
                    showDialog(callResponse);
                    Log.i("registerNewUserRequest", "Failed: " + callResponse.toString());
                }
            });
        }
    }

    /**
     * Builds the registration body from extras supplied by the previous sign-up screen plus the
     * three answers. Country defaults to 1 and IsDiabetesOrHypertension to false when absent.
     */
    private void registerNonBratetixNewUserRequest() {
        if (ENCDUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            String Answer1 = forgetPassword2_YourColor_spinner.getSelectedItem().toString();
            String Answer2 = forgetPassword2_YourAnimalPet_spinner.getSelectedItem().toString();
            String Answer3 = forgetPassword2_YourHobbies_spinner.getSelectedItem().toString();
            JsonObject postParam = new JsonObject();
            postParam.addProperty("Country", getIntent().getIntExtra("Country", 1));
            postParam.addProperty("password", getIntent().getStringExtra("password"));
            postParam.addProperty("Sex", getIntent().getStringExtra("Sex"));
            postParam.addProperty("BirthDate", getIntent().getStringExtra("BirthDate"));
            postParam.addProperty("SocialStatus", getIntent().getStringExtra("SocialStatus"));
            postParam.addProperty("Email", getIntent().getStringExtra("Email"));
            postParam.addProperty("EducationLevel", getIntent().getStringExtra("EducationLevel"));
            postParam.addProperty("IsDiabetesOrHypertension", getIntent().getBooleanExtra("IsDiabetesOrHypertension", false));
            postParam.addProperty("SecurityAnswer1", Answer1);
            postParam.addProperty("SecurityAnswer2", Answer2);
            postParam.addProperty("SecurityAnswer3", Answer3);

            // IsPregnant and diseaseType are added only when the intent carries them; otherwise
            // the keys are left out of the body entirely.
            if (getIntent().hasExtra("IsPregnant")) {
                postParam.addProperty("IsPregnant", getIntent().getBooleanExtra("IsPregnant", false));
            }
            if (getIntent().hasExtra("diseaseType")) {
                postParam.addProperty("diseaseType", getIntent().getStringExtra("diseaseType"));
            }
            mServerManager.registerNonBratetixNewUser(postParam, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse callResponse) {
                    // The progress dialog is deliberately kept up on success because the login
                    // chain continues the same wait.
                    Log.d("registerNewUserRequest", "Success:: " + callResponse.getData());
                    // Non-BRATETIX users log in with their email in place of a card number.
                    loginRequest(getIntent().getStringExtra("password"), getIntent().getStringExtra("Email"));
                }

                @Override
                public void onFailedResponse(ServerResponse callResponse) {
                    super.onFailedResponse(callResponse);
                    vRemoveProgressDialog();
                    showDialog(callResponse);
                    Log.i("registerNewUserRequest", "Failed: " + callResponse.toString());
                }
            });
        }
    }

    /**
     * Sends the card number, health team id and password taken from extras, together with the
     * current spinner answers.
     */
    private void registerNewUserRequest() {
        if (ENCDUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            String Answer1 = forgetPassword2_YourColor_spinner.getSelectedItem().toString();
            String Answer2 = forgetPassword2_YourAnimalPet_spinner.getSelectedItem().toString();
            String Answer3 = forgetPassword2_YourHobbies_spinner.getSelectedItem().toString();
            mServerManager.registerNewUser(cardNumber, healthTeamId, password, Answer1, Answer2, Answer3, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse callResponse) {
                    Log.d("registerNewUserRequest", "Success:: " + callResponse.getData());
                    // Logs in with the same card number and password just registered, starting the
                    // data-loading chain.
                    loginRequest(password, cardNumber);
                }

                @Override
                public void onFailedResponse(ServerResponse callResponse) {
                    super.onFailedResponse(callResponse);
                    vRemoveProgressDialog();
                    showDialog(callResponse);
                    Log.i("registerNewUserRequest", "Failed: " + callResponse.toString());
                }
            });
        }
    }

    /**
     * Takes the password first but passes the card number first to mServerManager.login. For
     * non-BRATETIX users the second argument is their email.
     */
    private void loginRequest(String password, String cardNo) {
        if (ENCDUtil.showNoInternetSnackBar(mContext)) {
            mServerManager.login(cardNo, password, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse callResponse) {
                    Log.d("loginRequest", "Success :: " + callResponse.getData());
                    // Success without data is treated as a failed login: the dialog is closed and
                    // the general_Cancel string is shown.
                    if (callResponse.getData() != null) {
                        getUserInfoRequest();
                    } else {
                        vRemoveProgressDialog();
                        showToast(getString(R.string.general_Cancel));
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse callResponse) {
                    super.onFailedResponse(callResponse);
                    vRemoveProgressDialog();
                    showDialog(callResponse);
                    Log.i("Registration", "Failed: " + callResponse.toString());
                }
            });
        }
    }

    /**
     * Has no connectivity check of its own, relying on the one made just before login; non-null
     * data moves on to the content fetches.
     */
    private void getUserInfoRequest() {
        mServerManager.getUserInfo(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse callResponse) {
                if (callResponse.getData() != null) {
                    getObjectiveRequest();
                } else {
                    vRemoveProgressDialog();
                    showToast(getString(R.string.general_Cancel));
                }
            }

            @Override
            public void onFailedResponse(ServerResponse callResponse) {
                super.onFailedResponse(callResponse);
                vRemoveProgressDialog();
                showDialog(callResponse);
                Log.i("Registration", "Failed: " + callResponse.toString());
            }
        });
    }

    /**
     * The three flags clear the existing task, so the main screen becomes the only activity and
     * Back cannot return to login or sign-up.
     */
    private void openHome() {
        Intent intent = new Intent(mContext, MainDrawerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Requests content with id 16 and stores only the first returned object. Success and failure
     * both continue to getAboutUsRequest, so this step never halts the chain.
     */
    private void getObjectiveRequest() {
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            mServerManager.getContentRequest(16, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse callResponse) {
                    if (callResponse.getData() != null) {
                        List<ENCDContentObject> result = (List<ENCDContentObject>) callResponse.getData();
                        if (result.size() != 0) {
                            RealmController.getInstance().saveContentObject(result.get(0));
                        }
                    }
                    getAboutUsRequest();
                }

                @Override
                public void onFailedResponse(ServerResponse callResponse) {
                    getAboutUsRequest();
                }
            });
        }
    }

    /**
     * Same pattern as getObjectiveRequest, with content id 15; the branch on patient type then
     * decides how much more to load.
     */
    private void getAboutUsRequest() {
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            mServerManager.getContentRequest(15, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse callResponse) {
                    if (callResponse.getData() != null) {
                        List<ENCDContentObject> result = (List<ENCDContentObject>) callResponse.getData();
                        if (result.size() != 0) {
                            RealmController.getInstance().saveContentObject(result.get(0));
                        }
                    }
                    // The patient type comes from preferences, defaulting to 1. Non-BRATETIX users
                    // skip appointments, lab history and medicines and go straight home.
                    PatientTypes patientTypes = PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 1));
                    if (patientTypes != PatientTypes.NON_BRATETIX) {
                        getAppointmentRequest();
                    } else {
                        openHome();
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse callResponse) {
                    // The failure path makes the same patient-type decision as the success path,
                    // so a failed content fetch does not change what is loaded next.
                    PatientTypes patientTypes = PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 1));
                    if (patientTypes != PatientTypes.NON_BRATETIX) {
                        getAppointmentRequest();
                    } else {
                        openHome();
                    }
                }
            });
        }
    }

    /**
     * Replaces stored appointments only when the server returns at least one; an empty or null
     * list leaves earlier dates in place. Either way, it moves on to lab history.
     */
    private void getAppointmentRequest() {
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            mServerManager.getAppointmentRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse callResponse) {
                    if (callResponse.getData() != null) {
                        ArrayList<AppointmentObject> appointmentObjectList = (ArrayList<AppointmentObject>) callResponse.getData();
                        if (appointmentObjectList.size() > 0) {
                            saveAppointment(appointmentObjectList);
                        }
                    }
                    getLabHistory();
                }

                @Override
                public void onFailedResponse(ServerResponse callResponse) {
                    getLabHistory();
                }
            });
        }
    }

    /**
     * Clears every stored date before saving, so the store ends up holding exactly the given list.
     */
    private void saveAppointment(ArrayList<AppointmentObject> response) {
        RealmController.getInstance().clearAllDates();
        for (AppointmentObject appointmentObject : response) {
            RealmController.getInstance().saveDate(appointmentObject);
        }
    }

    /**
     * Stores the returned cards under the LastEvaluationFragment key for the user named in
     * preferences, with "1" as the fallback name. Failure still continues to the medicines step.
     */
    private void getLabHistory() {
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            mServerManager.getLastFollowUpRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse callResponse) {
                    List<CardData> cardDataList = (List<CardData>) callResponse.getData();
                    if (cardDataList != null && cardDataList.size() > 0) {
                        String currentUserName = mSharedPreferences.GetStringPreferences("userName", "1");
                        RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) cardDataList, LastEvaluationFragment.class.getSimpleName(), currentUserName);
                    }
                    getMedicineData();
                }

                @Override
                public void onFailedResponse(ServerResponse callResponse) {
                    getMedicineData();
                }
            });
        }
    }

    /**
     * Converts each response entry into a CardData after dropping its first item labelled "Id".
     * Example: items [Id, Name, Dose] become [Name, Dose]. The break stops after one removal, so
     * it also avoids reading indices shifted by it. The home screen opens whether or not anything
     * was saved.
     */
    private void getMedicineData() {
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            mServerManager.getMasterMedicinesRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse callResponse) {
                    ArrayList<CardData> localMedicineList = new ArrayList<>();
                    List<DataListResponse> response = (List<DataListResponse>) callResponse.getData();
                    if (response != null && response.size() > 0) {

                        for (DataListResponse dataListResponse : response) {
                            for (int i = 0; i < dataListResponse.getCardItems().size(); i++) {
                                if (dataListResponse.getCardItems().get(i).getLable().equals("Id")) {
                                    dataListResponse.getCardItems().remove(i);
                                    break;
                                }
                            }
                            CardData cardData = new CardData();
                            cardData.setCardItems(dataListResponse.getCardItems());
                            localMedicineList.add(cardData);
                        }
                        String currentUserName = mSharedPreferences.GetStringPreferences("userName", "1");
                        RealmController.getInstance().saveDataListObjects(localMedicineList, MasterMedicineFragment.class.getSimpleName(), currentUserName);
                    }
                    openHome();
                }

                @Override
                public void onFailedResponse(ServerResponse callResponse) {
                    openHome();
                }
            });
        }
    }

}
