/*
 * Shows the patient's visit history as collapsible cards, loading either when the view is created
 * or on first visibility, as chosen by the newInstance flag. The server returns DataListResponse
 * records. Each record becomes a CardData whose header is the record's first card item and whose
 * body is the remaining items. The converted list goes to the base collapse-list fragment and is
 * cached under this class's simple name and the stored user name, and offline the cached list is
 * shown instead. A progress dialog on the hosting BaseActivity spans the request.
 */
package com.bratetix.encd.ui.main.main_tabs.home.medical_history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.common.GeneralListCollapseFragment;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.object.DataListResponse;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class VisitsHistoryFragment extends GeneralListCollapseFragment {


    /**
     * When true, the data loads in onViewCreated. When false, it loads on first visibility. The
     * two checks exclude each other, so only one of them starts a load.
     */
    boolean loadDataOnCreate = false;
    /**
     * Set after any successful response, including an empty one, so an empty visit list is not
     * requested again on later visibility. A failure or an offline read leaves it false.
     */
    boolean isDataFetched=false;

    public static VisitsHistoryFragment newInstance(boolean loadDataOnCreate) {
        VisitsHistoryFragment fragment = new VisitsHistoryFragment();
        fragment.loadDataOnCreate=loadDataOnCreate;
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (loadDataOnCreate)
            getData();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Lazy loading happens only for instances created with false, and only until a response
        // has succeeded.
        if (isVisibleToUser&&!loadDataOnCreate&&!isDataFetched)
            getData();
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void getData() {

        if (ENCDUtil.isNetworkAvailable(mContext)) {
            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            mServerManager.getPatientVisitsRequest(new ResponseListener() {

                @Override
                public void onSuccessResponse(final ServerResponse response) {
                    // A detached fragment skips all UI work, and in that case isDataFetched also
                    // stays false.
                    if (getActivity() == null) return;

                    ((BaseActivity) getActivity()).vRemoveProgressDialog();

                    // Built as an ArrayList so that the cast passed to saveDataListObjects below
                    // holds.
                    List<CardData> dataList = new ArrayList<>();
                    final List<DataListResponse> dataListResponse = (List<DataListResponse>) response.getData();
                    if (dataListResponse != null && dataListResponse.size() > 0) {
                        // Each record's first item becomes the card header. For example, a record
                        // with items [A, B, C] yields a header label and value taken from A and
                        // card items [B, C]. Every record needs at least one item, or get(0)
                        // throws IndexOutOfBoundsException. remove(0) shortens the record's own
                        // list, and setCardItems then receives that same list.
                        for (DataListResponse item: dataListResponse) {
                            CardData cardData=new CardData();
                            cardData.setCardHeaderLable(item.getCardItems().get(0).getLable());
                            cardData.setCardHeaderValue(item.getCardItems().get(0).getValue());
                            item.getCardItems().remove(0);
                            cardData.setCardItems(item.getCardItems());
                            dataList.add(cardData);
                        }


                        updateListData(dataList);
                        String userName = mSharedPreferences.GetStringPreferences("userName", "1");
                        // The cached list is already converted, so the offline path can display it
                        // without repeating the header split.
                        RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) dataList, VisitsHistoryFragment.class.getSimpleName(), userName);
                    } else {
                        // An empty or null response shows the no-visits message, caches nothing,
                        // and still marks the data as fetched.
                        showMessageDialog(getString(R.string.no_visits));
                    }
                    isDataFetched=true;


                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    if (getActivity() == null) return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();
                    // The failure path removes the dialog and shows the server error, leaving
                    // isDataFetched false so the next visibility retries.
                    showDialog(response);
                    super.onFailedResponse(response);
                }
            });
        } else {
            // Offline, the converted cards saved by the last successful non-empty load for this
            // user are shown. If there are none, the no-internet message appears.
            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
            List<CardData> dataList = RealmController.getInstance().getCardDataListObjects(VisitsHistoryFragment.class.getSimpleName(), userName);
            if (dataList != null && dataList.size() > 0) {
                updateListData(dataList);
            } else {
                showMessageDialog(getString(R.string.error_message_no_internet));
            }

        }

    }

}
