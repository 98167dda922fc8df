/*
 * Startup screen that prepares local data and then routes the user. When started with a logout
 * extra it first clears the stored preferences and the local database. It pages health tips from
 * the server while fewer are stored than the saved FilterCount, and sends any self-assessments not
 * yet synced. After a two-second wait on a background thread it opens the main drawer or the
 * advertise screen. The network requests run alongside the timer and are not awaited. pageNo and
 * total are shared by onCreate and the paging callback.
 */
package com.bratetix.encd.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.gson.JsonObject;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.HealthTipObject;
import com.bratetix.encd.object.SelfAssessmentObject;
import com.bratetix.encd.ui.login.AdvertiseActivity;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.bratetix.encd.util.ENCDUtil;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    Thread timer;
    int pageNo = 1;
    int total = 0;
    private List<HealthTipObject> contentObjectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Realm has to be initialised before any RealmController call below.
        Realm.init(this);


        // This clearing runs before the preference reads below, so on logout those reads see the
        // cleared values.
        if (getIntent().hasExtra("logout")) {
            mSharedPreferences.clearPreference();
            RealmController.getInstance().clearAllDates();
        }
        contentObjectList = new ArrayList<>();
        contentObjectList = RealmController.getInstance().getAllHealthTipsObjects("");
        // Tips are fetched three to a page, and integer division picks the next page to load. For
        // example, 7 stored tips gives 7 / 3 = 2, then + 1, so page 3.
        pageNo = (contentObjectList.size() / 3) + 1;
        total = mSharedPreferences.GetIntPreferences("FilterCount", 0);
        // Fetching starts only when fewer tips are stored than FilterCount. With the default of 0,
        // nothing is fetched.
        if (contentObjectList.size() < total) {
            getHealthTips();
        }

        // Starts the requests and returns at once. Their results arrive in callbacks, possibly
        // after this screen has closed.
        syncSelfAssessments();
        timer = new Thread() {
            @Override
            public void run() {

                try {
                    sleep(2000);

                    Intent intent;
                    // isLoggedIn defaults to false, so a missing flag leads to AdvertiseActivity.
                    if (mSharedPreferences.GetBooleanPreferences("isLoggedIn", false)) {

                        intent = new Intent(mContext, MainDrawerActivity.class);
                    } else {
                        intent = new Intent(mContext, AdvertiseActivity.class);

                    }
                    startActivity(intent);
                    // Finishing removes the splash screen from the back stack, so Back from the
                    // next screen does not return here.
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timer.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen (Back) ends the wait, so the timer opens no screen afterwards.
        timer.interrupt();
    }


    //****** Handle Synchronization For Self Assessments**********//
    private void syncSelfAssessments() {
        // The default user name "1" is used when none is stored. Only that user's unsent
        // assessments are synced.
        String userName = mSharedPreferences.GetStringPreferences("userName", "1");
        List<SelfAssessmentObject> unSyncedSelfAssessmentsList = RealmController.getInstance().getAllNotSentSelfAssessments(userName);
        for (final SelfAssessmentObject selfAssessmentObject : unSyncedSelfAssessmentsList) {
            //new assessment
            if (selfAssessmentObject.getStatus() == 1) {
                newSelfAssessmentRequest(selfAssessmentObject);
            } else {
                // Any status other than 1 is treated as a pending deletion. It is sent using the
                // server ID the record received when it was created.
                final int id = selfAssessmentObject.getServerID();
                deleteSelfAssessmentRequest(id);
            }
        }

    }

    ///get Health Tips From Server//
    private void getHealthTips() {
        // With no network no request is made and nothing is retried here. The next launch works
        // out pageNo again from the stored count.
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            mServerManager.getHealthTipsRequest("", pageNo, 3, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    // After each page the count and the stored tips are read again, and the next
                    // page is requested while fewer are stored than the total. For example, with a
                    // total of 9 the request chain goes on until 9 tips are stored.
                    total = mSharedPreferences.GetIntPreferences("FilterCount", 0);
                    contentObjectList = RealmController.getInstance().getAllHealthTipsObjects("");
                    if (contentObjectList.size() < total) {
                        pageNo = pageNo + 1;
                        getHealthTips();
                    }
                }
            });
        }
    }

    private void newSelfAssessmentRequest(final SelfAssessmentObject selfAssessmentObject) {
        // Maps the local assessment fields onto the request's JSON property names.
        JsonObject params = new JsonObject();
        params.addProperty("Weight", selfAssessmentObject.getWeight());
        params.addProperty("Height", selfAssessmentObject.getHeight());
        params.addProperty("SystolicBP", selfAssessmentObject.getPressureHigh());
        params.addProperty("DiastolicBP", selfAssessmentObject.getPressureLow());
        params.addProperty("FastingBloodSugar", selfAssessmentObject.getSugerFasting());
        params.addProperty("TwohPPG", selfAssessmentObject.getSugerAfterTwoHours());
        params.addProperty("HbA1c", selfAssessmentObject.getSugerTotal());
        params.addProperty("WCCM", selfAssessmentObject.getWaist());
        params.addProperty("RPG", selfAssessmentObject.getSugerRandom());

        mServerManager.sendNewSelfAssessment(params, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                JSONObject responseObject = (JSONObject) response.getData();
                // id starts at 0. If the response has no result.id, the JSONException is only
                // printed and the local record is updated with 0.
                int id = 0;
                JSONObject resultObject;
                try {

                    resultObject = responseObject.getJSONObject("result");
                    id = resultObject.getInt("id");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Passes the local record's id together with the ID the server returned for it.
                RealmController.getInstance().updateSelfAssessment(selfAssessmentObject.getId(), id);

            }

            // On failure nothing is changed locally.
            @Override
            public void onFailedResponse(ServerResponse response) {
            }

        });

    }

    private void deleteSelfAssessmentRequest(final int id) {
        mServerManager.deleteSelfAssessmentsRequest(id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                // The local record is removed only after the server confirms the deletion.
                RealmController.getInstance().deleteSelfAssessmentByServerID(id);
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
            }
        });

    }
}
