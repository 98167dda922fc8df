/*
 * Shows the early-complications card list in a tab, taking it from the server when the network is
 * available and otherwise from the list last saved in Realm under this class's simple name and the
 * stored user name. Loading starts in one of two places. If loadDataOnCreate is set, it starts in
 * onViewCreated. If not, it starts in setUserVisibleHint the first time the tab becomes visible.
 * isDataFetched stops that visibility path from asking again. A non-empty server list is both
 * shown and saved, so the offline branch can show it later.
 */
package com.bratetix.encd.ui.main.main_tabs.home.RickFactors;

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

public class EarlyComplicationsFragment extends GeneralListFragment {


    /**
     * Set when a non-empty server list arrives, or right after the eager load starts. It is left
     * false after offline loads and failures.
     */
    private boolean isDataFetched=false;

    /**
     * loadDataOnCreate is inherited from GeneralListFragment. If true, view creation starts the
     * load; if false, the load waits for the first visible hint.
     */
    public static EarlyComplicationsFragment newInstance(boolean loadDataOnCreate) {
        EarlyComplicationsFragment fragment = new EarlyComplicationsFragment();
        fragment.loadDataOnCreate=loadDataOnCreate;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // The deferred path runs only when eager loading is off, the tab has just become visible,
        // and no load has marked the data as fetched. Because offline and failed loads leave the
        // flag false, each later visible hint tries again.
        if ((!loadDataOnCreate)&&isVisibleToUser && !isDataFetched){

            getData();

        }
            super.setUserVisibleHint(isVisibleToUser);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // On the eager path the flag is set as soon as the request is issued, not when it answers.
        if (loadDataOnCreate) {
            getData();
            isDataFetched = true;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The list last shown, whether it came from the server or from Realm.
     */
    private List<CardData> dataList;


    private void getData(){
        if(ENCDUtil.isNetworkAvailable(mContext)){

            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            // The progress dialog shown just before stays up until one of the two callbacks
            // removes it.
            mServerManager.getEarlyComplicationsRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    // The response can arrive after the fragment is detached. getActivity() then
                    // returns null and the BaseActivity calls below would throw, so the response
                    // is dropped.
                    if (getActivity() == null)
                        return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();

                    dataList = (List<CardData>) response.getData();
                    if (dataList != null && dataList.size()>0) {
                        updateListData(dataList);

                        // The cache key pairs the class simple name with the saved user name, or
                        // "1" when none is saved. The offline branch reads with the same pair.
                        String userCode = mSharedPreferences.GetStringPreferences("userName", "1");
                        // The cast requires the response data to be an ArrayList at run time.
                        RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) dataList, EarlyComplicationsFragment.class.getSimpleName(), userCode);

                        // Only a non-empty list marks the data as fetched. An empty list shows a
                        // message and lets the next visible hint request again.
                        isDataFetched = true;
                    }else{
                        showMessageDialog(getString(R.string.no_early_complications_found));
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    if (getActivity() == null)
                        return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();

                    showDialog(response);

                    // The listener's own failure handling still runs after the dialog.
                    super.onFailedResponse(response);
                }
            });
        }else { // load data from local
            // Offline, the list saved by an earlier successful request is shown. If nothing is
            // cached, the no-internet message is shown instead.
            String userCode = mSharedPreferences.GetStringPreferences("userName", "1");
            dataList = RealmController.getInstance().getCardDataListObjects(EarlyComplicationsFragment.class.getSimpleName(), userCode);
            if(dataList!= null && dataList.size()>0 ){

                updateListData(dataList);
            }else {
                showMessageDialog(getString(R.string.error_message_no_internet));
            }
        }
    }

}
