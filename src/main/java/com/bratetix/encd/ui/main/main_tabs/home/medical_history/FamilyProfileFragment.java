/*
 * Shows a list of inherited-disease cards for the signed-in user's family. It loads them the first
 * time the fragment becomes visible, not when its view is built. With a network connection it
 * requests the family profile from the server, passes the cards to the base list fragment and
 * caches them locally, keyed by this class's simple name and the stored user name. Without a
 * connection it shows whatever that cache holds. A progress dialog on the hosting BaseActivity
 * covers the request, and isDataFetched stops repeat requests once a non-empty result has arrived.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class FamilyProfileFragment extends GeneralListFragment {


    /**
     * Set only after a successful, non-empty response. An empty result, a failure or an offline
     * cache read leaves it false, so the next time the tab becomes visible another load starts.
     */
    private boolean isDataFetched=false;

    public static FamilyProfileFragment newInstance(String param1, String param2) {
        FamilyProfileFragment fragment = new FamilyProfileFragment();

        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads lazily: data is requested only when the hint turns visible and nothing has been
     * fetched yet. A page the pager keeps offscreen therefore sends no request until the user
     * opens it.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser&&!isDataFetched){
            getData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The title is set before delegating to the base class's view setup.
        setTitle("الأمراض الوراثية لدى أفراد الأسرة");
        super.onViewCreated(view, savedInstanceState);

    }

    private void getData() {

        // The online and offline paths both end in updateListData or a message dialog, and only
        // the online path writes the cache.
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            mServerManager.getFamilyProfileRequest(new ResponseListener() {

                @Override
                public void onSuccessResponse(final ServerResponse response) {
                    // A null activity means the fragment was detached while the request was in
                    // flight, so UI work and caching are skipped.
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).vRemoveProgressDialog();


                        final List<CardData> dataList = (List<CardData>) response.getData();
                        if (dataList != null && dataList.size() > 0) {

                            updateListData(dataList);
                            // When no user name is stored, "1" is used, so the cache key falls
                            // back to that value.
                            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
                            // The cache is keyed by class simple name plus user, so renaming the
                            // class orphans saved rows. The cast throws
                            // ClassCastException if the runtime list is not an ArrayList.
                            RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) response.getData(), FamilyProfileFragment.class.getSimpleName(), userName);
                            isDataFetched=true;
                        } else {
                            // A null or empty list shows a dedicated message, caches nothing and
                            // leaves isDataFetched false.
                            showMessageDialog(getString(R.string.no_genatic_diseases));
                        }

                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    // The progress dialog is removed and the server error shown only while the
                    // fragment is still attached.
                    if (getActivity() == null) return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();
                    showDialog(response);
                    super.onFailedResponse(response);
                }
            });
        } else {
            // Offline, the rows saved by an earlier successful load for the same class name and
            // user are shown. If there are none, the no-internet message appears instead.
            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
            List<CardData> dataList = RealmController.getInstance().getCardDataListObjects(FamilyProfileFragment.class.getSimpleName(), userName);
            if (dataList != null && dataList.size() > 0) {
                updateListData(dataList);
            } else {
                showMessageDialog(getString(R.string.error_message_no_internet));
            }

        }

    }
}
