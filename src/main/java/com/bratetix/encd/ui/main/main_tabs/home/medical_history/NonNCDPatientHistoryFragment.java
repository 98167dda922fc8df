/*
 * Shows the patient history list for non-NCD patients and requests it as soon as the view is
 * created. Online, it calls the patient history request, passes a non-empty result to the base
 * list fragment and caches it under this class's simple name and the stored user name. Offline, it
 * shows the cached list instead. A progress dialog on the hosting BaseActivity covers the request
 * and is removed on success or failure while the fragment is attached. It keeps no fetched flag,
 * so each newly created view starts a new load.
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
import com.bratetix.encd.common.GeneralListFragment;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.List;

public class NonNCDPatientHistoryFragment extends GeneralListFragment {

    public static NonNCDPatientHistoryFragment newInstance(String param1, String param2) {
        NonNCDPatientHistoryFragment fragment = new NonNCDPatientHistoryFragment();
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
        // Data is requested before the base class's view setup runs, and the response arrives
        // later through the listener.
        getData();
        super.onViewCreated(view, savedInstanceState);
    }

    private void getData() {

        // Only the online branch shows the progress dialog. The offline branch reads the cache
        // synchronously.
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            mServerManager.getPatientHistoryRequest(new ResponseListener() {

                @Override
                public void onSuccessResponse(final ServerResponse response) {
                    // A null activity means the fragment was detached during the request, so the
                    // dialog, list update and cache write are all skipped.
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).vRemoveProgressDialog();
                        final List<CardData> dataList = (List<CardData>) response.getData();
                        // A null or empty list shows the no-data message and writes nothing, so
                        // rows cached by an earlier load stay available offline.
                        if (dataList != null && dataList.size() > 0) {
                            updateListData(dataList);
                            // The stored user name defaults to "1" and forms the cache key
                            // together with this class's simple name.
                            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
                            // The cast throws ClassCastException unless the runtime
                            // list is an ArrayList.
                            RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) response.getData(), NonNCDPatientHistoryFragment.class.getSimpleName(), userName);
                        } else {
                            showMessageDialog(getString(R.string.no_data));
                        }
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    // On failure the progress dialog is removed and the server error shown, but
                    // only while the fragment is attached.
                    if (getActivity() == null) return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();
                    showDialog(response);
                    super.onFailedResponse(response);
                }
            });
        } else {
            // Offline, the list cached by the last successful non-empty load for this user is
            // shown. If there is none, the no-internet message appears.
            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
            List<CardData> dataList = RealmController.getInstance().getCardDataListObjects(NonNCDPatientHistoryFragment.class.getSimpleName(), userName);
            if (dataList != null && dataList.size() > 0) {
                updateListData(dataList);
            } else {
                showMessageDialog(getString(R.string.error_message_no_internet));
            }

        }

    }
}
