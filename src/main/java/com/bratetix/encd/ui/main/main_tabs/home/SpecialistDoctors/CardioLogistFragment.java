/*
 * Loads the cardiologist visit cards into the inherited plain list as soon as the fragment's view
 * exists. With network, it fetches the visits from the server while a progress dialog shows on the
 * host activity. Each response item becomes a card holding all of its entries unchanged, with no
 * header split. The cards are shown, then cached in Realm under this class's simple name and the
 * stored user name. Without network, the cards cached under that pair are read back and shown.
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

public class CardioLogistFragment extends GeneralListFragment {

    /**
     * Set to true only at the end of a successful response that still had an activity, even when
     * no visits came back.
     */
    private boolean isDataFetched = false;

    public static CardioLogistFragment newInstance(String param1, String param2) {
        CardioLogistFragment fragment = new CardioLogistFragment();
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

          // Runs after super.onViewCreated, so the inherited list setup is done before data
          // arrives. It runs again each time the view is recreated.
          getData();


    }

    @Override
    public void onAttach(Activity activity) {
        // Only delegates to the superclass.
        super.onAttach(activity);
    }

    private void getData() {
        // Chooses between a live server request and a read from the Realm cache.
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);

            mServerManager.getCardioLogistRequest(new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse mResponse) {
                    // If the fragment has been detached by the time the reply arrives, it returns
                    // before casting a null activity.
                    if (getActivity() == null)
                        return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();
                    List<CardData> listData = new ArrayList<>();
                    List<DataListResponse> list = (List<DataListResponse>) mResponse
                            .getData();
                    // With a null or empty list, the no-visits message is shown and the cache is
                    // not changed.
                    if (list != null && list.size() > 0) {
                        for (DataListResponse item : list) {
                            CardData cardData = new CardData();
                            // The item's entries are passed on whole; unlike the self-care tabs,
                            // none is moved into a header.
                            cardData.setCardItems(item.getCardItems());
                            listData.add(cardData);
                        }
                        updateListData(listData);
                        // "1" is the fallback when no user name is stored. The offline read uses
                        // the same fallback, so both sides use the same key.
                        String userName = mSharedPreferences.GetStringPreferences("userName", "1");
                        // The cast is valid because listData was created as an ArrayList.
                        RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) listData, CardioLogistFragment.class.getSimpleName(), userName);
                    } else {
                        showMessageDialog(getString(R.string.no_cardiologist_visits));
                    }
                    isDataFetched = true;
                }

                @Override
                public void onFailedResponse(ServerResponse mResponse) {
                    if (getActivity() == null)
                        return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();
                    // Shows an error dialog for the failed response, then falls through to the
                    // listener's default failure handling.
                    showDialog(mResponse);
                    super.onFailedResponse(mResponse);
                }

            });

        } else {
            // Reads the cache with the same simple-name and user-name pair used when saving, so
            // only visits from an earlier successful fetch for that user name are shown.
            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
            List<CardData> listData = RealmController.getInstance().getCardDataListObjects(CardioLogistFragment.class.getSimpleName(), userName);
            if (listData != null && listData.size() > 0) {
                updateListData(listData);
            } else {
                showMessageDialog(getString(R.string.error_message_no_internet));
            }

        }
    }

}
