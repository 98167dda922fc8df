/*
 * Shows the patient's most recent evaluation or follow-up as cards and lets the user email them.
 * Unlike the lab fragments, it starts getData every time its view is created, with no
 * visibility-based loading. Online, the server list is shown and cached under this class's name
 * and the stored user name; offline, that cache is read. When nothing is found, the message shown
 * depends on the stored patient type. sendByEmail turns the shared dataList into a mailto body.
 */
package com.bratetix.encd.ui.main.main_tabs.home.MedicalTests;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rey.material.widget.TextView;
import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.common.GeneralListFragment;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.object.CardItem;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.List;

public class LastEvaluationFragment extends GeneralListFragment {

    /**
     * Holds the last loaded cards; sendByEmail reads it, so emailing before a load completes only
     * shows a toast.
     */
    private List<CardData> dataList;
    private boolean isDataFetched = false;


    public static LastEvaluationFragment newInstance(String param1, String param2) {
        LastEvaluationFragment fragment = new LastEvaluationFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading is unconditional here. Each time the view is recreated the data is requested
        // again, before the email listener is attached.
        getData();
        TextView emailTV = view.findViewById(R.id.basicList_email_textview);
        RelativeLayout emailLayout = view.findViewById(R.id.basicList_email_layout);
        emailLayout.setVisibility(View.VISIBLE);
        emailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendByEmail();
            }
        });
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

    }

    private void getData() {
        // The offline branch shows cached data without a progress dialog. The online branch opens
        // one and closes it in both callbacks.
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            ((BaseActivity) (getActivity())).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            mServerManager.getLastFollowUpRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    // The reply can come after detachment; this check keeps the cast and the
                    // dialogs from running without an activity.
                    if (getActivity() != null) {
                        ((BaseActivity) (getActivity())).vRemoveProgressDialog();
                        // The server list is shown and cached as sent, without splitting off a
                        // header item.
                        dataList = (List<CardData>) response.getData();
                        if (dataList != null && dataList.size() > 0) {
                            updateListData(dataList);

                            //===========================  save data to db  ===========================
                            String userCode = mSharedPreferences.GetStringPreferences("userName", "1");
                            // The cache key pairs this class's simple name with the "userName"
                            // preference (default "1"), matching the offline read, so each user's
                            // evaluation is stored separately.
                            RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) dataList, LastEvaluationFragment.class.getSimpleName(), userCode);
                        } else {
                            // The patient type preference defaults to 1. NCD patients get the
                            // generic no-data message and all other types the no-visits message,
                            // because this tab stands for different content per type.
                            PatientTypes patientType = PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 1));
                            if (patientType == PatientTypes.NCD)
                                showMessageDialog(getString(R.string.no_data));
                            else
                                showMessageDialog(getString(R.string.no_visits));
                        }
                        isDataFetched = true;
                    }
                }


                @Override
                public void onFailedResponse(ServerResponse response) {
                    if (getActivity() != null) {
                        ((BaseActivity) (getActivity())).vRemoveProgressDialog();
                        // On failure nothing is cached or cleared, so the last saved evaluation is
                        // still available offline.
                        showDialog(response);
                        super.onFailedResponse(response);
                    }
                }

            });
        } else {

            //=========================  get data from local  ==========================

            String userCode = mSharedPreferences.GetStringPreferences("userName", "1");
            // Reads the copy saved by the last successful online load; an empty result uses the
            // same type-based message as an empty server reply.
            dataList = RealmController.getInstance().getCardDataListObjects(LastEvaluationFragment.class.getSimpleName(), userCode);
            if (dataList != null && dataList.size() > 0) {
                updateListData(dataList);
            } else {
                PatientTypes patientType = PatientTypes.fromInt(mSharedPreferences.GetIntPreferences("PatientType", 1));
                if (patientType == PatientTypes.NCD)
                    showMessageDialog(getString(R.string.no_data));
                else
                    showMessageDialog(getString(R.string.no_visits));
            }
        }
    }

    private void sendByEmail() {
        if (dataList != null && dataList.size() > 0) {


            String email = "";
            for (CardData card : dataList) {

                for (CardItem item : card.getCardItems()) {
                    // When the plain value is null the item's value object text is used instead;
                    // each item becomes a label/value line followed by a separator.
                    if (item.getValue() != null)
                        email += ("\n" + item.getLable() + "    >>>>>>>>     " + item.getValue()) + "\n" + " ============================= \n";
                    else
                        email += ("\n" + item.getLable() + "    >>>>>>>>     " + item.getValueObject().getText()) + "\n" + " ============================= \n";

                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Builds a mailto URI with subject and body but no recipient, and a chooser lets the
            // user pick the mail app.
            intent.setData(Uri.parse("mailto:" + "?subject=" + "أخر تقييم" + "&body=" + email));
            startActivity(Intent.createChooser(intent, getString(R.string.send_by_email)));
        } else
            showToast("لا يوجد تقييم");
    }

}
