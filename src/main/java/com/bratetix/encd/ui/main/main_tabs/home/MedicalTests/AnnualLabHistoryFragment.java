/*
 * Shows the patient's latest annual lab results as collapsible cards, each titled by its first
 * field, and lets the user email them. getData pulls the list from the server and caches it
 * locally under this class's name and the stored user name, or reads that cache when there is no
 * network. Both paths fill dataList and call updateListData. sendByEmail then flattens dataList
 * into a mailto body. Loading starts once the view exists or, when loadDataOnCreate is false, on
 * first visibility through setUserVisibleHint, with isDataFetched stopping repeat server calls.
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
import com.bratetix.encd.common.GeneralListCollapseFragment;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.object.CardItem;
import com.bratetix.encd.object.DataListResponse;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.List;

public class AnnualLabHistoryFragment extends GeneralListCollapseFragment {

    /**
     * Holds the cards from the last server or cache load; sendByEmail reads it, so until a load
     * finishes the email action only shows a toast.
     */
    List<CardData> dataList;
    /**
     * Set only by a server reply that arrives while the activity is attached, whether or not it
     * held results; setUserVisibleHint reads it to skip further fetches.
     */
    boolean isDataFetched = false;

    /**
     * The flag picks the trigger: true loads in onViewCreated, false defers loading until the
     * fragment first becomes visible to the user.
     */
    public static AnnualLabHistoryFragment newInstance(boolean loadDataOnCreate) {
        AnnualLabHistoryFragment historyFragment = new AnnualLabHistoryFragment();
        historyFragment.loadDataOnCreate = loadDataOnCreate;
        return historyFragment;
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
        setTitle("أحدث نتائج التحاليل السنوية");
        TextView emailTV = view.findViewById(R.id.basicList_email_textview);
        RelativeLayout emailLayout = view.findViewById(R.id.basicList_email_layout);
        emailLayout.setVisibility(View.VISIBLE);
        emailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendByEmail();
            }
        });

        // Eager mode loads here, after the email listener is bound, so the list view already
        // exists when results arrive.
        if (loadDataOnCreate) {
            getData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Lazy mode fetches on each visible transition until isDataFetched is true. A failed
        // request or the offline branch leaves it false, so the next visibility loads again.
        if (!loadDataOnCreate)
            if (isVisibleToUser && !isDataFetched) {
                getData();
            }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void getData() {
        // Without a network connection the cached copy is shown instead, and no progress dialog is
        // opened for that local read.
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            ((BaseActivity) (getActivity())).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            mServerManager.getAnnualLabHistoryRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    // The reply can arrive after the fragment has left its activity; without this
                    // check the BaseActivity cast and the dialog calls would run on a null
                    // activity.
                    if (getActivity() != null) {
                        ((BaseActivity) (getActivity())).vRemoveProgressDialog();
                        List<DataListResponse> responseList = (List<DataListResponse>) response.getData();
                        // A null or empty reply shows a message and writes nothing, so any earlier
                        // cached copy stays as the offline fallback.
                        if (responseList != null && responseList.size() > 0) {
                            dataList = new ArrayList<>();
                            // the first card item of each response becomes the card header
                            for (DataListResponse dataListResponse : responseList) {
                                CardData cardData = new CardData();
                                // Each response must carry at least one card item. Items [A, B, C]
                                // give header A, and the card's body becomes [B, C].
                                cardData.setCardHeaderLable(dataListResponse.getCardItems().get(0).getLable());
                                cardData.setCardHeaderValue(dataListResponse.getCardItems().get(0).getValue());
                                // Removing the first item before handing over the list keeps the
                                // header from showing up again among the card's rows and in the
                                // email body.
                                dataListResponse.getCardItems().remove(0);
                                cardData.setCardItems(dataListResponse.getCardItems());
                                dataList.add(cardData);
                            }
                            updateListData(dataList);

                            //===========================  save data to db  ===========================
                            String userCode = mSharedPreferences.GetStringPreferences("userName", "1");
                            // The cache key is this class's simple name plus the stored "userName"
                            // (defaulting to "1"); the offline branch reads with the same pair, so
                            // each user gets a separate cache.
                            RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) dataList, AnnualLabHistoryFragment.class.getSimpleName(), userCode);
                        } else {
                            showMessageDialog(getString(R.string.no_labTest_found));
                        }
                        // Marking the fetch done even when no results came back stops
                        // setUserVisibleHint from asking the server again.
                        isDataFetched = true;
                    }
                }


                @Override
                public void onFailedResponse(ServerResponse response) {
                    // Failures leave isDataFetched false, so the lazy path retries the request the
                    // next time the tab becomes visible.
                    if (getActivity() != null) {
                        ((BaseActivity) (getActivity())).vRemoveProgressDialog();
                        showDialog(response);
                        super.onFailedResponse(response);
                    }
                }

            });
        } else {

            //=========================  get data from local  ==========================

            String userCode = mSharedPreferences.GetStringPreferences("userName", "1");
            // Cached cards were saved already split into header and items, so they go straight to
            // updateListData with no second split.
            dataList = RealmController.getInstance().getCardDataListObjects(AnnualLabHistoryFragment.class.getSimpleName(), userCode);
            if (dataList != null && dataList.size() > 0) {
                updateListData(dataList);
            } else
                showMessageDialog(getString(R.string.error_message_no_internet));

        }
    }

    private void sendByEmail() {
        // An empty or never-loaded list shows a toast instead of opening a mail app.
        if (dataList != null && dataList.size() > 0) {


            String email = "";
            for (CardData card : dataList) {

                for (CardItem item : card.getCardItems()) {
                    // When the plain value is null the text of the item's value object is used, so
                    // each item adds one label/value pair plus a separator line.
                    if (item.getValue() != null)
                        email += ("\n" + item.getLable() + "    >>>>>>>>     " + item.getValue()) + "\n" + " ============================= \n";
                    else
                        email += ("\n" + item.getLable() + "    >>>>>>>>     " + item.getValueObject().getText()) + "\n" + " ============================= \n";

                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The mailto URI has no recipient, only subject and body, so the user fills in the
            // address; the chooser lets them pick which app handles it.
            intent.setData(Uri.parse("mailto:" + "?subject=" + "التحاليل السنوية" + "&body=" + email));
            startActivity(Intent.createChooser(intent, getString(R.string.send_by_email)));
        } else
            showToast("لا يوجد تحاليل");
    }

}
