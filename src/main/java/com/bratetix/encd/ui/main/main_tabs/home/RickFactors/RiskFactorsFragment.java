/*
 * Shows the risk-factor card list and loads it each time its view is created. With the network
 * available it requests the list from the server and saves a non-empty result in Realm under this
 * class's simple name and the stored user name. Offline, it reads that saved list back. Unlike the
 * complication tabs there is no deferred or visibility-based load. Progress and message dialogs go
 * through the hosting BaseActivity and the GeneralListFragment helpers.
 */
package com.bratetix.encd.ui.main.main_tabs.home.RickFactors;

import android.app.Activity;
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

public class RiskFactorsFragment extends GeneralListFragment {

    /**
     * The parameters are not read. It returns a plain instance, the same as the activity's direct
     * constructor call.
     */
    public static RiskFactorsFragment newInstance(String param1, String param2) {
        RiskFactorsFragment fragment = new RiskFactorsFragment();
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

       // Runs on every view creation, so a recreated view asks for the data again.
       getData();
    }

    /**
     * The list last shown, whether it came from the server or from the cache.
     */
    private List<CardData> dataList;
    private boolean isDataFetched=false;


    private void getData() {
        if (ENCDUtil.isNetworkAvailable(mContext)) {

            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            // The progress dialog opened above is removed in either callback, but only while the
            // fragment still has an activity.
            mServerManager.getRiskFactorsRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    // After detachment getActivity() is null and the BaseActivity calls below
                    // would throw, so the answer is dropped.
                    if (getActivity() == null)
                        return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();
                    dataList = (List<CardData>) response.getData();
                    // A non-empty list is shown and saved. An empty one only shows the no-data
                    // message and leaves the cache as it was.
                    if (dataList.size() >0) {
                        updateListData(dataList);
                        // The user name defaults to "1" when none is stored. The offline branch
                        // reads with the same name and class-name key.
                        String userCode = mSharedPreferences.GetStringPreferences("userName", "1");
                        // The cast requires the response data to be an ArrayList at run time.
                        RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) dataList, RiskFactorsFragment.class.getSimpleName(), userCode);
                    }else{
                        showMessageDialog(getString(R.string.no_data));
                    }
                    isDataFetched = true;
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    if (getActivity() == null)
                        return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();

                    showDialog(response);

                    // The listener's default failure handling runs after the dialog.
                    super.onFailedResponse(response);
                }
            });
        } else { // load data from local
            // Offline, the list cached by an earlier successful request is shown. If nothing is
            // cached, the no-internet message appears instead.
            String userCode = mSharedPreferences.GetStringPreferences("userName", "1");
            dataList = RealmController.getInstance().getCardDataListObjects(RiskFactorsFragment.class.getSimpleName(), userCode);
            if (dataList != null && dataList.size() > 0) {

                updateListData(dataList);
            } else {
                showMessageDialog(getString(R.string.error_message_no_internet));
            }
        }
    }

           @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

}
