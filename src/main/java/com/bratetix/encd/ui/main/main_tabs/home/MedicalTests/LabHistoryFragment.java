/*
 * Lists the patient's earlier lab results as cards and lets the user email them. getData takes the
 * card list from the server as sent, shows it, and caches it under this class's name and the
 * stored user name. When offline it reads that cache instead. dataList is shared with sendByEmail,
 * which builds a mailto body from every item. loadDataOnCreate decides whether loading starts in
 * onCreateView or the first time the fragment becomes visible.
 */
package com.bratetix.encd.ui.main.main_tabs.home.MedicalTests;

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

public class LabHistoryFragment extends GeneralListFragment {

    /**
     * Filled by the most recent server or cache load, and read by sendByEmail.
     */
    private List<CardData> dataList;
    /**
     * Becomes true only after a server reply handled while the activity is attached, with or
     * without results; the lazy load in setUserVisibleHint checks it.
     */
    private boolean isDataFetched = false;

    public static LabHistoryFragment newInstance(boolean loadDataOnCreate) {
        LabHistoryFragment fragment = new LabHistoryFragment();
        fragment.loadDataOnCreate = loadDataOnCreate;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Lazy mode only: each visible transition loads until a server reply has been handled, so
        // offline reads and failed requests repeat on later visits.
        if (!loadDataOnCreate)
            if (isVisibleToUser && !isDataFetched) {
                getData();
            }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In eager mode the load starts before the base class inflates the view, unlike the annual
        // fragment, which starts in onViewCreated.
        if (loadDataOnCreate) {
            getData();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("أحدث نتائج التحاليل السابقة");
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

    private void getData() {
        // With no connection the locally cached list is used, and no progress dialog is shown.
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            ((BaseActivity) (getActivity())).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            mServerManager.getLabHistoryRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    // Skips all UI work when the reply comes after the fragment has left its
                    // activity, since the BaseActivity cast needs a live activity.
                    if (getActivity() != null) {
                        ((BaseActivity) (getActivity())).vRemoveProgressDialog();
                        // The server list is used directly as cards, with no header split, so the
                        // cache and the email body hold exactly what the server sent.
                        dataList = (List<CardData>) response.getData();
                        // Null or empty replies show a message and skip the cache write, which
                        // keeps any earlier saved list for offline use.
                        if (dataList != null && dataList.size() > 0) {
                            updateListData(dataList);

                            //===========================  save data to db  ===========================
                            String userCode = mSharedPreferences.GetStringPreferences("userName", "1");
                            // Key is this class's simple name plus the "userName" preference
                            // (default "1"), the same pair the offline branch reads with.
                            RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) dataList, LabHistoryFragment.class.getSimpleName(), userCode);
                        } else {
                            showMessageDialog(getString(R.string.no_labTest_found));
                        }
                        isDataFetched = true;
                    }
                }


                @Override
                public void onFailedResponse(ServerResponse response) {
                    if (getActivity() != null) {
                        ((BaseActivity) (getActivity())).vRemoveProgressDialog();
                        // The failure path leaves isDataFetched false, so the next visibility in
                        // lazy mode sends the request again.
                        showDialog(response);
                        super.onFailedResponse(response);
                    }
                }

            });
        } else {

            //=========================  get data from local  ==========================

            String userCode = mSharedPreferences.GetStringPreferences("userName", "1");
            // Returns the list saved by the last successful online load for this user, or nothing,
            // in which case the no-internet message is shown.
            dataList = RealmController.getInstance().getCardDataListObjects(LabHistoryFragment.class.getSimpleName(), userCode);
            if (dataList != null && dataList.size() > 0) {
                updateListData(dataList);
            } else
                showMessageDialog(getString(R.string.error_message_no_internet));

        }
    }


    private void sendByEmail() {
        if (dataList != null && dataList.size() > 0) {


            String email = "";
            for (CardData card : dataList) {

                for (CardItem item : card.getCardItems()) {
                    // A null plain value falls back to the value object's text; each item adds one
                    // label/value pair and a separator.
                    if (item.getValue() != null)
                        email += ("\n" + item.getLable() + "    >>>>>>>>     " + item.getValue()) + "\n" + " ============================= \n";
                    else
                        email += ("\n" + item.getLable() + "    >>>>>>>>     " + item.getValueObject().getText()) + "\n" + " ============================= \n";
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Subject and body go into a mailto URI with no recipient, and the user picks a mail
            // app from the chooser.
            intent.setData(Uri.parse("mailto:" + "?subject=" + "التحاليل السابقة" + "&body=" + email));
            startActivity(Intent.createChooser(intent, getString(R.string.send_by_email)));
        } else
            showToast("لا يوجد تحاليل سابقة");
    }

}
