/*
 * Shows the late-complications card list in a tab. When the network is up it requests the list
 * from the server and caches any non-empty result in Realm, keyed by this class's simple name and
 * the stored user name. Offline, it reads that cache back. The load starts either when the view is
 * created, if loadDataOnCreate is set, or on the first visible hint otherwise. isDataFetched stops
 * repeat requests from the visibility path.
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

public class  LateComplicationsFragment extends GeneralListFragment {

    /**
     * Set by any successful server answer, even an empty one, and right after the eager load
     * starts. Offline loads and failures leave it false.
     */
    private boolean isDataFetched=false;


    /**
     * loadDataOnCreate comes from GeneralListFragment. It decides whether onViewCreated or
     * setUserVisibleHint starts the first load.
     */
    public static LateComplicationsFragment newInstance(boolean loadDataOnCreate) {
        LateComplicationsFragment fragment = new LateComplicationsFragment();
        fragment.loadDataOnCreate=loadDataOnCreate;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // A deferred load starts only once the tab is visible and nothing has yet marked the data
        // as fetched. An offline load therefore repeats on each later visible hint.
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
        // The base class handles the view first, and the eager load starts after it.
        super.onViewCreated(view, savedInstanceState);
        if (loadDataOnCreate) {
            getData();
            // The flag records that the request was started, before any answer arrives.
            isDataFetched = true;
        }

    }

    /**
     * The list last shown, from the server or from the cache.
     */
    private List<CardData> dataList;

    private void getData(){
        if(ENCDUtil.isNetworkAvailable(mContext)){

            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            // The progress dialog opened above is closed in whichever callback runs, provided the
            // fragment still has an activity.
            mServerManager.getLateComplicationsRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    // Once the fragment is detached, getActivity() is null and the cast calls
                    // below would throw, so the answer is ignored.
                    if (getActivity() == null)
                        return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();
                    dataList = (List<CardData>) response.getData();
                    if(dataList !=null && dataList.size() > 0 ){
                        updateListData(dataList);
                        // Saved under the same class-name and user-name pair that the offline
                        // branch reads. The user name defaults to "1" when none is stored.
                        String userCode = mSharedPreferences.GetStringPreferences("userName", "1");
                        // The cast requires the response list to be an ArrayList at run time.
                        RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) dataList, LateComplicationsFragment.class.getSimpleName(), userCode);
                    }else{
                        showMessageDialog(getString(R.string.no_late_complications_found));
                    }

                    // Unlike the early-complications tab, this runs for empty lists too. A visible
                    // hint then never requests again after the server has answered once.
                    isDataFetched=true;

                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    if (getActivity() == null)
                        return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();

                    showDialog(response);

                    // The default failure handling of ResponseListener runs after the dialog.
                    super.onFailedResponse(response);
                }
            });
        }else { // load data from local
            // Offline, the last cached list is shown, or the no-internet message if there is none.
            String userCode = mSharedPreferences.GetStringPreferences("userName", "1");
            dataList = RealmController.getInstance().getCardDataListObjects(LateComplicationsFragment.class.getSimpleName(), userCode);
            if(dataList!= null && dataList.size()>0 ){

                updateListData(dataList);
            }else {
                showMessageDialog(getString(R.string.error_message_no_internet));
            }
        }
    }

}
