/*
 * Loads the ophthalmologist visit cards into the inherited plain list whenever the fragment is
 * marked visible to the user. With network, the server reply is turned into one card per item,
 * keeping all of the item's entries. The cards are shown and then cached in Realm under this
 * class's simple name and the stored user name. Without network, the cards cached under that pair
 * are shown instead. A progress dialog on the host activity covers the server request and is
 * removed in both callbacks.
 */
package com.bratetix.encd.ui.main.main_tabs.home.SpecialistDoctors;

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
import com.bratetix.encd.object.DataListResponse;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.List;

public class OphthalmologistFragment extends GeneralListFragment {

    /**
     * Set to true only after a successful response that still had an activity, including one with
     * no items.
     */
    private boolean isDataFetched = false;

    public static OphthalmologistFragment newInstance(String param1, String param2) {
        OphthalmologistFragment fragment = new OphthalmologistFragment();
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
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each switch to visible starts a new load; a hint of false starts nothing. This differs
        // from the cardiologist tab, which loads when its view is created.
        if (isVisibleToUser) {
            getData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Activity activity) {
        // Only delegates to the superclass.
        super.onAttach(activity);
    }

    private void getData() {
        // The network check selects either the server request or the Realm cache as the data
        // source.
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);

            mServerManager.getOphthomologistRequest(new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse mResponse) {
                    // If the reply comes after the fragment lost its activity, the method returns
                    // before the BaseActivity cast.
                    if (getActivity() == null)
                        return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();
                    List<CardData> listData = new ArrayList<>();
                    List<DataListResponse> list = (List<DataListResponse>) mResponse
                            .getData();
                    // A null or empty result shows the no-visits message and writes nothing to the
                    // cache.
                    if (list != null && list.size() > 0) {
                        for (DataListResponse item : list) {
                            CardData cardData = new CardData();
                            // All of the item's entries go into the card body unchanged, with no
                            // header taken out.
                            cardData.setCardItems(item.getCardItems());
                            listData.add(cardData);
                        }
                        updateListData(listData);
                        // "1" stands in when no user name is stored, matching the offline read so
                        // the cache keys agree.
                        String userName = mSharedPreferences.GetStringPreferences("userName", "1");
                        // The ArrayList cast holds because listData was created as one.
                        RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) listData, OphthalmologistFragment.class.getSimpleName(), userName);
                    } else {

                        showMessageDialog(getString(R.string.no_opthalmologist_visits));
                    }
                    isDataFetched = true;
                }

                @Override
                public void onFailedResponse(ServerResponse mResponse) {
                    if (getActivity() == null)
                        return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();
                    // Shows the failure dialog, then passes the response to the listener's default
                    // handling.
                    showDialog(mResponse);
                    super.onFailedResponse(mResponse);
                }

            });

        } else {
            // Uses the same simple-name and user-name key as the save, so only visits from an
            // earlier online load appear.
            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
            List<CardData> listData = RealmController.getInstance().getCardDataListObjects(OphthalmologistFragment.class.getSimpleName(), userName);
            if (listData != null && listData.size() > 0) {
                updateListData(listData);
            } else {
                showMessageDialog(getString(R.string.error_message_no_internet));
            }

        }
    }

}
