/*
 * Loads the fundoscopy card list into the inherited collapsible list, using the same flow as the
 * foot-care tab but with its own request and cache key. Loading starts when the fragment is marked
 * visible to the user, not when its view is created. With network, the server reply is turned into
 * cards whose first entry becomes the header. Those cards are shown, then cached in Realm under
 * this class's simple name and the stored user name. Without network, the cards cached under that
 * pair are shown instead.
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

public class FoundscopyFragment extends GeneralListCollapseFragment {

    /**
     * Set to true only after a successful response that still had an activity, including an empty
     * one.
     */
    boolean isDataFetched = false;

    public static FoundscopyFragment newInstance(String param1, String param2) {
        FoundscopyFragment fragment = new FoundscopyFragment();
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
        // Each time the hint switches to visible, getData runs and issues a new request or cache
        // read. A hint of false triggers nothing.
        if(isVisibleToUser)
            getData();
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void getData() {
        // This network check decides whether data comes from the server or only from the Realm
        // cache.
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);

            mServerManager.getFundoscopyRequest(new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse mResponse) {
                    // If the fragment lost its activity before the reply arrived, the method
                    // returns before the BaseActivity cast and the dialog work.
                    if (getActivity() == null)
                        return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();

                    List<CardData> listData = new ArrayList<>();
                    List<DataListResponse> list = (List<DataListResponse>) mResponse
                            .getData();
                    // A null or empty result shows the no-data message and leaves the cache
                    // untouched.
                    if (list != null && list.size() > 0) {
                        for (DataListResponse item : list) {
                            CardData cardData = new CardData();
                            // the first card item becomes the card header
                            cardData.setCardHeaderLable(item.getCardItems().get(0).getLable());
                            cardData.setCardHeaderValue(item.getCardItems().get(0).getValue());
                            // The header entry is dropped from the item's own list so the body
                            // holds only the remaining entries. For example, [A, B] gives header A
                            // and body [B].
                            item.getCardItems().remove(0);
                            cardData.setCardItems(item.getCardItems());
                            listData.add(cardData);
                        }
                        updateListData(listData);
                        // "1" is the fallback user name, and the offline branch uses the same
                        // fallback, so the cache keys line up.
                        String userName = mSharedPreferences.GetStringPreferences("userName", "1");
                        // The ArrayList cast is valid because listData was built as an ArrayList.
                        RealmController.getInstance().saveDataListObjects((ArrayList<CardData>) listData, FoundscopyFragment.class.getSimpleName(), userName);
                    } else {
                        showMessageDialog(getString(R.string.no_foundscopy_data));
                    }
                    isDataFetched = true;
                }

                @Override
                public void onFailedResponse(ServerResponse mResponse) {
                    if (getActivity() == null)
                        return;
                    ((BaseActivity) getActivity()).vRemoveProgressDialog();
                    // Shows the failure dialog and then passes the response to the listener's
                    // default handler.
                    showDialog(mResponse);
                    super.onFailedResponse(mResponse);
                }

            });

        } else {
            // Uses the same simple-name and user-name key as the save above, so only cards from an
            // earlier online load appear here.
            String userName = mSharedPreferences.GetStringPreferences("userName", "1");
            List<CardData> listData = RealmController.getInstance().getCardDataListObjects(FoundscopyFragment.class.getSimpleName(), userName);
            if (listData != null && listData.size() > 0) {
                updateListData(listData);
            } else {
                showMessageDialog(getString(R.string.error_message_no_internet));
            }
        }
    }

}
