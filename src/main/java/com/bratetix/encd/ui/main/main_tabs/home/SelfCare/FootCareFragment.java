/*
 * Loads the foot-care card list as soon as the fragment's view is created and shows it through the
 * inherited collapsible list. When the network is available, it requests the data from the server
 * and shows a progress dialog on the host activity until the reply arrives. Each response item
 * becomes a card whose first entry is used as the header. The cards are then cached in Realm under
 * this class's simple name and the stored user name. When there is no network, the same key pair
 * is used to read the cached cards back.
 */
package com.bratetix.encd.ui.main.main_tabs.home.SelfCare;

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

public class FootCareFragment extends GeneralListCollapseFragment {

    /**
     * Set to true only at the end of a successful response that still had an activity to report
     * to, including when the server returned no items.
     */
    boolean isDataFetched = false;

    public static FootCareFragment newInstance(String param1, String param2) {
        FootCareFragment fragment = new FootCareFragment();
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
        // The fetch starts before super.onViewCreated, so it runs again every time the fragment's
        // view is recreated, not just once per fragment instance.
        getData();
        super.onViewCreated(view, savedInstanceState);
    }

    private void getData() {
        // This check chooses between a live server request and the Realm cache; the cache path
        // never contacts the server.
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);

            mServerManager.getFootCareRequest(new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse mResponse) {
                    // The reply can arrive after the fragment has been detached, so returning here
                    // avoids casting a null activity to BaseActivity.
                    if (getActivity() == null)
                        return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();

                    List<CardData> listData = new ArrayList<>();
                    List<DataListResponse> list = (List<DataListResponse>) mResponse
                            .getData();
                    // For a null or empty list, no cards are shown and nothing is written to
                    // Realm, so any earlier cached cards stay as they were.
                    if (list != null && list.size() > 0) {
                        for (DataListResponse item : list) {
                            CardData cardData = new CardData();
                            // the first card item becomes the card header
                            cardData.setCardHeaderLable(item.getCardItems().get(0).getLable());
                            cardData.setCardHeaderValue(item.getCardItems().get(0).getValue());
                            // Removing the entry that was copied into the header keeps it out of
                            // the card body. For example, items [A, B, C] give header A and body
                            // [B, C]. This changes the response item's own list.
                            item.getCardItems().remove(0);
                            cardData.setCardItems(item.getCardItems());
                            listData.add(cardData);
                        }
                        updateListData(listData);
                        // If no user name was ever stored, "1" is used. The offline branch reads
                        // with the same default, so reads and writes still match.
                        String userName = mSharedPreferences.GetStringPreferences("userName", "1");
                        // The cast holds because listData was created as an ArrayList above.
                        RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) listData, FootCareFragment.class.getSimpleName(), userName);
                    } else {
                        showMessageDialog(getString(R.string.no_self_care_data));
                    }

                    isDataFetched = true;
                }

                @Override
                public void onFailedResponse(ServerResponse mResponse) {
                    if (getActivity() == null)
                        return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();
                    // Shows an error dialog built from the failed response and then hands the
                    // response to the listener's default handling.
                    showDialog(mResponse);
                    super.onFailedResponse(mResponse);
                }

            });

        } else {

            // Reads with the same simple-name and user-name pair used when saving, so only cards
            // from an earlier successful fetch for the same user name can appear.
            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
            List<CardData> listData = RealmController.getInstance().getCardDataListObjects(FootCareFragment.class.getSimpleName(), userName);
            if (listData != null && listData.size() > 0) {
                updateListData(listData);
            } else {
                showMessageDialog(getString(R.string.error_message_no_internet));
            }

        }
    }

}
