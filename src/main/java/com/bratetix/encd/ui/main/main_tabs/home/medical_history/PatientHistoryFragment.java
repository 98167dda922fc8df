/*
 * Shows NCD patient history as a header and two card views, filled from the first record of the
 * patient history response. onCreateView binds the views, then onViewCreated starts the load. The
 * load either requests data from the server and caches the whole response list under this class's
 * simple name and the stored user name, or, with no network, reads that cache. Both paths pass
 * only the first CardData to fillData, and the header is made visible once data arrives.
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
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.common.custome.CustomCardView;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class PatientHistoryFragment extends BaseFragment {

    /**
     * Made visible only in fillData, after a record is available.
     */
    private View cardHeader;
    CustomCardView firstCard, secondCard;


    public static PatientHistoryFragment newInstance(String param1, String param2) {
        PatientHistoryFragment fragment = new PatientHistoryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_patient_history, container, false);
        // The views are bound here, before onViewCreated calls getData, because fillData writes to
        // these fields.
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        firstCard = view.findViewById(R.id.patientHistory_firstCard);
        secondCard = view.findViewById(R.id.patientHistory_secondCard);
        cardHeader = view.findViewById(R.id.patientHistory_cardHeader);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This runs after onCreateView has bound the cards and header, so a synchronous offline
        // fill can use them right away.
        getData();
        super.onViewCreated(view, savedInstanceState);
    }

    private void getData() {

        if (ENCDUtil.isNetworkAvailable(mContext)) {
            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            mServerManager.getPatientHistoryRequest(new ResponseListener() {

                @Override
                public void onSuccessResponse(final ServerResponse response) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).vRemoveProgressDialog();
                        final List<CardData> dataList = (List<CardData>) response.getData();
                        // Only the first record is displayed even if the list holds more, but the
                        // full list is cached.
                        if (dataList != null && dataList.size() > 0) {

                            // The same first-record rule applies on the offline path, so both
                            // paths show identical content for identical data.
                            fillData(dataList.get(0));
                            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
                            // Cached under this class's simple name and the user name. The cast
                            // requires an ArrayList at runtime.
                            RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) response.getData(), PatientHistoryFragment.class.getSimpleName(), userName);
                        } else {
                            // A null or empty response shows the no-data message and leaves the
                            // cards and header untouched.
                            showMessageDialog(getString(R.string.no_data));
                        }

                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    // The dialog is removed and the error shown only while the fragment is still
                    // attached.
                    if (getActivity() == null) return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();
                    showDialog(response);
                    super.onFailedResponse(response);
                }
            });
        } else {
            // Offline, the cached list for this class and user is read back, and again only its
            // first record is shown.
            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
            List<CardData> dataList = RealmController.getInstance().getCardDataListObjects(PatientHistoryFragment.class.getSimpleName(), userName);
            if (dataList != null && dataList.size() > 0) {
                fillData(dataList.get(0));
            } else {
                showMessageDialog(getString(R.string.error_message_no_internet));
            }

        }

    }

    /**
     * Splits one record's items across two cards: indexes 0 to 2 go to the first card and the rest
     * to the second. With 7 items, the first card gets items 0, 1 and 2 and the second gets items
     * 3 to 6. With exactly 3 items, the second card receives an empty list. The record must hold
     * at least three items, or subList(0, 3) throws IndexOutOfBoundsException.
     */
    private void fillData(CardData data) {
        cardHeader.setVisibility(View.VISIBLE);
        firstCard.drawItems(data.getCardItems().subList(0, 3));
        secondCard.drawItems(data.getCardItems().subList(3, data.getCardItems().size()));
    }
}
