/*
 * Uploads and deletes the self-assessments the device holds for the current user whenever a
 * broadcast arrives while the network is available. onReceive loads the not-sent records from
 * RealmController and routes each one by status. Status 1 goes through newSelfAssessmentRequest,
 * which posts the measurements and passes the returned server id to the store with the local id.
 * Any other status goes through deleteSelfAssessmentRequest, which asks the server to delete by
 * server id and removes the local row only on success. The static sendingIds set is shared by
 * onReceive and the upload callbacks: an id is claimed before its request starts and released in
 * either callback.
 */
package com.bratetix.encd.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.ServerManager;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.SelfAssessmentObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    /**
     * Reassigned from ServerManager.getInstance before every request; it carries nothing from one
     * request to the next.
     */
    private ServerManager mServerManager;
    /**
     * Local ids of the assessments whose upload is under way. Static, since each broadcast may get
     * a new receiver; a broadcast that comes before the reply does not send them again.
     */
    private static final Set<Integer> sendingIds = new HashSet<>();
    @Override
    public void onReceive(final Context context, final Intent intent) {

        // With no network nothing is read or sent, and the records stay in the store for a later
        // broadcast.
        if (ENCDUtil.isNetworkAvailable(context))
        {
            final MySharedPreferences mySharedPreferences = new MySharedPreferences(context);
            // Falls back to "1" when no userName is stored, and the query then runs under that
            // name.
            String userName = mySharedPreferences.GetStringPreferences("userName", "1");

            List<SelfAssessmentObject> localSelfAssessmentObjects = RealmController.getInstance().getAllNotSentSelfAssessments(userName);
            // Each record gets its own async request, so one pass can have many requests in flight
            // and they may finish in any order. A record whose upload is still in flight is skipped.
            for (final SelfAssessmentObject selfAssessmentObject : localSelfAssessmentObjects)
            {
                // send assessment
                if (selfAssessmentObject.getStatus() == 1)
                {

                    // Set.add returns false when the local id is already present, so one call both
                    // checks and claims the id. With record 7 in flight, a second broadcast gets
                    // false and skips it until a callback removes 7.
                    if (sendingIds.add(selfAssessmentObject.getId()))
                        newSelfAssessmentRequest(selfAssessmentObject, context);
                }
                else // delete it
                {

                    // Deletes are not recorded in sendingIds, so each broadcast that still finds
                    // the record sends its delete again.
                    deleteSelfAssessmentRequest(selfAssessmentObject.getServerID(), context);
                }
            }
        }
    }

    /**
     * Maps the local fields to the server's JSON keys, for example getPressureHigh to SystolicBP
     * and getSugerTotal to HbA1c.
     */
    private void newSelfAssessmentRequest(final SelfAssessmentObject selfAssessmentObject, Context context)
    {
        mServerManager = ServerManager.getInstance(context);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Weight", selfAssessmentObject.getWeight());
        jsonObject.addProperty("Height", selfAssessmentObject.getHeight());
        jsonObject.addProperty("SystolicBP", selfAssessmentObject.getPressureHigh());
        jsonObject.addProperty("DiastolicBP", selfAssessmentObject.getPressureLow());
        jsonObject.addProperty("FastingBloodSugar", selfAssessmentObject.getSugerFasting());
        jsonObject.addProperty("TwohPPG", selfAssessmentObject.getSugerAfterTwoHours());
        jsonObject.addProperty("HbA1c", selfAssessmentObject.getSugerTotal());
        jsonObject.addProperty("WCCM", selfAssessmentObject.getWaist());
        jsonObject.addProperty("RPG", selfAssessmentObject.getSugerRandom());
        mServerManager.sendNewSelfAssessment(jsonObject, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                JSONObject jsonResponse = (JSONObject) response.getData();
                // Stays 0 when result or its id is missing, because the JSONException is caught
                // and this 0 is what gets passed to the store.
                int id = 0;

                try {
                    JSONObject resultObject = jsonResponse.getJSONObject("result");
                    id = resultObject.getInt("id");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RealmController.getInstance().updateSelfAssessment(selfAssessmentObject.getId(), id);
                // Released only after the store update call, so the id stays claimed until that
                // call returns.
                sendingIds.remove(selfAssessmentObject.getId());

            }

            // On failure the local record is left as it was, and a later broadcast sends it again.
            @Override
            public void onFailedResponse(ServerResponse response) {
                sendingIds.remove(selfAssessmentObject.getId());
            }
        });


    }




    private void deleteSelfAssessmentRequest(final int id, Context context)
    {
        mServerManager = ServerManager.getInstance(context);
        mServerManager.deleteSelfAssessmentsRequest(id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response)
            {
                RealmController.getInstance().deleteSelfAssessmentByServerID(id);
            }

            @Override
            public void onFailedResponse(ServerResponse response)
            {
                // Only the parent handler runs and the local row is kept, so a later broadcast
                // sends the delete again.
                super.onFailedResponse(response);
            }
        });
    }
}
