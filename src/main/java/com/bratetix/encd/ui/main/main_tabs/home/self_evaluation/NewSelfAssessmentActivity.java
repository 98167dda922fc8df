/*
 * Collects body measurements, blood pressure and blood sugar values from nine text fields, builds
 * a SelfAssessmentObject from them, stores it locally and, when allowed, posts it as JSON. The
 * save button runs validateInputs, which fills the object, saves it through RealmController and
 * keeps the returned local id in selfAssessmentID. newSelfAssessmentRequest then reads that same
 * object and id, so it can only run after validateInputs has set both. On server success the
 * server id is linked to the local record and the activity finishes with RESULT_OK; on failure the
 * activity stays open.
 */
package com.bratetix.encd.ui.main.main_tabs.home.self_evaluation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rey.material.widget.TextView;
import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.common.custome.DecimalDigitsInputFilter;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.SelfAssessmentObject;
import com.bratetix.encd.util.ENCDUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records one self-assessment. It is always saved to Realm first, and sent to the server only when
 * online and the patient type is not NON_BRATETIX.
 */
public class NewSelfAssessmentActivity extends BaseActivity {

    EditText weightEditText , hieghtEditText , waistEditText , pressureHighEditText, pressureLowEditText,
            sugarRandomEditText , sugarFastingEditText , sugarTwoHoursEditText , sugarTotalEditText;
    TextView saveButton;

    SelfAssessmentObject selfAssessmentObject;
    /**
     * Local id returned by the Realm save; the success callback of newSelfAssessmentRequest pairs
     * it with the id from the server.
     */
    int selfAssessmentID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.new_self_assessment_activity);
        initViews();
        addToolbar(R.id.toolbar, getString(R.string.new_self_evaluation), true);
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        weightEditText = findViewById(R.id.self_assessment_wight_editText);
        hieghtEditText = findViewById(R.id.self_assessment_height_editText);
        waistEditText = findViewById(R.id.self_assessment_waist_editText);
        pressureHighEditText = findViewById(R.id.self_assessment_pressure_high_editText);
        pressureLowEditText = findViewById(R.id.self_assessment_pressure_low_editText);
        sugarRandomEditText = findViewById(R.id.self_assessment_sugar_random_editText);
        sugarFastingEditText = findViewById(R.id.self_assessment_sugar_fasting_editText);
        sugarTwoHoursEditText = findViewById(R.id.self_assessment_sugar_two_hours_editText);
        sugarTotalEditText = findViewById(R.id.self_assessment_sugar_total_editText);

        // One filter built with 3 and 1 is shared by every decimal field except height.
        int digitsBeforeZero =3;
        int digitsAfterZero =1;
        DecimalDigitsInputFilter decimalDigitsInputFilter = new DecimalDigitsInputFilter(digitsBeforeZero,digitsAfterZero);
        weightEditText.setFilters(new InputFilter[] {decimalDigitsInputFilter});
        waistEditText.setFilters(new InputFilter[] {decimalDigitsInputFilter});
        pressureHighEditText.setFilters(new InputFilter[] {decimalDigitsInputFilter});
        pressureLowEditText.setFilters(new InputFilter[] {decimalDigitsInputFilter});
        sugarRandomEditText.setFilters(new InputFilter[] {decimalDigitsInputFilter});
        sugarFastingEditText.setFilters(new InputFilter[] {decimalDigitsInputFilter});
        sugarTwoHoursEditText.setFilters(new InputFilter[] {decimalDigitsInputFilter});
        sugarTotalEditText.setFilters(new InputFilter[] {decimalDigitsInputFilter});

        // Height alone gets a separate filter built with 1 and 2, so its input is limited
        // differently from the other fields.
        digitsBeforeZero =1;
        digitsAfterZero =2;
        decimalDigitsInputFilter = new DecimalDigitsInputFilter(digitsBeforeZero,digitsAfterZero);
        hieghtEditText.setFilters(new InputFilter[] {decimalDigitsInputFilter});

        saveButton = findViewById(R.id.self_assessment_save_button);
        saveButton.setOnClickListener(view -> {
            validateInputs();
        });
    }

    @SuppressLint("ResourceType")
    private void validateInputs() {
        // A fresh object on every attempt, so values from an earlier, rejected attempt never carry
        // over.
        selfAssessmentObject = new SelfAssessmentObject();

        // Weight and height are required. Validation stops at the first missing one, so only one
        // toast shows per attempt. A lone "." counts as missing, as for height below.
        if (ENCDUtil.isNullOrEmpty(weightEditText.getText().toString())||weightEditText.getText().toString().equals(".")){
            weightEditText.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.wight_is_empty));
            return;
        }else {
            // Clears a red border left by an earlier failed attempt.
            weightEditText.setBackgroundResource(R.xml.rounded_corners_button_colorprimary);
            selfAssessmentObject.setWeight(Double.parseDouble(weightEditText.getText().toString()));
        }

        // Reached only when weight is present, so while weight is missing the height border keeps
        // whatever state it had before.
        if (ENCDUtil.isNullOrEmpty(hieghtEditText.getText().toString())||hieghtEditText.getText().toString().equals(".")){
            hieghtEditText.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.height_is_empty));
            return;
        }else {
            hieghtEditText.setBackgroundResource(R.xml.rounded_corners_button_colorprimary);
            selfAssessmentObject.setHeight(Double.parseDouble(hieghtEditText.getText().toString()));
        }

        // Optional fields: when empty or a lone ".", the setter is never called and the object keeps
        // its default value.
        if (!ENCDUtil.isNullOrEmpty(waistEditText.getText().toString())&&!waistEditText.getText().toString().equals(".")){
            selfAssessmentObject.setWaist(Double.parseDouble(waistEditText.getText().toString()));
        }

        // Blood pressure values are parsed as integers and are checked only for emptiness.
        if (!ENCDUtil.isNullOrEmpty(pressureHighEditText.getText().toString())){
            selfAssessmentObject.setPressureHigh(Integer.parseInt(pressureHighEditText.getText().toString()));
        }

        if (!ENCDUtil.isNullOrEmpty(pressureLowEditText.getText().toString())){
            selfAssessmentObject.setPressureLow(Integer.parseInt(pressureLowEditText.getText().toString()));
        }

        // Sugar fields are parsed as doubles and, like waist, skip a lone ".", which
        // Double.parseDouble could not read.
        if (!ENCDUtil.isNullOrEmpty(sugarRandomEditText.getText().toString())&&!sugarRandomEditText.getText().toString().equals(".")){
            selfAssessmentObject.setSugerRandom(Double.parseDouble(sugarRandomEditText.getText().toString()));
        }

        if (!ENCDUtil.isNullOrEmpty(sugarFastingEditText.getText().toString())&&!sugarFastingEditText.getText().toString().equals(".")){
            selfAssessmentObject.setSugerFasting(Double.parseDouble(sugarFastingEditText.getText().toString()));
        }

        if (!ENCDUtil.isNullOrEmpty(sugarTwoHoursEditText.getText().toString())&&!sugarTwoHoursEditText.getText().toString().equals(".")){
            selfAssessmentObject.setSugerAfterTwoHours(Double.parseDouble(sugarTwoHoursEditText.getText().toString()));
        }

        if (!ENCDUtil.isNullOrEmpty(sugarTotalEditText.getText().toString())&&!sugarTotalEditText.getText().toString().equals(".")){
            selfAssessmentObject.setSugerTotal(Double.parseDouble(sugarTotalEditText.getText().toString()));
        }

        // The user name comes from preferences, with "1" as the fallback when none is stored.
        String userName = mSharedPreferences.GetStringPreferences("userName", "1");
        selfAssessmentObject.setUserName(userName);

        // Saved before the network check, so the record exists locally whether or not the request
        // is sent or succeeds.
        selfAssessmentID = RealmController.getInstance().saveSelfAssessmentQuestions(selfAssessmentObject);

        // PatientType falls back to 1 here when no value is stored.
        PatientTypes patientType = PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 1));

        // Offline or NON_BRATETIX: finish with RESULT_OK after the local save alone, with no server
        // request.
        if (!ENCDUtil.isNetworkAvailable(this) || patientType==PatientTypes.NON_BRATETIX) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }

        newSelfAssessmentRequest();
    }

    private void newSelfAssessmentRequest() {
        // Every field is sent, including optional ones the user left empty, which carry the
        // object's default values; waist goes as WCCM, random sugar as RPG and the "total" sugar
        // field as HbA1c.
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("Weight", selfAssessmentObject.getWeight());
        mJsonObject.addProperty("Height", selfAssessmentObject.getHeight());
        mJsonObject.addProperty("SystolicBP", selfAssessmentObject.getPressureHigh());
        mJsonObject.addProperty("DiastolicBP", selfAssessmentObject.getPressureLow());
        mJsonObject.addProperty("FastingBloodSugar", selfAssessmentObject.getSugerFasting());
        mJsonObject.addProperty("TwohPPG", selfAssessmentObject.getSugerAfterTwoHours());
        mJsonObject.addProperty("HbA1c", selfAssessmentObject.getSugerTotal());
        mJsonObject.addProperty("WCCM", selfAssessmentObject.getWaist());
        mJsonObject.addProperty("RPG", selfAssessmentObject.getSugerRandom());

        // The dialog is removed only in the two callbacks below; on success finish() runs before
        // it is removed.
        vShowProgressDialog(getString(R.string.general_PleaseWait), true);
        mServerManager.sendNewSelfAssessment(mJsonObject, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                JSONObject jsonObj = (JSONObject) response.getData();
                // If the response lacks result.id, the exception is printed and 0 is passed on to
                // updateSelfAssessment.
                int id = 0;
                try {
                    id = jsonObj.getJSONObject("result").getInt("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Links the local record saved in validateInputs to the id the server returned.
                RealmController.getInstance().updateSelfAssessment(selfAssessmentID, id);

                setResult(Activity.RESULT_OK);
                finish();
                vRemoveProgressDialog();
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                // The activity stays open; a further tap on save runs validation, the Realm save
                // and a new request all over again.
                super.onFailedResponse(response);
                vRemoveProgressDialog();
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
